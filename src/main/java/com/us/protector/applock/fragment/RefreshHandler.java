/*
 * Every message, whatever it holds, makes the fragment's adapter redraw; the no-argument
 * constructor binds the handler to the creating thread's looper.
 */
package com.us.protector.applock.fragment;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
  final AddApplicationFragment fragment;
  
  RefreshHandler(AddApplicationFragment fragment) {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    this.fragment.adapter.notifyDataSetChanged();
    super.handleMessage(msg);
  }
}
