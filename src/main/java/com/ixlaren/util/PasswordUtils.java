/*
 * Regex format checks for login passwords and landline numbers. Null input fails both.
 */
package com.ixlaren.util;

import java.util.regex.Pattern;

/**
 * 密码与号码格式校验
 */
public class PasswordUtils {

	/** 登录密码：6-16位，须同时含字母和数字 */
	private static final Pattern LOGIN_PSW = Pattern.compile("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,16}$");

	/** 固定电话：区号可带“-”，如 010-12345678 */
	private static final Pattern CHANGELESS_PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?$");

	/**
	 * Lookaheads require at least one digit and one ASCII letter, and no other characters are
	 * allowed. "abc123" passes; "abcdef" and "abc12!" fail.
	 */
	public static boolean conformLoginPsw(String psw) {
		return psw != null && LOGIN_PSW.matcher(psw).matches();
	}

	public static boolean conformChangelessPhone(String phone) {
		// An optional extension is allowed after the number, for example "010-12345678-123".
		return phone != null && CHANGELESS_PHONE.matcher(phone).matches();
	}
}
