/*
 * Holds two separate pairs of helpers: password-based DES encryption of strings to Base64 text and
 * back, and turning a whole file into a URL-safe Base64 text file and back. Every helper catches
 * its own exceptions, so callers get null from the cipher pair and empty or partial results from
 * the file pair instead of an exception. decodeBase64ToFile depends on readFileText dropping line
 * breaks, because encodeFileToBase64 writes wrapped Base64 lines.
 */
package com.my.peiyinapp.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil {

	private final static char[] CHAR_ARRAY = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	/**
	 * Decodes the file as UTF-8 and joins its lines with the line breaks removed; on any error it
	 * returns whatever was read so far, which may be an empty string.
	 */
	private static String readFileText(String filePath) {
		StringBuffer sb  =new StringBuffer();
		try {
			FileInputStream fis = new FileInputStream(filePath);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String mimeTypeLine = null;
			while ((mimeTypeLine = br.readLine()) != null) {
				sb.append(mimeTypeLine);
			}
			br.close();
			isr.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 编码
	 */
	public static String encrypt(String data, String passWord) {
		try {
			// DESKeySpec takes only the first 8 bytes, so the key is "sqx" plus the first five
			// bytes of passWord, padded from the suffix when passWord is shorter. A null passWord
			// becomes the text "null". The fixed suffix keeps the string at 12 bytes or more, so
			// DESKeySpec never rejects it as too short.
			String key = "sqx"+passWord+"peiyinapp";
			IvParameterSpec iv = new IvParameterSpec("12345678".getBytes());
			DESKeySpec desKey = new DESKeySpec(key.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, securekey);
			// 正式执行加密操作
			return new String(Base64.encode(cipher.doFinal(data.getBytes()),
					Base64.NO_WRAP));
		} catch (Exception e) {
		}
		// Any exception from key setup, the cipher or a null data lands here, so null always means
		// failure.
		return null;
	}
	/**
	 * 解码
	 */
	public static String decrypt(String dataStr, String passWord) {
		try {
			String key = "sqx"+passWord+"peiyinapp";
			// The key must be built exactly as in encrypt. Base64.DEFAULT decoding also accepts
			// the NO_WRAP output of encrypt. A wrong password or damaged text usually makes
			// doFinal throw, which returns null.
			DESKeySpec desKey = new DESKeySpec(key.getBytes());
			// 创建一个密匙工厂，然后用它把DESKeySpec转换成
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(desKey);
			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES");
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, securekey);
			// 真正开始解密操作
			return new String(cipher.doFinal(Base64.decode(dataStr, Base64.DEFAULT) ));
		} catch (Exception e) {
		}
		return null;
	}

	/**
     * 将文件转成base64 字符串
     */

	public static String encodeFileToBase64(String filePath, String destPath){
		String base64Str = "";
		File imgFile = new File(filePath);
		try {
			FileInputStream inputStream = new FileInputStream(imgFile);
			byte[] buffer = new byte[(int) imgFile.length()];
			inputStream.read(buffer);
			inputStream.close();
			// URL_SAFE without NO_WRAP uses - and _ and inserts line breaks, which readFileText
			// strips again when decoding.
			base64Str = Base64.encodeToString(buffer, Base64.URL_SAFE );

			File file = new File(destPath);
			if(!file.exists()){/** 如果文件不存在，要先创建一个 */
				file.createNewFile();
			}

			// With append set to false, any existing content at destPath is replaced.
			FileOutputStream out = new FileOutputStream(destPath,false);
			out.write(base64Str.getBytes());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty if reading the source failed; if only the write failed, the encoded text is still
		// returned.
		return base64Str;
	}

	/**
	 * 将base64字符解码保存文件
	 */
	public static void decodeBase64ToFile(String srcPath, String destPath) {
		String base64Str = readFileText(srcPath);
		// URL_SAFE must match the flag used in encodeFileToBase64. An unreadable source gives
		// empty text and so an empty output file.
		byte[] bytes = Base64.decode(base64Str, Base64.URL_SAFE);
		try {
			FileOutputStream fos = new FileOutputStream(destPath);
			fos.write(bytes);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
