/*
 * Installs one process-wide handler for uncaught exceptions that writes the crash to logcat and a
 * log file, then closes every registered activity and ends the process. init must run early,
 * because it saves the handler installed before it and then puts this single instance in its
 * place. uncaughtException sends each crash through handleException first. Since handleException
 * returns true for every input, the saved previous handler is never called.
 */
package com.dalribex.template;

import android.content.Context;
import android.util.Log;

import com.zalleria.library.util.ActivityRegistry;
import com.zalleria.library.util.FileLogger;
import com.zalleria.library.util.Logger2;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误日志.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Context appContext;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context c) {
        appContext = c;
        // The previous default handler must be read before the next line replaces it, or only this
        // instance would be left.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            boolean isHandler = handleException(ex);
            if (!isHandler && defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            } else {
                ActivityRegistry.getInstance().finishAll();
                // The process is killed with its own pid, and System.exit with status 1 follows.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean handleException(Throwable ex) {
        // A null throwable counts as handled, so nothing is logged.
        if (ex == null) {
            return true;
        }
        String msg = "以下异常信息导致程序崩溃:\n";
        // 在logcat中打印崩溃的异常日志.
        Logger2.logError(msg);
        Log.w(Logger2.tag, ex);
        FileLogger.write(msg);
        FileLogger.write(Log.getStackTraceString(ex));
        return true;
    }

}
