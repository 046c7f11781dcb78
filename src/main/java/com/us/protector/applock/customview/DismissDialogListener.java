/*
 * Click listener that closes the dialog it was built with, used for the recovery dialog's cancel
 * button.
 */
package com.us.protector.applock.customview;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
   private final Dialog dialog;

   DismissDialogListener(Dialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View v) {
      dialog.dismiss();
   }
}
