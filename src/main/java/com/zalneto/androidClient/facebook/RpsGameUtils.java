/*
 * Rock-paper-scissors constants: the choices numbered 0 to 2, -1 meaning no choice, a shoot value
 * and the game states.
 */
package com.zalneto.androidClient.facebook;

public class RpsGameUtils {
    // Game states
    public enum RpsState {INIT, PLAYING, RESULT}
    // Rock paper scissors choices
    public static final int ROCK = 0;
    public static final int PAPER = 1;
    public static final int SCISSORS = 2;
    public static final int INVALID_CHOICE = -1;

    public static final int SHOOT = 100;
}
