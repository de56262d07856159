package com.dalribex.template.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dalribex.template.AppDriver;
import com.dalribex.template.R;
import com.dalribex.template.StandInTest;
import com.dalribex.template.prefs.UserPrefs;
import com.dalribex.template.widget.ConfirmDialog;
import com.dalribex.template.widget.PwdVisibleLayout;
import com.zalleria.library.util.ActivityRegistry;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The account screens' tests: a guest with no screens open, driven through AppDriver. */
public abstract class AccountTest extends StandInTest {
    protected final AppDriver driver = new AppDriver(false);

    @Before
    public void guest() {
        UserPrefs.clearUser();
        ActivityRegistry.activities = null;
        // the device has been up a while, as AppDriver.start assumes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /** Types text into the view with this id on the current screen. */
    protected void type(int id, String text) {
        ((TextView) driver.current.findViewById(id)).setText(text);
    }

    /** Taps the view with this id on the current screen. */
    protected void click(int id) {
        driver.current.findViewById(id).performClick();
        driver.idle(100);
    }

    /** Taps the row with this text in a list on the screen, as the user taps a choice in a picker. */
    protected void tapItem(String text) {
        driver.idle(100);
        boolean tapped = tapItem(driver.current.getWindow().getDecorView(), text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            tapped = tapped || dialog.isShowing() && tapItem(dialog.getWindow().getDecorView(), text);
        }
        if (!tapped) {
            throw new AssertionError("no row \"" + text + "\" on " + driver.screen());
        }
        driver.idle(100);
    }

    private static boolean tapItem(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView row = list.getChildAt(i) instanceof TextView ? (TextView) list.getChildAt(i)
                        : list.getChildAt(i).findViewById(R.id.tv_member_item_photo);
                if (row != null && text.equals(row.getText().toString())) {
                    int position = list.getPositionForView(list.getChildAt(i));
                    return list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapItem(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    protected void password(int id, String text) {
        ((PwdVisibleLayout) driver.current.findViewById(id)).getEditText().setText(text);
    }

    protected String text(int id) {
        return ((TextView) driver.current.findViewById(id)).getText().toString();
    }

    /** Waits for the reply to a request that shows the loading dialog: it closes as the reply comes. */
    protected static void replied() {
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Lets a second pass, so the screen's guard against repeated taps lets the next one through. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Writes a solid width x height JPEG to path, as a camera or gallery app would. */
    protected static File picture(String path, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The user grants the permissions the screen asked for, as the system's dialog returns them. */
    protected static void grant(Activity screen) {
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(screen).getNextStartedActivityForResult();
        screen.onRequestPermissionsResult(0, asked, new int[asked.length]);
    }

    /** Answers the activity the screen started for a result, as that activity would. */
    protected static Intent answer(Activity screen, int resultCode, Intent data) {
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(started, resultCode, data);
        return started;
    }
}
