/*
 * OK-button listener for the security-question dialog. It reads both fields and, if either is
 * empty, shakes the empty ones and keeps the dialog open. When both have text, it stores the
 * question and answer in secure preferences and closes. The stored answer is the one
 * AnswerCheckListener later compares against.
 */
package com.us.protector.applock.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import unnamed.AppConstants;
import unnamed.SecurePrefs;

final class SaveAnswerListener implements View.OnClickListener {
   private final Context context;
   private final EditText questionInput;
   private final EditText answerInput;
   private final Dialog dialog;

   SaveAnswerListener(Context context, EditText questionInput, EditText answerInput, Dialog dialog) {
      this.context = context;
      this.questionInput = questionInput;
      this.answerInput = answerInput;
      this.dialog = dialog;
   }

   /**
    * Saves security question and its answer to preferences.
    * <p/>
    * {@inheritDoc}
    */
   @Override
   public final void onClick(View v) {
      SecurePrefs prefs = new SecurePrefs(context.getApplicationContext(), AppConstants.PREFS_NAME);
      String question = questionInput.getText().toString();
      String answer = answerInput.getText().toString();

      // Every empty field is shaken, not just the first; for example, the question "Pet?" with an
      // empty answer shakes only the answer field.
      if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
         if (TextUtils.isEmpty(question)) {
            questionInput.startAnimation(PasswordRecoveryDialogs.shakeAnimation);
         }
         if (TextUtils.isEmpty(answer)) {
            answerInput.startAnimation(PasswordRecoveryDialogs.shakeAnimation);
         }
      } else {
         // A new pair replaces any earlier question and answer stored under the same keys.
         prefs.putString(AppConstants.KEY_QUESTION, question);
         prefs.putString(AppConstants.KEY_ANSWER, answer);
         dialog.dismiss();
      }
   }
}
