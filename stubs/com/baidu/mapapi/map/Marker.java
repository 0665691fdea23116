// Stand-in for Baidu's Marker: a point overlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
