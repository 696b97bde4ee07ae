// Stand-in for the Socialize SDK's ActionBarOptions: accepts the options the app sets.
package com.socialize.ui.actionbar;

public class ActionBarOptions {
	public void setAddScrollView(boolean addScrollView) {
	}
}
