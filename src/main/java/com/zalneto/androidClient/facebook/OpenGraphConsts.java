/*
 * Open Graph type names that share one namespace prefix, for a play action, a game object, a throw
 * action and its preview property.
 */
package com.zalneto.androidClient.facebook;

public class OpenGraphConsts {

    public static final String PLAY_ACTION_TYPE = "fb_sample_rps:play";
    public static final String GAME_OBJECT_TYPE = "fb_sample_rps:game";
    public static final String THROW_ACTION_TYPE = "fb_sample_rps:throw";
    public static final String THROW_ACTION_PREVIEW_PROPERTY_NAME = "fb_sample_rps:gesture";

}
