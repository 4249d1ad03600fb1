// Stand-in for the Unity engine's player view (com.unity3d.player): no engine runs here. It is the
// view the activity shows, it notes the lifecycle and input that reach it, and UnitySendMessage, the
// way Java talks to the game, notes each message so the start and the tests can read it.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import standin.StandIns;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        StandIns.log("unity", gameObject + "." + method + " " + message);
    }

    public void quit() {
        StandIns.log("unity", "quit");
    }

    public void pause() {
        StandIns.log("unity", "pause");
    }

    public void resume() {
        StandIns.log("unity", "resume");
    }

    public void configurationChanged(Configuration config) {
        StandIns.log("unity", "configuration " + config.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        StandIns.log("unity", "focus " + hasFocus);
    }

    public boolean injectEvent(InputEvent event) {
        StandIns.log("unity", "input " + event.getClass().getSimpleName());
        return true;
    }
}
