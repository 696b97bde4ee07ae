/*
 * Handles the error page's button by going back in history when possible and otherwise showing a
 * view chosen by the error view's tag.
 */
package com.cyvotia.app845378.error;

import android.view.View;
import android.widget.TextView;

import com.cyvotia.app845378.R;
import com.cyvotia.app845378.SystemManager;
import com.cyvotia.app845378.activity.BaseActivity;

public class ErrorPageButtonClickListener implements View.OnClickListener {

	private BaseActivity context;

	public ErrorPageButtonClickListener(BaseActivity context) {
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// sneakPrevious returning false means there was no earlier entry, so the fallback view is
		// shown instead.
		if (!SystemManager.getInstance().getHistorySystem().sneakPrevious(context)) {
			int targetView = R.id.feedview;
			View errorPage = SystemManager.getInstance().getViewSystem().getView(R.id.errorview);
			if(errorPage != null && errorPage.getTag() != null){
				// The tag must be an Object[] holding an Integer view id at index 0 and an
				// optional String at index 1 that is placed in slider_text. Without a tag the feed
				// view is shown.
				Object[] tag = (Object[])errorPage.getTag();
				targetView = (Integer)tag[0]; 
				if(tag.length > 1){
					String text = (String)tag[1];
					TextView txt = (TextView)context.findViewById(R.id.slider_text);
					txt.setText(text);
				}
			}
			SystemManager.getInstance().getViewSystem().showView(
					targetView);
		}
	}				
}
