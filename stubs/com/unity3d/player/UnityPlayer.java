// Stand-in for the Unity host, which is served by no registry: only the member that the plug-in
// reads. The host sets it to the activity the game runs in.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
