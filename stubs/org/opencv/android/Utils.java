package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Stand-in for OpenCV's Android-only helper (not in Debian's OpenCV jar): copies pixels between a
 * Bitmap and a Mat, in Java.
 */
public class Utils {

    /** Fills mat with the bitmap's pixels as an RGBA CV_8UC4 Mat of the bitmap's size. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] argb = new int[w * h];
        bmp.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < argb.length; i++) {
            rgba[4 * i] = (byte) (argb[i] >> 16);
            rgba[4 * i + 1] = (byte) (argb[i] >> 8);
            rgba[4 * i + 2] = (byte) argb[i];
            rgba[4 * i + 3] = (byte) (argb[i] >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /** Writes a CV_8UC1 (grey) or CV_8UC4 (RGBA) Mat of the bitmap's size into the bitmap. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int w = mat.cols(), h = mat.rows(), channels = mat.channels();
        if (w != bmp.getWidth() || h != bmp.getHeight() || (channels != 1 && channels != 4)
                || mat.depth() != CvType.CV_8U) {
            throw new IllegalArgumentException("Mat " + mat + " does not fit the bitmap");
        }
        byte[] data = new byte[w * h * channels];
        mat.get(0, 0, data);
        int[] argb = new int[w * h];
        for (int i = 0; i < argb.length; i++) {
            if (channels == 1) {
                int v = data[i] & 0xFF;
                argb[i] = 0xFF000000 | v << 16 | v << 8 | v;
            } else {
                argb[i] = (data[4 * i + 3] & 0xFF) << 24 | (data[4 * i] & 0xFF) << 16
                        | (data[4 * i + 1] & 0xFF) << 8 | (data[4 * i + 2] & 0xFF);
            }
        }
        bmp.setPixels(argb, 0, w, 0, 0, w, h);
    }
}
