// Stand-in for Baidu's MapStatusUpdateFactory.
package com.baidu.mapapi.map;

/**
 * Offers only two of Baidu's factories.
 */
public final class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom);
    }
}
