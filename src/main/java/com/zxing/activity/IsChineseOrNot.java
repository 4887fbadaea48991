/*
 * Two character checks on a string; both throw NullPointerException when given null.
 */
package com.zxing.activity;

public class IsChineseOrNot {

	public static final boolean isChineseCharacter(String chineseStr) {
		char[] charArray = chineseStr.toCharArray();
		boolean bResult = true;
		for (int i = 0; i < charArray.length; i++) {
			// Passes every char except 65533 and 65535, so an empty string returns true.
			if ((charArray[i] >= 0 && charArray[i] < 65533)
					|| (charArray[i] > 65533 && charArray[i] < 65535)) {
				bResult = true;
			} else
				return false;

		}
		return bResult;
	}
	public static final boolean isSpecialCharacter(String chineseStr) {
		boolean bResult = false;
		bResult = chineseStr.contains("ï¿½");
		return bResult;
	}	
}
