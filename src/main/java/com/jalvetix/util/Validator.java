package com.jalvetix.util;

public class Validator {

    /** Chinese or Latin letters, with the separators of foreign names ("·", "/", space). */
    public static boolean isValidName(String name) {
        return name != null && name.trim().matches("[\\u4e00-\\u9fa5A-Za-z·/ ]+");
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isValidMobilePhoneNum(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
