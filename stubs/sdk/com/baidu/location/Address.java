package com.baidu.location;

/** Stand-in for the Baidu location SDK's Address: the address parts of a fix. */
public class Address {

    public final String city;
    public final String street;

    Address(String city, String street) {
        this.city = city;
        this.street = street;
    }
}
