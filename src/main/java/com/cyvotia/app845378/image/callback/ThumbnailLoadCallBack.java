/*
 * A loading callback that asks a BaseActivity source to reload its list adapter, through its
 * message handler, once a thumbnail load completes. Errors go to ErrorHandler, and the other hooks
 * do nothing.
 */
package com.cyvotia.app845378.image.callback;

import android.content.Context;

import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.error.ErrorHandler;
import com.cyvotia.app845378.event.ICallback;
import com.cyvotia.app845378.image.cache.ImageCacheRef;
import com.cyvotia.app845378.message.Messages;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef>
{
    private Context source;
    
    public ThumbnailLoadCallBack(Context source)
    {
        this.source = source;
    }
    
    @Override
    public void onCompleteUI(ImageCacheRef object, Integer token) {}

    @Override
    public final void onMessage(String message) {}

    /**
     * onMessage is a final no-op here, so the "Error" text goes nowhere and only ErrorHandler sees
     * the exception.
     */
    @Override
    public void onError(Exception e, Integer token)
    {
        onMessage("Error");
        ErrorHandler.handleException(e);
    }

    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer token)
    {
        // Only a BaseActivity source gets LIST_ADAPTER_RELOAD; other contexts receive no notice.
        if (source instanceof BaseActivity)
            ((BaseActivity)source).getMessageHandler().sendEmptyMessage(Messages.LIST_ADAPTER_RELOAD);
    }
    
}
