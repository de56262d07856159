/*
 * Each call opens the log file in append mode, writes one stamped line and closes it again, so no
 * stream stays open between calls. The class lock keeps lines from different threads from mixing.
 * A failure is reported to logcat through Logger2 and never reaches the caller.
 */
package com.zalleria.library.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import commonlibrary.application.BaseApplication;

/**
 * Appends time-stamped lines to the application's files dir/wsm.log, the file the log screen shows
 * and uploads.
 */
public class FileLogger {

    public static final String FILE_NAME = "wsm.log";

    public static synchronized void write(String msg) {
        BaseApplication app = BaseApplication.getInstance();
        // Without the application object there is no files folder, so the message is dropped.
        if (app == null) {
            return;
        }
        // A fixed locale keeps the stamp format the same whatever the device settings.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        Writer writer = null;
        try {
            // The second argument, true, appends to the file, which is created when missing.
            writer = new OutputStreamWriter(new FileOutputStream(new File(app.getFilesDir(), FILE_NAME), true), "UTF-8");
            writer.write(time + " " + msg + "\n");
        } catch (IOException e) {
            Logger2.logError("FileLogger: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
