package com.lornelio.zekj.widget.city;

import android.content.Context;

/**
 * Divider lines between the rows of the city list (the theme's listDivider).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
