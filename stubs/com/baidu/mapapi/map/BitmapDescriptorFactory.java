// Stand-in for Baidu's BitmapDescriptorFactory: icons are kept as resource ids, never drawn.
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
