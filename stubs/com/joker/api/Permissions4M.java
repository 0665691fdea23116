// Stand-in for Permissions4M: asks for Android runtime permissions through a headless fragment and reports the outcome.
package com.joker.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.joker.api.wrapper.ListenerWrapper;
import java.util.ArrayList;
import java.util.List;

public class Permissions4M {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private int code;
    private int pageType;
    private ListenerWrapper.PermissionRequestListener listener;
    private ListenerWrapper.PermissionPageListener pageListener;

    private Permissions4M(Activity activity) {
        this.activity = activity;
    }

    public static Permissions4M get(Activity activity) {
        return new Permissions4M(activity);
    }

    /** Adds to the permissions asked for. */
    public Permissions4M requestPermissions(String... permissions) {
        for (String p : permissions) this.permissions.add(p);
        return this;
    }

    public Permissions4M requestCodes(int code) {
        this.code = code;
        return this;
    }

    public Permissions4M requestListener(ListenerWrapper.PermissionRequestListener listener) {
        this.listener = listener;
        return this;
    }

    /** 1: hand the page listener this app's settings page; 0: no page. */
    public Permissions4M requestPageType(int pageType) {
        this.pageType = pageType;
        return this;
    }

    public Permissions4M requestPage(ListenerWrapper.PermissionPageListener pageListener) {
        this.pageListener = pageListener;
        return this;
    }

    /** Granted at once when nothing is missing; else rationale (if asked before), the system dialog, then the result. */
    public void request() {
        List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
            }
        }
        if (missing.isEmpty()) {
            if (listener != null) listener.permissionGranted(code);
            return;
        }
        if (rationale && listener != null) listener.permissionRationale(code);
        Asker asker = new Asker();
        asker.owner = this;
        activity.getFragmentManager().beginTransaction().add(asker, "Permissions4M").commitNowAllowingStateLoss();
        asker.requestPermissions(missing.toArray(new String[0]), code);
    }

    void onResult(String[] asked, int[] results) {
        boolean granted = results.length == asked.length;
        boolean forGood = false;
        for (int i = 0; i < results.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                forGood |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, asked[i]);
            }
        }
        if (listener != null) {
            if (granted) listener.permissionGranted(code);
            else listener.permissionDenied(code);
        }
        if (!granted && forGood && pageType == 1 && pageListener != null) {
            pageListener.pageIntent(code, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }

    /** Receives the system's answer, hands it on and leaves. */
    public static class Asker extends Fragment {
        Permissions4M owner;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (owner != null) owner.onResult(permissions, grantResults);
        }
    }
}
