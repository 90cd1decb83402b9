/*
 * Accepts a label and a value but discards both.
 */
package com.evrofen.lib.base;

public class LogHelper {
	public static void log(String label, Object value) {
	}
}
