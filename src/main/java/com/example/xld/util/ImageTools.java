package com.example.xld.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.xld.MyApplication;

import java.io.IOException;
import java.io.InputStream;

public class ImageTools {
    /** The image at uri, or null when it can't be read. */
    public static Bitmap decodeUriAsBitmap(Uri uri) {
        try (InputStream in = MyApplication.getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
