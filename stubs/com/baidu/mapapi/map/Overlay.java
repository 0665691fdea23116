// Stand-in for Baidu's Overlay: something kept on a map, with the bundle its options carried.
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
