/*
 * Each click creates a fresh ScanTask from the given fragment, passing a zero byte, and calls
 * execute with no arguments.
 */
package com.us.protector.applock.fragment;

import android.view.View;

final class ScanClickListener implements View.OnClickListener {
  final AddApplicationFragment fragment;
  
  ScanClickListener(AddApplicationFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v) {
      fragment.new ScanTask((byte) 0).execute(new Void[0]);
  }
}
