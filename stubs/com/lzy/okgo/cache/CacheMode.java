// Stand-in for OkGo's CacheMode (the app only uses NO_CACHE).
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
