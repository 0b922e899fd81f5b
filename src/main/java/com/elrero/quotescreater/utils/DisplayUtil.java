package com.elrero.quotescreater.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.content.FileProvider;

import com.elrero.quotescreater.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Screen sizes, string preferences (the same file as BaseActivity.pref) and image helpers.
 */
public class DisplayUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getPref(Context context, String key, String def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, def);
    }

    public static void setPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String nullSafe(String value) {
        return value == null ? "" : value;
    }

    public static float getSpFromPixel(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Writes the bitmap as a JPEG into the cache and returns a content Uri (FileProvider) that a
     * share target can read; null when the file can't be written.
     */
    public static Uri convertbitmaptoUri(Context context, Bitmap bitmap) {
        File file = new File(context.getCacheDir(), "shared/quote.jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * Returns a copy of the image with the watermark drawn in its bottom-right corner.
     */
    public static Bitmap addWatermark(Resources res, Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap watermark = BitmapFactory.decodeResource(res, R.drawable.watermark);
        int margin = result.getWidth() / 40;
        new Canvas(result).drawBitmap(watermark, result.getWidth() - watermark.getWidth() - margin,
                result.getHeight() - watermark.getHeight() - margin, null);
        return result;
    }
}
