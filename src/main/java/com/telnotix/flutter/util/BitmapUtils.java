/*
 * Loads a bitmap from a file path, and writes one to disk as a PNG.
 */
package com.telnotix.flutter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Writes the bitmap as PNG to dir/name, making the folder first.
     */
    public static void saveBitmap(String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        // The result is not checked; if the folder cannot be made, opening the stream throws and
        // the failure is only logged.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.w("BitmapUtils", "cannot save " + name, e);
        }
    }
}
