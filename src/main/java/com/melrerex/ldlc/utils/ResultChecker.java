package com.melrerex.ldlc.utils;

/**
 * Checks the signature of the secure-pay service's result string:
 * resultStatus={..};memo={..};result={signed content&sign_type="RSA"&sign="..."}
 */
public class ResultChecker {

	private String content;

	public ResultChecker(String content) {
		this.content = content;
	}

	// 0: no signed result, 1: signature wrong, 2: signature right
	public int checkSign(String publicKey) {
		try {
			// The 9 skips ";result={"; the end is the last '}' in the whole string, which closes
			// result.
			String result = content.substring(content.indexOf(";result={") + 9,
					content.lastIndexOf("}"));
			// The 7 skips the characters &sign=".
			int signStart = result.indexOf("&sign=\"") + 7;
			// The first "&sign" is the one in "&sign_type", so the signed content excludes
			// sign_type as well as sign.
			String signContent = result.substring(0, result.indexOf("&sign"));
			String sign = result.substring(signStart, result.indexOf("\"", signStart));
			return Rsa.doCheck(signContent, sign, publicKey) ? 2 : 1;
		} catch (Exception e) {
			// A malformed string that puts an index out of range, or a failing check, gives 0.
			return 0;
		}
	}
}
