package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player view: no engine runs here. UnitySendMessage prints one
 * line per call and keeps the calls, so a host (or a test) can see what Unity would receive.
 */
public class UnityPlayer extends FrameLayout {

    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String line = gameObject + "." + method + "(" + arg + ")";
        sentMessages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
