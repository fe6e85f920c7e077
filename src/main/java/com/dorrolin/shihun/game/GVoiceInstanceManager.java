/*
 * Declares GVoiceInstanceManager, a class with no members.
 */
package com.dorrolin.shihun.game;

public class GVoiceInstanceManager  {
}
