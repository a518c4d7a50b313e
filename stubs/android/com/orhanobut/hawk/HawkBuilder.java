// Stand-in for Hawk 1.x's HawkBuilder: configures the store and makes it ready for Hawk.get/put.
package com.orhanobut.hawk;

import android.content.Context;
import android.content.SharedPreferences;

public class HawkBuilder {

    /**
     * Kept for the configuration call; values are stored unencrypted in the app's private
     * storage.
     */
    public enum EncryptionMethod {
        MEDIUM
    }

    public interface Callback {
        void onSuccess();

        void onFail(Exception e);
    }

    private Storage storage;
    private LogLevel logLevel;

    HawkBuilder() {
    }

    public HawkBuilder setEncryptionMethod(EncryptionMethod method) {
        return this;
    }

    public HawkBuilder setStorage(Storage storage) {
        this.storage = storage;
        return this;
    }

    public HawkBuilder setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    /** Builds at once, on the calling thread, then reports to callback. */
    public void build(Callback callback) {
        if (storage == null) {
            if (callback != null) {
                callback.onFail(new IllegalStateException("No storage set"));
            }
            return;
        }
        Hawk.configure(storage, logLevel);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Backed by the app's private SharedPreferences file "Hawk". */
    public static Storage newSqliteStorage(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("Hawk", Context.MODE_PRIVATE);
        return new Storage() {
            @Override
            public boolean put(String key, String value) {
                return prefs.edit().putString(key, value).commit();
            }

            @Override
            public String get(String key) {
                return prefs.getString(key, null);
            }
        };
    }
}
