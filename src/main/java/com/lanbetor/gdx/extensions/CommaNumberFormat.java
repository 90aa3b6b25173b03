/*
 * Inserts a separator between every group of three characters counted from the right, so "1234567"
 * becomes "1,234,567"; an empty string stays empty.
 */
package com.lanbetor.gdx.extensions;

public class CommaNumberFormat {
	
	public static String format (String src) {
		return format(src, ',');
	}
	
	public static String format (String src, char comma) {
		StringBuilder ret = new StringBuilder();
		int len = src.length();
		int index = 0;
		// One pass per group; the first pass takes the short leading group.
		for (int i = (len - 1) / 3; i >= 0; i--) {
			if (index == 0) {
				ret.append(src.substring(index, len - i * 3));
				index = len - i * 3;
			} else {
				ret.append(comma);
				ret.append(src.substring(index, index + 3));
				index += 3;
			}
		}
		return ret.toString();
	}
}
