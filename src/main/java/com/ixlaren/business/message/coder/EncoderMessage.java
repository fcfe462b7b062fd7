package com.ixlaren.business.message.coder;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.android.miracle.app.util.charsets.CharsetUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The sending half of DecoderMessage: JSON text, DES with the server's key, then Base64. With no
 * key (before the encryptKey exchange) the text goes out as it is.
 */
public class EncoderMessage {

	@SuppressLint("NewApi")
	public static String encode(String data, String encryptKey) throws Exception {
		if (data == null || encryptKey == null || "".equals(encryptKey)) {
			return data;
		}
		return Base64.encodeToString(encrypt(data.getBytes(CharsetUtil.getChartsetUTF8()),
				encryptKey.getBytes()), Base64.NO_WRAP);
	}

	private static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, securekey);
		return cipher.doFinal(data);
	}
}
