// Stand-in for the Baidu map SDK initializer: the map stand-in draws nothing, so there is no engine to start.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context ctx) {
    }
}
