// Stand-in for the Adjust SDK's LogLevel (not served here): the level the app sets.
package com.adjust.sdk;

public enum LogLevel {
	/**
	 * Only INFO here; Adjust's LogLevel also has VERBOSE, DEBUG, WARN, ERROR and ASSERT.
	 */
	INFO
}
