package com.fenvatia.game;

import com.unity3d.player.UnityPlayer;

/**
 * Java → Unity: every message goes to the game object that listens for the SDK.
 */
public class CommonTools {
    public static final String UNITY_OBJECT = "SDKManager";
    public static final String UNITY_METHOD = "OnSdkMessage";

    public static void onSendMsgToUnity(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, msg);
    }
}
