// Stand-in for Firebase's Unity activity (part of the Unity plug-in, not served here).
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
