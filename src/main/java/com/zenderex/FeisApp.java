/*
 * Initializes Firebase and starts an ANR watchdog with a 2000 ms timeout that reports only
 * main-thread stalls, then stores itself for the static getInstance getter.
 */
package com.zenderex;

import android.app.Application;

import com.zenderex.exceptions.AnrListener;
import com.github.anrwatchdog.ANRWatchDog;
import com.google.firebase.FirebaseApp;

public class FeisApp extends Application {
    private static FeisApp feisApp;
    public static boolean isPlaying = false;
    public static FeisApp getInstance() {
        return feisApp;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        new ANRWatchDog(2000)
                .setANRListener(AnrListener.INSTANCE)
                .setReportMainThreadOnly()
                .start();

        // getInstance returns null until this line has run.
        feisApp = FeisApp.this;
    }
}
