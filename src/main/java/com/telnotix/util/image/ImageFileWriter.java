package com.telnotix.util.image;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a cropped picture to goods_image.jpg on external storage, the file the album reads back.
 */
public class ImageFileWriter {

    public static void write(byte[] data) {
        File file = new File(Environment.getExternalStorageDirectory(), "goods_image.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
