package com.lornelio.zekj.widget.city

/**
 * The search header above the city list; txt is its hint.
 */
class MeituanTopHeaderBean(val txt: String)
