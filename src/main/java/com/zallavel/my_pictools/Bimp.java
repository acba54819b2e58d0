/*
 * Loads an image file at reduced size. It first reads only the dimensions, then decodes with the
 * smallest power-of-two sample size that brings both sides to 1000 pixels or less.
 */
package com.zallavel.my_pictools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Bitmap helpers for picked or taken photos.
 */
public class Bimp {

    /**
     * 读取本地图片并按2的倍数缩小，直到宽高都不超过1000像素
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; that stream
        // is used up, so a second one is opened for the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int i = 0;
        Bitmap bitmap = null;
        while (true) {
            // Example: for 3000x2000, i=0 and i=1 fail (3000, then 1500 wide), and i=2 gives
            // 750x500, so the sample size is 4. For a file that is not an image, both sizes are
            // -1, the test passes at i=0, and decodeStream returns null.
            if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
                in = new BufferedInputStream(new FileInputStream(new File(path)));
                // The decoder works with power-of-two sample sizes, so 2^i matches the shifts
                // tested above.
                options.inSampleSize = (int) Math.pow(2.0D, i);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeStream(in, null, options);
                in.close();
                break;
            }
            i += 1;
        }
        return bitmap;
    }
}
