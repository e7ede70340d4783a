/*
 * Stand-in for the AppMetrica SDK, not the SDK itself: only the two members that Metrika calls.
 * It reports to no server; it logs the activation and each activity that resumes.
 */
package com.yandex.metrica;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class YandexMetrica {
    private static final String TAG = "YandexMetrica";
    private static String apiKey;

    public static void activate(Context context, String key) {
        apiKey = key;
        Log.i(TAG, "activated with key " + apiKey + " for " + context.getPackageName());
    }

    public static void enableActivityAutoTracking(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                Log.i(TAG, "resumed " + activity.getClass().getName() + " (key " + apiKey + ")");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }
}
