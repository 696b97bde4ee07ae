/*
 * Ends a failed reload by hiding the progress indicator, showing the refresh control, and opening
 * an error dialog with the message's text value, the key FeedLoadCallBack.onError fills with the
 * result description.
 */
package com.cyvotia.app845378.feed.handler;

import android.os.Message;
import android.view.View;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.message.IMessageHandler;
import com.cyvotia.app845378.util.DialogUtils;

public class FeedReloadErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View imgProgress = activity.findViewById(R.id.slider_progress);
        imgProgress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);
        String msg = message.getData().getString("text");
        DialogUtils.errorDialog(activity, msg);
    }

}
