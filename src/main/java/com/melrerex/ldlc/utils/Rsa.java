/*
 * Creates and checks SHA1WithRSA signatures over the UTF-8 bytes of a string, with keys and
 * signatures passed as Base64 text. sign reads a PKCS#8 private key and returns a Base64
 * signature. doCheck reads an X.509 public key and verifies a Base64 signature against the
 * content. Both methods catch every exception, so bad keys or input give null from sign and false
 * from doCheck.
 */
package com.melrerex.ldlc.utils;

import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {
	public static final String SIGN_ALGORITHMS = "SHA1WithRSA";  
	/***
	 * RSA签名
	 * @param content 待签名数据
	 * @param privateKey 私钥
	 * @return 签名值
	 */
	public static String sign(String content, String privateKey) {
	        String charset = "utf-8";
	        try {  

	            // PKCS8EncodedKeySpec needs the raw DER bytes of the key, so the Base64 text is
	            // decoded first.
	            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(   
	                    Base64.decode(privateKey));      
	        
	            KeyFactory keyf = KeyFactory.getInstance("RSA");   
	            Log.i("keyF",keyf.toString());      
	            PrivateKey priKey = keyf.generatePrivate(priPKCS8);   
	          
	            java.security.Signature signature = java.security.Signature   
	                .getInstance(SIGN_ALGORITHMS);   
	          
	            signature.initSign(priKey);   
	            signature.update( content.getBytes(charset) );   
	          
	            byte[] signed = signature.sign();   
	          
	            return Base64.encode(signed);
	        }catch (Exception e) {  
	            e.printStackTrace();  
	        }  
	  
	        return null;  
	    }

	public static boolean doCheck(String content, String sign, String publicKey){
		try{
		Log.i("开始验签","begin");
		KeyFactory keyf = KeyFactory.getInstance("RSA");
			Log.i("开始验签","begin,publickey="+publicKey);
		// The public key is decoded with Android's Base64, while the signature below uses the
		// project's own Base64 class.
		byte[] encodedKey = android.util.Base64.decode(publicKey, android.util.Base64.DEFAULT);
		X509EncodedKeySpec publicKeyspec = new X509EncodedKeySpec(
				encodedKey);
		PublicKey republicKey = keyf.generatePublic(publicKeyspec);


		java.security.Signature signature = java.security.Signature
				.getInstance(
						SIGN_ALGORITHMS);

		signature.initVerify(republicKey);
		signature.update(content.getBytes("utf-8"));

		// A well-formed signature that does not match gives false here. A malformed one throws and
		// also ends as false through the catch.
		boolean bverify = signature.verify(Base64.decode(sign));
		Log.i("64位",Base64.decode(sign).toString());
			return bverify;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}



	}
