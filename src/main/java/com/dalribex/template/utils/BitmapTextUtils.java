package com.dalribex.template.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws a short text, such as the number of cars at a lot, onto a copy of a marker icon.
 */
public class BitmapTextUtils {

    /** Returns a new bitmap: the icon with the text centred in white on its upper part. */
    public static Bitmap drawText(Bitmap bitmap, String text, Context context) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = result.getHeight() * 0.4f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, result.getWidth() / 2f, baseline, paint);
        return result;
    }
}
