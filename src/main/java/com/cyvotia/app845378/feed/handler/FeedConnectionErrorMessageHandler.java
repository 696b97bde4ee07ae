/*
 * Shows the error view for a connection failure. A fixed "No Internet Connection" text goes into
 * both the error and slider text views, the progress indicator is hidden and the refresh control
 * is shown. The view and section values from the message are passed to showView so the error view
 * knows which list to return to.
 */
package com.cyvotia.app845378.feed.handler;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;
import com.cyvotia.app845378.message.IMessageHandler;

public class FeedConnectionErrorMessageHandler implements IMessageHandler {

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        TextView txt = (TextView) activity.findViewById(R.id.slider_text);
        TextView error = (TextView) activity.findViewById(R.id.error_text);

        // Unlike FeedErrorMessageHandler, this handler does not read the result code, so the text
        // is the same for every connection failure.
        int viewId = message.getData().getInt("view");
        String section = message.getData().getString("section");

        String resultDescription = "No Internet Connection";

        error.setText(resultDescription);
        txt.setText(resultDescription);

        View imgRefresh = activity.findViewById(R.id.slider_refresh);
        View imgProgress = activity.findViewById(R.id.slider_progress);
        imgProgress.setVisibility(View.GONE);
        imgRefresh.setVisibility(View.VISIBLE);

        SystemManager.getInstance().getViewSystem().showView(R.id.errorview, viewId, section);
    }

}
