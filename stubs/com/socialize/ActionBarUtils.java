// Stand-in for the Socialize SDK's ActionBarUtils: puts a plain share bar under the given layout.
package com.socialize;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

public class ActionBarUtils {
	/**
	 * Ignores options and listener, and Share only logs, while the real Socialize bar applies the
	 * options and opens sharing.
	 */
	public static View showActionBar(Activity parent, int resId, final Entity entity, ActionBarOptions options, Object listener) {
		View content = LayoutInflater.from(parent).inflate(resId, null);

		LinearLayout layout = new LinearLayout(parent);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout bar = new LinearLayout(parent);
		bar.setOrientation(LinearLayout.HORIZONTAL);

		TextView name = new TextView(parent);
		name.setText(entity.getDisplayName());
		bar.addView(name, new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		Button share = new Button(parent);
		share.setText("Share");
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.i("ActionBarUtils", "Share " + entity.getKey());
			}
		});
		bar.addView(share, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		layout.addView(bar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}
}
