/*
 * A one-value result type that each subclass's initializeSDK returns.
 */
package com.dorrolin.shihun.game;

/** How a game's initializeSDK left the SDK: INIT_DIRECTLY, set up within the call. */
public enum GameAppInitType {
	INIT_DIRECTLY
}
