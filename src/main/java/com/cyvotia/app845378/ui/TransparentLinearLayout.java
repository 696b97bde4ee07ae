/*
 * Holds an integer alpha, read from layout XML or set in code, and applies it to the background
 * drawable at the start of each child draw pass. Children are drawn without it. The value defaults
 * to 255 when the attribute is absent or the code constructor is used.
 */
package com.cyvotia.app845378.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app845378.R;

public class TransparentLinearLayout extends LinearLayout {
    
    private int alpha = 255;
   
    public TransparentLinearLayout(Context context) {
        super(context);
    }

    public TransparentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Read the alpha attribute of the TransparentLinearLayout styleable
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransparentLinearLayout);
        alpha = a.getInteger(R.styleable.TransparentLinearLayout_alpha, 255);
        // Frees the TypedArray after reading, as the framework requires.
        a.recycle();
    }
    
    @Override
    public final float getAlpha() {
        // Returns the stored integer rather than View's own alpha, so the value runs up to 255.0
        // and not 0 to 1.
        return alpha;
    }
    
    /**
     * Takes an int, so it overloads View.setAlpha(float) rather than overriding it; the new value
     * shows on the next draw.
     */
    public final void setAlpha(int alpha) {
        this.alpha = alpha;
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Set transparency on the background drawable, when there is one
        if (getBackground() != null) {
            getBackground().setAlpha(alpha);
        }

        super.dispatchDraw(canvas);
    }
    
}
