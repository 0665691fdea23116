// Stand-in for CityPicker's LocateState: states of the located-city row.
package com.zaaach.citypicker.model;

public final class LocateState {
    public static final int SUCCESS = 1;
}
