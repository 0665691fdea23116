// Stand-in for utilcode's Utils: keeps the application for the other utils.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    static Application getApp() {
        return app;
    }
}
