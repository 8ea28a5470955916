package com.example.xld.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.example.xld.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/** Photo files of the ID form, kept in the app's external pictures folder. */
public class FileUtils {
    private static final AtomicInteger COUNT = new AtomicInteger();

    /** A new, unused path for a JPEG. */
    public static String generateImgePath() {
        File dir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + "_" + COUNT.incrementAndGet() + ".jpg").getPath();
    }

    /** Asks the system crop screen to crop src into out; the answer comes as requestCode. */
    public static void startPhotoZoom(Activity activity, File src, File out, int requestCode) {
        Uri source = FileProvider.getUriForFile(activity, UIUtils.getPackageName() + ".fileprovider", src);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 8);
        intent.putExtra("aspectY", 5);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /** Saves the bitmap as a JPEG of that quality and returns its path. */
    public static String saveBitmapByQuality(Bitmap bitmap, int quality) {
        String path = generateImgePath();
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            LogUtils.i("FileUtils", "save failed: " + e);
        }
        return path;
    }
}
