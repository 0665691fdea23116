// Stand-in for CityPicker's HotCity: a city of the hot-cities row.
package com.zaaach.citypicker.model;

public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }

    @Override
    public String getSection() {
        return "热门城市";
    }
}
