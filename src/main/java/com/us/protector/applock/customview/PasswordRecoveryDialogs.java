package com.us.protector.applock.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.us.protector.applock.R;

/**
 * Utility class that provides dialogs to recover password.
 */
public final class PasswordRecoveryDialogs {
	/**
	 * shake animation.
	 */
	static Animation shakeAnimation;

	/**
	 * Shows password recovery dialog.
	 * 
	 * @param context
	 *           activity showing the dialog
	 * @param title
	 *           security question shown in the dialog
	 * @param type
	 *           mode of activity
	 * 
	 */

	public static void showRecoveryQuestionDialog(final Activity context, final String title, final String type) {
		// Full-height dialog asking the saved security question. Cancel closes it, and OK checks
		// the answer.
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.getWindow();
		// Features must be requested before setContentView, otherwise the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fogot_pass_dialog);

		TextView question = (TextView) dialog.findViewById(R.id.id_question_pass);
		question.setText(title);

		// Static and reloaded on each show. The listeners read it when clicked, so it has to be
		// set before any click.
		shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
		final EditText answerInput = (EditText) dialog.findViewById(R.id.id_edit_text_answer);

		Button cancelButton = (Button) dialog.findViewById(R.id.dialog_fogot_cancel);
		cancelButton.setOnClickListener(new DismissDialogListener(dialog));

		Button okButton = (Button) dialog.findViewById(R.id.dialog_fogot_ok);
		okButton.setOnClickListener(new AnswerCheckListener(context, answerInput, type, dialog));

		dialog.show();
	}

	/**
	 * Shows a dialog to set the security question and its answer.
	 * 
	 * @param context
	 *           application context
	 * @param isCancel
	 *           whether the dialog can be cancelled
	 */
	public static void showQuestionAnswerDialog(final Context context, final boolean isCancel) {
		// Dialog for entering the question and answer. Reset clears both fields, and OK saves
		// them.
		final Dialog dialog = new Dialog(context, R.style.FullHeightDialog);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.question_answer_dialog);

		final EditText questionInput = (EditText) dialog.findViewById(R.id.id_edit_text_question);
		final EditText answerInput = (EditText) dialog.findViewById(R.id.id_edit_text_answer);

		shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);

		Button resetButton = (Button) dialog.findViewById(R.id.question_answer_reset);
		resetButton.setOnClickListener(new ClearFieldsListener(questionInput, answerInput));

		Button okButton = (Button) dialog.findViewById(R.id.question_answer_ok);
		okButton.setOnClickListener(new SaveAnswerListener(context, questionInput, answerInput, dialog));

		// Only this dialog's cancelability is configurable. The recovery dialog keeps the default.
		dialog.setCancelable(isCancel);
		dialog.show();
	}
}
