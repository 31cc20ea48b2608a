/*
 * Returns the text between the ￥ sign and the 元 character of a price string.
 */
package com.melrerex.ldlc.utils;

public class StringUtil {
	public static String getPrice(String jsonPrice){
		String moenystrString;
		int moenyMark = jsonPrice.indexOf("￥");
		int charMark = jsonPrice.indexOf("元");
		
		/*
		 * jsonPrice的形式一般为: ￥/价格/元
		 */
		moenystrString = jsonPrice.substring((moenyMark+1), charMark);
		
		return moenystrString;
	}
	
}
