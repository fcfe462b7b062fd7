/*
 * Parses a server message string into an object of the requested class, decrypting it first when a
 * key is given. decode decides whether decryption is needed, dec reverses the Base64 and builds a
 * UTF-8 string from the decrypted bytes, decrypt runs the DES cipher, and JsonUtil.getT maps the
 * resulting JSON.
 */
package com.ixlaren.business.message.coder;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.android.miracle.app.util.charsets.CharsetUtil;
import com.android.miracle.app.util.string.JsonUtil;
import com.android.miracle.app.util.system.DebugUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DecoderMessage {

	public static <T> T decode(String result, String encryptKey, Class<T> clazz)throws Exception {
		T reslut = null;
		String decResult = "";
		if (result != null && !result.equals("")) {
			decResult = result;
			// Decryption runs only when the key is non-empty and the text lacks "encryptKey". Text
			// that also contains "type" is rejected with an exception rather than decrypted.
			if(!"".equals(encryptKey)&&result.indexOf("encryptKey") == -1){
				if(result.indexOf("type") != -1){
					throw new Exception("消息未加密!");
				}else{
					decResult = dec(result,encryptKey);
				}
			}
			// A null or empty result skips parsing, so null is returned.
			reslut = JsonUtil.getT(decResult, clazz);
		}
		return reslut;
	}

	@SuppressLint("NewApi")
	public static String dec(String data,String encryptKey){
		String reslut = data;
		try {
			// The key is turned into bytes with the platform default charset. Any failure is
			// logged with the cipher text and rethrown as an unchecked exception.
			reslut = new String(decrypt(Base64.decode(data, Base64.DEFAULT), encryptKey.getBytes()), CharsetUtil.getChartsetUTF8());
		} catch (Exception e) {
			DebugUtil.setErrorLog(EncoderMessage.class.getSimpleName(),"解码异常！------> 密文："+data);
			throw new IllegalStateException("解码异常！", e);
		}
		return reslut;
	}
	
	/**
	 * <p>
	 * 解密
	 * </p>
	 * @param data
	 * @param key
	 * @return
	 * @throws Exception
	 */
	private static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		// DESKeySpec reads the first 8 key bytes and throws for a shorter key.
		DESKeySpec dks = new DESKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");

		SecretKey securekey = keyFactory.generateSecret(dks);
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, securekey);
		return cipher.doFinal(data);
	}
}
