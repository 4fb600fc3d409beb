package com.lk.sdk.ut;

import android.content.Context;
import android.util.Log;

import com.lk.sdk.LinkingSDK;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

/**
 * Debug log of the login flow. In debug builds each line is also appended to passport.log in the
 * app's cache folder; LinkingSDK.onDestroy closes that file.
 */
public class PassportLog {
    public static Writer logWriter;

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        try {
            Context context = LinkingSDK.getInstance().mApplication;
            if (context == null || !Utils.isDebug()) {
                return;
            }
            if (logWriter == null) {
                logWriter = new FileWriter(new File(context.getCacheDir(), "passport.log"), true);
            }
            logWriter.write(System.currentTimeMillis() + " " + tag + ": " + msg + "\n");
            logWriter.flush();
        } catch (Exception e) {
            // A closed or broken file is opened again on the next line.
            logWriter = null;
        }
    }
}
