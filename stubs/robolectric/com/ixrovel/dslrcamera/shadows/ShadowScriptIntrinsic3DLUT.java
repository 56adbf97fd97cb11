/*
 * Robolectric stand-in for RenderScript's ScriptIntrinsic3DLUT, which computes nothing under
 * Robolectric: forEach looks every input pixel up in the LUT allocation in Java, with trilinear
 * interpolation between the cube's cells as the intrinsic does, and keeps the input's alpha. The
 * allocations are bitmap-backed, so the result lands in the output allocation's bitmap.
 */
package com.ixrovel.dslrcamera.shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(ScriptIntrinsic3DLUT.class)
public class ShadowScriptIntrinsic3DLUT {
    @RealObject
    ScriptIntrinsic3DLUT realScript;

    @Implementation
    protected void forEach(Allocation ain, Allocation aout) {
        Allocation lut = ReflectionHelpers.getField(realScript, "mLUT");
        // cells is null unless the LUT went in through the int[] copyFromUnchecked that
        // ShadowAllocation records; the real intrinsic uses the LUT however it was filled.
        int[] cells = ((ShadowAllocation) Shadow.extract(lut)).cells;
        Type type = lut.getType();
        int[] dims = {type.getX(), type.getY(), type.getZ()};
        // Both allocations must be bitmap-backed here or mBitmap is null and this fails, whereas
        // the intrinsic runs on any RGBA allocation.
        Bitmap in = ReflectionHelpers.getField(ain, "mBitmap");
        Bitmap out = ReflectionHelpers.getField(aout, "mBitmap");
        int[] pixels = new int[in.getWidth() * in.getHeight()];
        in.getPixels(pixels, 0, in.getWidth(), 0, 0, in.getWidth(), in.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Red, green and blue are the cube's x, y and z coordinates.
            float[] coord = {(p >> 16 & 0xFF), (p >> 8 & 0xFF), (p & 0xFF)};
            int[] low = new int[3];
            float[] weight = new float[3];
            for (int a = 0; a < 3; a++) {
                coord[a] = coord[a] * (dims[a] - 1) / 255f;
                low[a] = (int) coord[a];
                weight[a] = coord[a] - low[a];
            }
            float[] sum = new float[3];
            for (int corner = 0; corner < 8; corner++) {
                float w = 1;
                int[] at = new int[3];
                for (int a = 0; a < 3; a++) {
                    boolean high = (corner >> a & 1) == 1;
                    at[a] = high ? Math.min(low[a] + 1, dims[a] - 1) : low[a];
                    w *= high ? weight[a] : 1 - weight[a];
                }
                // A cell is a U8_4 of red, green, blue, alpha, the int's low byte first.
                int cell = cells[at[0] + dims[0] * (at[1] + dims[1] * at[2])];
                for (int c = 0; c < 3; c++) {
                    sum[c] += w * (cell >> (8 * c) & 0xFF);
                }
            }
            pixels[i] = (p & 0xFF000000) | Math.round(sum[0]) << 16 | Math.round(sum[1]) << 8 | Math.round(sum[2]);
        }
        out.setPixels(pixels, 0, in.getWidth(), 0, 0, in.getWidth(), in.getHeight());
    }
}
