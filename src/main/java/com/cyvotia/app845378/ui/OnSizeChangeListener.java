/*
 * Abstract callback taking a view and four int values x, y, w and h.
 */
package com.cyvotia.app845378.ui;

import android.view.View;

public abstract class OnSizeChangeListener
{    
    public abstract void onSizeChanged(View view, int x, int y, int w, int h);
}
