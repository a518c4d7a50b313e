// Stand-in for Glide 3's Glide entry point: starts requests, and cancels the one bound to a target.
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.request.target.SimpleTarget;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class Glide {

    private static Glide instance;

    /** The request currently bound to each target; a flag set to true cancels it. */
    private static final Map<SimpleTarget<?>, AtomicBoolean> active = new IdentityHashMap<>();

    static final ExecutorService decodeExecutor = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide-decode");
        thread.setDaemon(true);
        return thread;
    });

    private Glide() {
    }

    public static synchronized Glide get(Context context) {
        if (instance == null) {
            instance = new Glide();
        }
        return instance;
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    /** Cancels the request bound to target, so it receives nothing more. */
    public static void clear(SimpleTarget<?> target) {
        synchronized (active) {
            AtomicBoolean cancelled = active.remove(target);
            if (cancelled != null) {
                cancelled.set(true);
            }
        }
    }

    /**
     * Nothing is held in memory between requests (each load decodes afresh), so there is nothing
     * to release.
     */
    public void clearMemory() {
    }

    /** Binds a new request to target, cancelling the one it had. Returns the new cancel flag. */
    static AtomicBoolean bind(SimpleTarget<?> target) {
        AtomicBoolean cancelled = new AtomicBoolean(false);
        synchronized (active) {
            AtomicBoolean previous = active.put(target, cancelled);
            if (previous != null) {
                previous.set(true);
            }
        }
        return cancelled;
    }

    /** Unbinds target if cancelled is still its current request. */
    static void finished(SimpleTarget<?> target, AtomicBoolean cancelled) {
        synchronized (active) {
            if (active.get(target) == cancelled) {
                active.remove(target);
            }
        }
    }
}
