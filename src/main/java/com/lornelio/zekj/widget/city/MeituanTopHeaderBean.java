package com.lornelio.zekj.widget.city;

/**
 * The search header above the city list; txt is its hint.
 */
public class MeituanTopHeaderBean {
    private final String txt;

    public MeituanTopHeaderBean(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }
}
