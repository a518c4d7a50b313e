// Stand-in for Firebase's FirebaseInstanceId: a locally generated, persisted installation id; no messaging token without the Firebase service.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Keeps one instance per process and a random id in private preferences; unlike Firebase, which
 * takes its context from the default FirebaseApp and throws when that app is not initialized, this
 * stub finds the application through ActivityThread by reflection and throws IllegalStateException
 * only when none is running.
 */
public class FirebaseInstanceId {

    private static final String PREFS = "com.google.firebase.iid.FirebaseInstanceId";
    private static final String KEY_ID = "id";

    private static FirebaseInstanceId instance;

    private final Context context;
    private String id;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(currentApplication());
        }
        return instance;
    }

    /**
     * Made from 16 random bytes on first use and kept in this app's preferences, so it stays the
     * same until the app data is cleared.
     */
    public synchronized String getId() {
        if (id == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_ID, null);
            if (id == null) {
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                prefs.edit().putString(KEY_ID, id).commit();
            }
        }
        return id;
    }

    /** Always fails: a token needs the Firebase messaging service, which this build does not reach. */
    public Task<InstanceIdResult> getInstanceId() {
        return new FailedTask<>(new IOException("SERVICE_NOT_AVAILABLE"));
    }

    private static Context currentApplication() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return application;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to keep the instance id in", e);
        }
        throw new IllegalStateException("No application to keep the instance id in");
    }

    private static final class FailedTask<TResult> extends Task<TResult> {

        private final Exception exception;

        FailedTask(Exception exception) {
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public TResult getResult() {
            throw new IllegalStateException("Task failed", exception);
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
            return this;
        }
    }
}
