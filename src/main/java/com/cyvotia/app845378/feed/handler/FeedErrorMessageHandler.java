/*
 * Shows the error view for a failed feed load. The slider text gets a fixed heading, and the error
 * text comes from Result.getResultDescription for the message's result code. It then swaps the
 * progress indicator for the refresh control and passes the view and section from the message to
 * showView.
 */
package com.cyvotia.app845378.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.cache.Result;
import com.cyvotia.app845378.message.IMessageHandler;

public class FeedErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);

        // Bundle.getInt returns 0 when the key is absent, so a message without a result describes
        // code 0.
        int errorId = message.getData().getInt("result");
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = Result.getResultDescription(activity, errorId);

        error.setText(resultDescription);
        txt.setText("Aw Snap!");

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View imgProgress = activity.findViewById(R.id.slider_progress);
        imgProgress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }

}
