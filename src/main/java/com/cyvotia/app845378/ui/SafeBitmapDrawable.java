/*
 * Keeps its own reference to the bitmap it wraps, so it can check that bitmap before each draw.
 * Drawing is skipped while the bitmap is null or recycled, and isRecycled reports that same
 * condition. recycle frees the bitmap but keeps the reference, so later draws become no-ops.
 */
package com.cyvotia.app845378.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable that skips drawing once its bitmap has been recycled
 */
public class SafeBitmapDrawable extends BitmapDrawable {
    
    private Bitmap bmp;
    
    public SafeBitmapDrawable(Resources res, Bitmap bmp) {
        super(res, bmp);
        this.bmp = bmp;
    }
    
    @Override
    public void draw(Canvas canvas) {
        if (bmp != null && !bmp.isRecycled()) {
            super.draw(canvas);
        }
    }
    
    public boolean isRecycled() {
        // A null bitmap counts as recycled, matching the guard in draw.
        return bmp == null ? true : bmp.isRecycled();
    }
    
    public void recycle() {
        if (bmp != null) {
            bmp.recycle();
        }
    }
}
