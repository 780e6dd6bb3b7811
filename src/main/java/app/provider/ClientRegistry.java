package app.provider;

import android.content.Context;

import java.util.HashMap;

import core.BaseClient;
import app.hex.PackageKeyStore;

public abstract class ClientRegistry implements BaseClient {

    // one instance per package name
    public static final HashMap instances = new HashMap();
    public static final Object lock = new Object();

    public static ClientRegistry getInstance(Context context) {
        // The application context is used when available so the cached client does not hold on to
        // an activity.
        Context appCtx = context.getApplicationContext();

        if (appCtx != null) {
            context = appCtx;
        }

        String packageName = context.getPackageName();

        // Lookup and insert share one lock so each package name gets exactly one client.
        synchronized (lock) {
            ClientRegistry client = (ClientRegistry) instances.get(packageName);
            if (client == null) {
                client =  new PackageKeyStore(context, packageName);
                instances.put(packageName, client);
            }
            return client;
        }
    }
}
