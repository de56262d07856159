/*
 * Starts a screen, then installs a security manager that records the exit status together with the
 * log file contents at the moment the process tries to exit, and refuses that exit. It then throws
 * from a new thread so the app's uncaught-exception handler runs. After the thread joins, the
 * security manager is removed in a finally block so later code can exit normally. The test then
 * checks the recorded status and log, that the process was killed, that the open screen is
 * finishing, and that the log screen shows the exception.
 */
package com.dalribex.template.shell;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalribex.template.AppDriver;
import com.dalribex.template.StandInTest;
import com.dalribex.template.ui.activity.AboutUsActivity;
import com.dalribex.template.ui.activity.LogActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/** An uncaught exception is logged to the file before the process ends. */
public class CrashHandlerTest extends StandInTest {

    @Test
    @SuppressWarnings("removal")
    public void uncaughtExceptionIsLoggedBeforeTheProcessEnds() throws Exception {
        AppDriver driver = new AppDriver(false);
        Activity open = driver.start(AboutUsActivity.class, new Intent());
        String[] logAtExit = {null};
        // the JVM running the tests stands for the process: its exit is seen, not done
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Reading the log at exit time proves the handler wrote the exception before
                // exiting; the status is put in front so the first assertion can check it is 1.
                logAtExit[0] = status + ":" + LogActivity.readLogFile();
                // Throwing stops the real exit, which would otherwise end the JVM running the
                // tests.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("车辆状态异常");
            });
            worker.start();
            worker.join();
        } finally {
            System.setSecurityManager(null);
        }
        assertTrue(logAtExit[0], logAtExit[0].startsWith("1:"));
        assertTrue(logAtExit[0], logAtExit[0].contains("以下异常信息导致程序崩溃"));
        assertTrue(logAtExit[0], logAtExit[0].contains("java.lang.IllegalStateException: 车辆状态异常"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(open.isFinishing());

        driver.start(LogActivity.class, new Intent());
        assertTrue(driver.screen(), driver.screen().contains("IllegalStateException: 车辆状态异常"));
    }
}
