// Stand-in for Hawk's LogLevel: FULL logs every put and get.
package com.orhanobut.hawk;

public enum LogLevel {
    FULL
}
