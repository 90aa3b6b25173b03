/*
 * Gender values for the analytics setGender; the Android side reports UNKNOWN, FEMALE and MALE as
 * -1, 0 and 1.
 */
package com.doodlemobile.gamecenter;

public enum FlurryGender {
	UNKNOWN, FEMALE, MALE
}
