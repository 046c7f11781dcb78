/*
 * Reset-button listener that empties both the question and answer fields of the security-question
 * dialog; nothing is saved or dismissed.
 */
package com.us.protector.applock.customview;

import android.view.View;
import android.widget.EditText;

final class ClearFieldsListener implements View.OnClickListener {
   private final EditText questionInput;
   private final EditText answerInput;

   ClearFieldsListener(EditText questionInput, EditText answerInput) {
      this.questionInput = questionInput;
      this.answerInput = answerInput;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public final void onClick(View v) {
      questionInput.setText("");
      answerInput.setText("");
   }
}
