// Stand-in for Baidu's LocationClient: the device's last known fix (Android LocationManager) and city (Android Geocoder), reported on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started, pending;
    private final Runnable locate = this::locate;

    private static Geocoder geocoder;
    private static Context geocoderApp;

    /** Test hook: the one Geocoder the clients of this application ask (a run sets its answers through ShadowGeocoder). */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (geocoder == null || geocoderApp != context.getApplicationContext()) {
            geocoderApp = context.getApplicationContext();
            geocoder = new Geocoder(geocoderApp, Locale.SIMPLIFIED_CHINESE);
        }
        return geocoder;
    }

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        schedule(0);
    }

    public void stop() {
        started = false;
        pending = false;
        handler.removeCallbacks(locate);
    }

    public int requestLocation() {
        if (!started) return 1;
        schedule(0);
        return 0;
    }

    private void schedule(long delay) {
        if (pending) return;
        pending = true;
        handler.postDelayed(locate, delay);
    }

    private void locate() {
        pending = false;
        if (!started) return;
        BDLocation fix = fix();
        // A missing fix gives listeners no callback at all, unlike Baidu, which delivers a
        // BDLocation carrying an error locType.
        if (fix != null) {
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
        }
        // Without a fix nothing is reported; the client looks again after the scan span (at least 1 s).
        if (started && (fix == null || option.scanSpan >= 1000)) schedule(Math.max(1000, option.scanSpan));
    }

    private BDLocation fix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (SecurityException | IllegalArgumentException ignored) {
            }
        }
        if (best == null) return null;
        String city = null;
        if (option.needAddress) {
            try {
                List<Address> found = getGeocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                }
            } catch (Exception ignored) {
            }
        }
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // The coordinates are the device's unconverted ones and coorType is only copied as a
        // label, whereas Baidu converts them to the requested coordinate system.
        return new BDLocation(best.getLatitude(), best.getLongitude(), best.getAccuracy(), option.coorType, type, city);
    }
}
