package com.meltavex.mobile.android.img.recycling.cache.disc.naming;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a cache file by the MD5 of its url, in hex.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String uri) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md5 = digest.digest(uri.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(md5.length * 2);
			for (byte b : md5) {
				builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(uri.hashCode());
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(uri.hashCode());
		}
	}
}
