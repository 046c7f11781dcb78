/*
 * Each click starts a new thread that runs the fragment as its Runnable, so repeated clicks run it
 * concurrently.
 */
package com.us.protector.applock.fragment;

import android.view.View;

final class ThreadClickListener implements View.OnClickListener {
  final AddApplicationFragment fragment;
  
  ThreadClickListener(AddApplicationFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v) {
    new Thread(this.fragment).start();
  }
}
