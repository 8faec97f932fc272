/*
 * Computes a file's MD5 by streaming it through MessageDigest.
 */
package com.pelrerix.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件的MD5码
 */
public class FileMD5 {

	/**
	 * 按流读取文件，返回32位小写十六进制MD5
	 */
	public static String getFileMD5(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[8192];
		InputStream in = new FileInputStream(file);
		try {
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		// Sign 1 keeps the number positive, and %032x restores leading zeros a digest starting
		// with a zero byte would otherwise lose.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}
}
