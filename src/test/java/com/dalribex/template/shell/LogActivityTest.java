/*
 * Writes lines with FileLogger, then opens LogActivity to check that it shows the log, uploads it
 * as a file to the report URL, and clears it. The @Before method points the report URL at the test
 * API so each upload can be inspected there. Stopping the API makes an upload fail. When no log
 * exists, the screen closes with a toast.
 */
package com.dalribex.template.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalribex.template.AppDriver;
import com.dalribex.template.StandInTest;
import com.dalribex.template.ui.activity.LogActivity;
import com.zalleria.library.util.FileLogger;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The log screen: shows, uploads and clears the log FileLogger writes. */
public class LogActivityTest extends StandInTest {
    private final AppDriver driver = new AppDriver(false);

    @Before
    public void logServerHere() {
        // errorReportUrl is static, so it is pointed at the API before each test.
        LogActivity.errorReportUrl = api.base + "/ErrorReport.ashx";
    }

    @Test
    public void logIsShownUploadedAndCleared() {
        FileLogger.write("订单 1001 开锁失败");
        Activity screen = driver.start(LogActivity.class, new Intent());
        // The closing bracket checks that this line is the end of the shown text.
        assertTrue(driver.screen(), driver.screen().contains("订单 1001 开锁失败]"));

        driver.tap("上传");
        waitUntil(() -> "日志上传成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> report = api.requests.get(0).getValue();
        assertEquals("/ErrorReport.ashx", api.requests.get(0).getKey());
        assertEquals("ev_00000000", report.get("idc"));
        // The request's "file" field names the uploaded content stored in api.files.
        String uploaded = new String(api.files.get(report.get("file")), StandardCharsets.UTF_8);
        // The uploaded text has a header line and a phone time stamp added around the logged
        // lines.
        assertTrue(uploaded, uploaded.startsWith("{UploadLog}\n"));
        assertTrue(uploaded, uploaded.contains("订单 1001 开锁失败"));
        assertTrue(uploaded, uploaded.contains("Phone Datetime:"));

        driver.tap("清空");
        assertEquals("清空", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // After clearing, reading the log file returns null, the same as before anything was
        // written.
        assertNull(LogActivity.readLogFile());
    }

    @Test
    public void noLogClosesTheScreenAndAFailedUploadIsReported() {
        Activity empty = driver.start(LogActivity.class, new Intent());
        assertEquals("日志文件没有发现", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());

        FileLogger.write("line");
        Activity screen = driver.start(LogActivity.class, new Intent());
        // Stopped before the tap, so the upload gets no reply.
        api.stop();
        driver.tap("上传");
        waitUntil(() -> "日志上传失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed upload leaves the screen open.
        assertFalse(screen.isFinishing());
    }
}
