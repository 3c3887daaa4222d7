/* Stand-in for the Pigeon store: numbers as fixed-width keys that sort highest first. */
package net.taltevan.pigeon.util;

public class CommonTools {

	public static String getRevertComparableString(long value, int len) {
		return String.format("%0" + len + "d", (long) Math.pow(10, len) - 1 - value);
	}

	public static long getRevertedNum(String key, int len) {
		return (long) Math.pow(10, len) - 1 - Long.parseLong(key);
	}
}
