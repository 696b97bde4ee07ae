package com.cyvotia.app845378.provider;

import android.content.Context;

import com.cyvotia.app845378.event.ICallback;

/**
 * Defines how to get data given some kind of default.
 * 
 * @param <T> Return type of the data
 * @param <P> Providable type, defines what the input into provider is
 * @param <R> Result class, defines how we get back data
 */
public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {
    //!!! must call init before getting any data
    public void init(Context context);
    /**
     * The callback goes to the downloader; the status code on the returned result tells success
     * from failure.
     */
    public R getData(Context context, P providable, ICallback<?> callback);
    /**
     * Releases whatever init set up.
     */
    public void destroy(Context context);
}
