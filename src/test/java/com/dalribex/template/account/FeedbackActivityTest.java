/*
 * Tests FeedbackActivity with a logged-in user whose order 5001 sits in the server state. The user
 * adds one photo from the gallery and one from the camera, then submits text. Gallery is
 * registered under the MediaStore authority, so a picked content URI resolves to a file that
 * picture() wrote. Each photo step taps the grid's last cell, picks a source row and answers the
 * started activity by hand.
 */
package com.dalribex.template.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.dalribex.template.R;
import com.dalribex.template.ui.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import commonlibrary.util.PhotoFileUtils;

/** Feedback on a trip: the text, photos from the gallery and the camera, and the submit. */
public class FeedbackActivityTest extends AccountTest {

    /** The phone's media store: one picture, kept in a file. */
    public static class Gallery extends ContentProvider {
        /**
         * The file path the cursor returns. It is set before the gallery pick.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Whatever the query, returns one row with only the DATA column, holding path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Taps the grid's last cell and picks the source row, then answers the started activity with
     * RESULT_OK. It waits for the grid to gain a cell: with last = 0 it waits for 2.
     */
    private void addPhoto(FeedbackActivity screen, String source, Intent result) {
        GridView grid = screen.findViewById(R.id.imgView);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        tapItem(source);
        answer(screen, Activity.RESULT_OK, result);
        waitUntil(() -> grid.getAdapter().getCount() == last + 2);
    }

    @Test
    public void feedbackWithPhotosOnATrip() {
        String customer = logIn("13800001111").getData().getId();
        api.state.orders.put("5001", JSONObject.parseObject("{'id':'5001','status':50,'customerId':'" + customer + "'}"));
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        // A plain Activity serves as the caller for start2; follow then takes the FeedbackActivity
        // it started.
        driver.current = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackActivity.start2(driver.current, "5001");
        FeedbackActivity screen = (FeedbackActivity) driver.follow(1000);

        Gallery.path = picture(PhotoFileUtils.getPhotoPath("picked.jpg"), 320, 240).getPath();
        addPhoto(screen, "从相册选择", new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The camera result carries no data, so the photo is written beforehand at the default
        // photo path.
        picture(PhotoFileUtils.getPhotoPath(), 200, 200);
        addPhoto(screen, "拍照", null);

        // Trimmed, this text has 9 characters, which is under 10, so the submit is refused with a
        // toast.
        type(R.id.etFeedback, " 车内有异味，请检查 ");
        driver.tap("提交");
        assertEquals("请输入至少10个字", toast());
        // 11 characters, shown by the counter as 11/300.
        type(R.id.etFeedback, "车内有异味，空调不制冷");
        assertTrue(driver.screen().contains("[11/300]"));
        driver.tap("提交");
        waitUntil(() -> screen.isFinishing());
        assertEquals("提交成功，感谢您的反馈", toast());
        JSONObject feedback = api.state.feedbacks.get(0);
        assertEquals("5001 1 车内有异味，空调不制冷", feedback.getString("orderId") + " " + feedback.getString("type") + " " + feedback.getString("customerFeed"));
        // feedImgs is a JSON object. Its pic1 and pic2 must name files that the server received.
        JSONObject photos = JSONObject.parseObject(feedback.getString("feedImgs"));
        assertEquals(2, photos.size());
        assertTrue(api.files.containsKey(photos.getString("pic1")) && api.files.containsKey(photos.getString("pic2")));
    }
}
