// Stand-in for Baidu's MarkerOptions.
package com.baidu.mapapi.map;

import android.os.Bundle;
import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private Bundle extraInfo;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    @Override
    Overlay newOverlay() {
        if (position == null || icon == null) throw new IllegalArgumentException("marker needs position and icon");
        // The icon is checked but not kept, while the SDK's Marker holds and draws it.
        Marker m = new Marker();
        m.position = position;
        m.extraInfo = extraInfo;
        return m;
    }
}
