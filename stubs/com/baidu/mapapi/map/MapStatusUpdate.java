// Stand-in for Baidu's MapStatusUpdate: a change to the centre and/or zoom of a map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status, float min, float max) {
        float z = Float.isNaN(zoom) ? status.zoom : Math.max(min, Math.min(max, zoom));
        return new MapStatus(target != null ? target : status.target, z);
    }
}
