package com.cyvotia.app845378.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      //Let it start the activity inside.
      //since we are "simulating" the tabs, we want the history to behave like the real tabs
      //so we pass the main activity data to the tabs
      Intent intent = new Intent(this, PhoneGapActivity.class);
      // The group's extras are forwarded so the embedded PhoneGapActivity receives the "section"
      // extra.
      intent.putExtras(getIntent().getExtras());
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The embedded activity's decor view becomes this group's content, keyed by the id
      // "PhoneGapActivity".
      View view = getLocalActivityManager().startActivity("PhoneGapActivity", intent).getDecorView();
      this.setContentView(view); 
   }
}
