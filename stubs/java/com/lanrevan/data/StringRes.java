// Stand-in for the LanreVan payment SDK's StringRes (not served here): no hidden string table; a message is the
// plain placeholder "message <id>" followed by its arguments.
package com.lanrevan.data;

public final class StringRes {
	private StringRes() {
	}

	public static String getString(byte id, Object[] args) {
		StringBuilder text = new StringBuilder("message ").append(id);
		if (args != null) {
			for (Object arg : args) {
				text.append(' ').append(arg);
			}
		}
		return text.toString();
	}
}
