/*
 * Keeps one key string in a private SharedPreferences file. The string is generated when the
 * single instance is first built and finds none stored; later runs read it back.
 */
package velvitro.reader.utils.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import velvitro.reader.base.view.App;

/** The app's secret for its encrypted preferences: made at random once, then kept. */
public class KeyProvider {
    private static final String STORE_NAME = "velvitro_key_provider";
    private static final String KEY_SECRET = "secret";
    private static KeyProvider instance;

    private final String key;

    private KeyProvider(Context context) {
        SharedPreferences store = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        String stored = store.getString(KEY_SECRET, null);
        if (stored == null) {
            // 32 random bytes, Base64-encoded with NO_WRAP into a 44-character string without line
            // breaks.
            byte[] secret = new byte[32];
            new SecureRandom().nextBytes(secret);
            stored = Base64.encodeToString(secret, Base64.NO_WRAP);
            // apply writes asynchronously; key takes the local value, so this run does not wait
            // for the write or re-read it.
            store.edit().putString(KEY_SECRET, stored).apply();
        }
        key = stored;
    }

    /**
     * Synchronized so two first callers cannot each build an instance and generate different keys.
     */
    public static synchronized KeyProvider getInstance() {
        if (instance == null) {
            instance = new KeyProvider(App.getAppContext());
        }
        return instance;
    }

    public String getKey() {
        return key;
    }
}
