/*
 * Robolectric stand-in for GPUImage, which renders with OpenGL ES that Robolectric lacks. It keeps
 * the filter and, for GPUImageGaussianBlurFilter, blurs in Java as the filter's shader does: nine
 * taps, blurSize pixels apart, across and then down. On a phone GPUImage does it.
 */
package com.ixrovel.dslrcamera.shadows;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@Implements(className = "jp.co.cyberagent.android.gpuimage.GPUImage", isInAndroidSdk = false)
public class ShadowGPUImage {
    static final float[] WEIGHTS = {0.05f, 0.09f, 0.12f, 0.15f, 0.18f, 0.15f, 0.12f, 0.09f, 0.05f};
    GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // Reads blurSize from the filter that was set, so a filter without that field, or no
        // filter, fails here; GPUImage renders any filter.
        float blurSize = ReflectionHelpers.getField(filter, "blurSize");
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pixels = blur(blurSize, pixels, w, h, 1, 0);
        pixels = blur(blurSize, pixels, w, h, 0, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    static int[] blur(float blurSize, int[] pixels, int w, int h, int dx, int dy) {
        int[] out = new int[pixels.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float[] sum = new float[4];
                for (int k = -4; k <= 4; k++) {
                    // Each tap is rounded to a whole pixel and clamped at the edge, whereas the
                    // shader samples at fractional offsets between pixels.
                    int sx = Math.min(w - 1, Math.max(0, x + Math.round(k * blurSize * dx)));
                    int sy = Math.min(h - 1, Math.max(0, y + Math.round(k * blurSize * dy)));
                    int p = pixels[sy * w + sx];
                    for (int c = 0; c < 4; c++) {
                        sum[c] += WEIGHTS[k + 4] * (p >>> (8 * c) & 0xFF);
                    }
                }
                int v = 0;
                for (int c = 0; c < 4; c++) {
                    v |= Math.min(255, Math.round(sum[c])) << (8 * c);
                }
                out[y * w + x] = v;
            }
        }
        return out;
    }
}
