// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform, exported as JSON.
package cn.sharesdk.framework;

import org.json.JSONObject;

public class PlatformDb {
    final JSONObject data = new JSONObject();

    public String exportData() {
        return data.toString();
    }
}
