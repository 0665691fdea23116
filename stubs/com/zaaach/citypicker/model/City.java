// Stand-in for CityPicker's City: a city with its pinyin (through the IndexBar stand-in's pinyin4j helper) and list section.
package com.zaaach.citypicker.model;

import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelper;

public class City {
    private final String name, pinyin;

    public City(String name, String province, String code) {
        this.name = name;
        this.pinyin = IndexBarDataHelper.pinyin(name == null ? "" : name);
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    /** The section title: the pinyin's first letter, or # for names that start with none. */
    public String getSection() {
        char c = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
