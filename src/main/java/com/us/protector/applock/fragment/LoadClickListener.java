/*
 * Each click creates a fresh LoadTask from the given fragment, passing a zero byte, and calls
 * execute with no arguments.
 */
package com.us.protector.applock.fragment;

import android.view.View;

final class LoadClickListener implements View.OnClickListener {
  final AddApplicationFragment fragment;
  
  LoadClickListener(AddApplicationFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v) {
    fragment.new LoadTask((byte) 0).execute(new Void[0]);
  }
}
