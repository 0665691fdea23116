// Stand-in for Getui's PushManager: starts the push service and hands this install's client id (kept in preferences) to the registered intent service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private Context context;
    private boolean initialized;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context ctx, Class<? extends Service> pushService) {
        context = ctx.getApplicationContext();
        context.startService(new Intent(context, pushService));
        initialized = true;
        deliverClientId();
    }

    public void registerPushIntentService(Context ctx, Class<? extends GTIntentService> service) {
        intentService = service;
        context = ctx.getApplicationContext();
        deliverClientId();
    }

    private void deliverClientId() {
        if (!initialized || intentService == null) return;
        SharedPreferences sp = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String id = sp.getString("clientid", null);
        if (id == null) {
            // This stub makes up the id as a random UUID kept locally, where Getui's service would
            // assign it.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("clientid", id).apply();
        }
        context.startService(new Intent(context, intentService).putExtra("clientid", id));
    }
}
