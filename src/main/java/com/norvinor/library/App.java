/*
 * Sets up process-wide statics in onCreate, the application context and a Handler on the main
 * looper, then starts Baidu Mobile Stats auto tracing and the lifecycle manager.
 */
package com.norvinor.library;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import base.app.lifecycle.AppLifecycleManager;

import com.baidu.mobstat.StatService;

public class App extends Application {

    /**
     * Both statics are null until onCreate runs, so the getters return null before then.
     */
    private static Context appContext;
    private static Handler mainHandler;

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        mainHandler = new Handler(Looper.getMainLooper());
        StatService.autoTrace(this);
        AppLifecycleManager.getInstance().init(this);
    }
}
