/*
 * Concrete activity type; all of its behaviour comes from GameAppImpl.
 */
package com.solvalor.commander.android;

public class MyGame extends GameAppImpl
{

}
