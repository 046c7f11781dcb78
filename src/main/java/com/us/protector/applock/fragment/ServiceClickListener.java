/*
 * A click starts GeniusService through the fragment's activity, shows the fragment's started
 * notice, then finishes that activity; the service is started before the activity closes.
 */
package com.us.protector.applock.fragment;

import android.content.Intent;
import android.view.View;

import com.us.protector.applock.service.GeniusService;

final class ServiceClickListener implements View.OnClickListener {
  final AddApplicationFragment fragment;
  
  ServiceClickListener(AddApplicationFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v) {
    this.fragment.activity.startService(new Intent(this.fragment.activity, GeniusService.class));
    this.fragment.serviceStartedNotice.show();
    this.fragment.activity.finish();
  }
}
