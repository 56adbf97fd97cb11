/*
 * Robolectric stand-in for RenderScript's Allocation, which computes nothing under Robolectric:
 * it keeps the cells that copyFromUnchecked hands in, so that ShadowScriptIntrinsic3DLUT can look
 * them up. On a phone RenderScript does this itself.
 */
package com.ixrovel.dslrcamera.shadows;

import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Allocation.class)
public class ShadowAllocation {
    int[] cells;

    @Implementation
    protected void copyFromUnchecked(int[] d) {
        cells = d.clone();
    }
}
