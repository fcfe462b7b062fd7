package com.ixlaren.memobile.utils;

import java.util.regex.Pattern;

/**
 * Rules for login passwords.
 */
public class PasswordUtils {

    /**
     * Visible ASCII characters only: letters, digits and symbols, no spaces or other characters.
     */
    private static final Pattern LOGIN_PSW = Pattern.compile("^[\\x21-\\x7E]+$");

    public static boolean conformLoginPsw(String psw) {
        return psw != null && LOGIN_PSW.matcher(psw).matches();
    }
}
