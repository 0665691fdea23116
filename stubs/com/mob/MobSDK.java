// Stand-in for MobSDK: the share stand-in needs no app key or server, so init only accepts the context.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
