package com.taldano.sports.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import com.taldano.sports.service.ServiceProvider;

public final class RSA {
	public static volatile String rkey = null;

	public static volatile String e = null;

	public static volatile String n = null;

	private static String result = null;
	public static int RSA_OR_MD5 = 0;

	public static void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					result = requestByHttp();
					if (result != null) {
						// e, n and rkey are taken from the quoted values of the response
						String ke = result.split(":")[2].split(",")[0].trim();
						String kn = result.split(":")[3].split(",")[0].trim();
						String kr = result.split(":")[5].split("\\}")[0].trim();
						ke = ke.substring(1, ke.length() - 1);
						kn = kn.substring(1, kn.length() - 1);
						kr = kr.substring(1, kr.length() - 1);
						e = ke;
						n = kn;
						rkey = kr;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public static String getRkey() {
		return rkey;
	}

	private static RSAPublicKey generateRSAPublicKey(String n, String e)
			throws Exception {
		KeyFactory keyFac = KeyFactory.getInstance("RSA");
		// 关键是用下面的RSA规范声明
		RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(new BigInteger(n,
				16), new BigInteger(e, 16));
		try {
			// 实例化 公钥
			return (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
		} catch (InvalidKeySpecException ex) {
			throw new Exception(ex.getMessage());
		}
	}

	private static String requestByHttp() throws Exception {
		URL url = new URL(ServiceProvider.DEPLOYMENT + "/ajax/getEncryptKey");
		InputStream in = url.openStream();
		String s;
		try {
			BufferedReader bin = new BufferedReader(new InputStreamReader(in,
					"GB2312"));
			s = bin.readLine();
		} finally {
			in.close();
		}
		if (null == s) {
			s = null;
		}
		return s;
	}

	// convrte Byte Array to HexString
	private static String byteArrayToHexString(byte b[]) {
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
			resultSb.append(Integer.toString((b[i] & 0xff) + 256, 16)
					.substring(1));
		return resultSb.toString();
	}

	public static String encryptPassword(String password) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA");
		String kn = n, ke = e;
		if (kn == null || ke == null) {
			throw new Exception("RSA key not available");
		}
		cipher.init(Cipher.ENCRYPT_MODE, generateRSAPublicKey(kn, ke));

		return byteArrayToHexString(cipher.doFinal(password.getBytes()));
	}
}
