/*
 * Toggles the fragment's expandable panel: when it is visible, a click sets it to GONE; any other
 * state, INVISIBLE included, becomes VISIBLE.
 */
package com.us.protector.applock.fragment;

import android.view.View;

final class VisibilityToggleListener implements View.OnClickListener {
  final AddApplicationFragment fragment;
  
  VisibilityToggleListener(AddApplicationFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View v) {
    if (this.fragment.expandablePanel.getVisibility() != View.VISIBLE) {
      this.fragment.expandablePanel.setVisibility(View.VISIBLE);
    } else {
      this.fragment.expandablePanel.setVisibility(View.GONE);
    }
  }
}
