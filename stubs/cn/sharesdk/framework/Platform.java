// Stand-in for ShareSDK's Platform: share reports completion; sign-in uses the account named by system property sharesdk.<name lower-case>.account ("userId,userName") and fails without one; results on the main looper.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private int signInAction;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the presence of an openid counts here, unlike ShareSDK, which also checks the stored
     * token.
     */
    public boolean isAuthValid() {
        return db.data.has("openid");
    }

    public void share(ShareParams params) {
        // Reports success with an empty result map without opening any client app or sending the
        // params, whereas ShareSDK hands them to the platform.
        handler.post(() -> {
            if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        });
    }

    public void authorize() {
        signIn(ACTION_AUTHORIZING);
    }

    /** Signs in first when needed; a call while a sign-in is under way joins it. */
    public void showUser(String account) {
        // The account argument is ignored, so this always signs in as the property's account,
        // whereas ShareSDK fetches the named user's info.
        signIn(ACTION_USER_INFOR);
    }

    private void signIn(int action) {
        boolean running = signInAction != 0;
        signInAction = Math.max(signInAction, action);
        if (running) return;
        handler.post(() -> {
            int done = signInAction;
            signInAction = 0;
            String[] account = System.getProperty("sharesdk." + name.toLowerCase() + ".account", "").split(",", 2);
            if (listener == null) return;
            if (account.length < 2 || account[0].trim().isEmpty()) {
                listener.onError(this, done, new IllegalStateException(name + " sign-in failed: no account"));
                return;
            }
            HashMap<String, Object> res = new HashMap<>();
            try {
                db.data.put("openid", account[0].trim()).put("nickname", account[1].trim());
                res.put("openid", account[0].trim());
                res.put("nickname", account[1].trim());
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.onComplete(this, done, res);
        });
    }

    public static class ShareParams {
        private String title, titleUrl, site, siteUrl, text, imagePath, url;
        private int shareType;
        private Bitmap imageData;

        public String getTitle() { return title; }
        public void setTitle(String v) { title = v; }
        public String getTitleUrl() { return titleUrl; }
        public void setTitleUrl(String v) { titleUrl = v; }
        public String getSite() { return site; }
        public void setSite(String v) { site = v; }
        public String getSiteUrl() { return siteUrl; }
        public void setSiteUrl(String v) { siteUrl = v; }
        public String getText() { return text; }
        public void setText(String v) { text = v; }
        public String getImagePath() { return imagePath; }
        public void setImagePath(String v) { imagePath = v; }
        public String getUrl() { return url; }
        public void setUrl(String v) { url = v; }
        public int getShareType() { return shareType; }
        public void setShareType(int v) { shareType = v; }
        public Bitmap getImageData() { return imageData; }
        public void setImageData(Bitmap v) { imageData = v; }
    }
}
