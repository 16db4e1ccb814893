/*
 * Makes Robolectric allocations created from bitmaps keep that bitmap, so ShadowBlurScript can
 * read and write real pixels through them. createFromBitmap runs the real method and records the
 * bitmap on its shadow, bitmapOf reads it back, and copyTo copies its pixels into a target.
 */
package com.garrilio.clockphotocollage;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Host stand-in for RenderScript, which Robolectric accepts but never computes: an allocation made
 * from a bitmap keeps that bitmap, so ShadowBlurScript can blur into it and copyTo hands it on.
 */
@Implements(Allocation.class)
public class ShadowBlurAllocation {

    /**
     * Null for allocations not made through createFromBitmap.
     */
    Bitmap bitmap;

    @Implementation
    protected static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        // The reflector calls the original method, not this shadowed one, which avoids recursion.
        Allocation allocation = reflector(AllocationReflector.class).createFromBitmap(rs, bitmap);
        ((ShadowBlurAllocation) Shadow.extract(allocation)).bitmap = bitmap;
        return allocation;
    }

    @Implementation
    protected void copyTo(Bitmap target) {
        // If the target is the bitmap already held, the blur has written into it and nothing needs
        // copying. Otherwise the target must be at least as large, or setPixels throws.
        if (target != bitmap) {
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            target.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    static Bitmap bitmapOf(Allocation allocation) {
        return ((ShadowBlurAllocation) Shadow.extract(allocation)).bitmap;
    }

    @ForType(Allocation.class)
    interface AllocationReflector {
        @Static
        @Direct
        Allocation createFromBitmap(RenderScript rs, Bitmap bitmap);
    }
}
