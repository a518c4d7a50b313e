// Stand-in for Hawk's Storage: where Hawk keeps its encoded values.
package com.orhanobut.hawk;

public interface Storage {

    boolean put(String key, String value);

    /** The stored value, or null when key has none. */
    String get(String key);
}
