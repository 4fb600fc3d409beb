package com.lk.sdk.ut;

import android.app.Application;
import android.util.Log;

import com.lk.sdk.net.DataService;

/**
 * Reports an uncaught exception through DataService.exceptionRecord, then hands it to the handler
 * that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            DataService.exceptionRecord(ex.toString(), Log.getStackTraceString(ex));
            // The report is sent on another thread; give it a moment before the process goes.
            Thread.sleep(1500);
        } catch (Throwable ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
