/*
 * A static query that forwards to GameJNILib and returns its answer unchanged.
 */
package com.dorrolin.shihun.game;

/** The system and network the game runs on. */
public class SystemUIUtil {
	/** Whether the game plays on the test (internal) network, as the engine says. */
	public static boolean CheckIsNeiWan() {
		return GameJNILib.GetIsTestNeiWang();
	}
}
