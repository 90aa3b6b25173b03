/*
 * Console logging with the class's simple name as a prefix; it needs only System.out and
 * System.err, so it works on any platform.
 */
package com.doodlemobile.gamecenter;

/**
 * Log lines tagged with the simple name of the calling class: info to standard output, errors to
 * standard error.
 */
public class Logger {
	public static void logInfo(Class<?> tag, String msg) {
		System.out.println(tag.getSimpleName() + ": " + msg);
	}

	public static void logError(Class<?> tag, String msg) {
		System.err.println(tag.getSimpleName() + ": " + msg);
	}

	public static void logError(Class<?> tag, String msg, Throwable e) {
		logError(tag, msg);
		// printStackTrace also writes to standard error, after the message line.
		e.printStackTrace();
	}
}
