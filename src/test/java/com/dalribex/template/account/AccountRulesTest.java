/*
 * Table tests of DateUtils2's phone, password-length and ID-card checks. Each test pairs inputs
 * with the result expected for them.
 */
package com.dalribex.template.account;

import static org.junit.Assert.assertEquals;

import com.dalribex.template.utils.DateUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks the account forms rest on: phone numbers, password lengths and ID card numbers. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void phoneNumberIsElevenDigitsFromOne() {
        String[] good = {"13800001111", "19912345678"};
        // Fails on empty, null, 10 or 12 digits, a leading 2, spaces and a letter.
        String[] bad = {"", null, "1380000111", "138000011112", "23800001111", "138 0000 1111", "1380000111a"};
        for (String phone : good) {
            assertEquals(phone, true, DateUtils2.isPhoneNumber(phone));
        }
        for (String phone : bad) {
            assertEquals(phone, false, DateUtils2.isPhoneNumber(phone));
        }
    }

    @Test
    public void passwordIsSixToEightLong() {
        String[] lengths = {"", "abc12", "abc123", "abcd1234", "abcd12345"};
        // Lengths 0, 5, 6, 8 and 9: only 6 and 8 pass, the ends of the allowed range.
        boolean[] valid = {false, false, true, true, false};
        for (int i = 0; i < lengths.length; i++) {
            assertEquals(lengths[i], valid[i], DateUtils2.isValidPasswordLength(lengths[i]));
        }
    }

    @Test
    public void idCardIsFifteenOrEighteenWithALastLetter() {
        String[] good = {"110101900101123", "110101199001011234", "11010119900101123X", "11010119900101123x"};
        // 16 and 19 characters fail, as do an X inside the number and two trailing Xs.
        String[] bad = {null, "", "1101011990010112", "1101011990010112345", "1101011990X1011234", "11010119900101123XX"};
        for (String id : good) {
            assertEquals(id, true, DateUtils2.isIdCard(id));
        }
        for (String id : bad) {
            assertEquals(id, false, DateUtils2.isIdCard(id));
        }
    }
}
