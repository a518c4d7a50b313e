// Stand-in for Hawk 1.x's Hawk: a persistent key-value store for simple values.
package com.orhanobut.hawk;

import android.content.Context;
import android.util.Log;

public final class Hawk {

    private static Storage storage;
    private static LogLevel logLevel;

    private Hawk() {
    }

    /** Starts the configuration; the store is usable once build has reported success. */
    public static HawkBuilder init(Context context) {
        // Hawk's own init keeps this context for its builder; here it is dropped, so the store
        // works only after setStorage is given one.
        return new HawkBuilder();
    }

    static synchronized void configure(Storage storage, LogLevel logLevel) {
        Hawk.storage = storage;
        Hawk.logLevel = logLevel;
    }

    /**
     * Stores a Boolean, Integer, Long, Float, Double or String under key. Returns whether it was
     * written.
     */
    public static synchronized <T> boolean put(String key, T value) {
        // Only Boolean, Integer, Long, Float, Double and String values pass encode, while Hawk 1.x
        // also stores other objects such as lists.
        String encoded = encode(value);
        boolean written = storage().put(key, encoded);
        log("put " + key + " = " + encoded + (written ? "" : " (not written)"));
        return written;
    }

    /** The value stored under key, or defaultValue when there is none. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T get(String key, T defaultValue) {
        String encoded = storage().get(key);
        log("get " + key + " = " + encoded);
        if (encoded == null) {
            return defaultValue;
        }
        return (T) decode(encoded);
    }

    private static Storage storage() {
        if (storage == null) {
            throw new IllegalStateException("Hawk is not built. Call Hawk.init(context)...build() first");
        }
        return storage;
    }

    private static String encode(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Hawk cannot store null");
        } else if (value instanceof Boolean) {
            return "B" + value;
        } else if (value instanceof Integer) {
            return "I" + value;
        } else if (value instanceof Long) {
            return "L" + value;
        } else if (value instanceof Float) {
            return "F" + value;
        } else if (value instanceof Double) {
            return "D" + value;
        } else if (value instanceof String) {
            return "S" + value;
        }
        throw new IllegalArgumentException("Hawk cannot store " + value.getClass().getName());
    }

    private static Object decode(String encoded) {
        String text = encoded.substring(1);
        switch (encoded.charAt(0)) {
            case 'B':
                return Boolean.valueOf(text);
            case 'I':
                return Integer.valueOf(text);
            case 'L':
                return Long.valueOf(text);
            case 'F':
                return Float.valueOf(text);
            case 'D':
                return Double.valueOf(text);
            case 'S':
                return text;
            default:
                throw new IllegalStateException("Unreadable Hawk value: " + encoded);
        }
    }

    private static void log(String message) {
        if (logLevel == LogLevel.FULL) {
            Log.d("Hawk", message);
        }
    }
}
