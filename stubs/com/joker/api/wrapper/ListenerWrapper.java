// Stand-in for Permissions4M's ListenerWrapper: the callbacks of a permission request.
package com.joker.api.wrapper;

import android.content.Intent;

public interface ListenerWrapper {
    interface PermissionRequestListener {
        void permissionGranted(int code);

        void permissionDenied(int code);

        void permissionRationale(int code);
    }

    interface PermissionPageListener {
        void pageIntent(int code, Intent intent);
    }
}
