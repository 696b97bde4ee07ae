/*
 * Declares a callback that handles an Android Message for a given BaseActivity.
 */
package com.cyvotia.app845378.message;

import android.os.Message;

import com.cyvotia.app845378.activity.BaseActivity;

public interface IMessageHandler {
    public void handleMessage(BaseActivity activity, Message msg);
}
