/*
 * Activity where the user draws a new unlock pattern, draws it again to confirm, and saves it.
 * Each Stage constant bundles the header, footer text, both footer buttons and whether the pattern
 * view takes input; setStage applies them, while NewPatternListener callbacks and footer clicks
 * move between stages. The stage and the chosen pattern survive recreation through the
 * instance-state bundle. If a pattern is already stored and the intent flags neither recovery nor
 * prior confirmation, ConfirmLockPattern runs first, and any result other than RESULT_OK ends this
 * screen.
 */
package com.us.protector.applock.lockpattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.collect.Lists;
import com.us.protector.applock.ApplicationLock;
import com.us.protector.applock.R;

import java.util.Collections;
import java.util.List;

import unnamed.AppConstants;

public class ChooseLockPattern extends Activity implements View.OnClickListener {
	/**
	 * The pattern listener that responds according to a user choosing a new
	 * lock pattern.
	 */
	protected LockPatternView.OnPatternListener lockPatternListener = new NewPatternListener(this);
	/**
	 * Also the target of savePattern when the user presses Confirm.
	 */
	protected PatternStorage settings;
	protected LockPatternView lockPatternView;
	protected TextView headerText;
	protected TextView footerText;
	private static SharedPreferences prefs;
	/**
	 * Null until a pattern is recorded. Retry clears it, onSaveInstanceState stores it as a string
	 * and onCreate parses it back.
	 */
	protected List<LockPatternView.Cell> chosenPattern = null;
	/**
	 * Four fixed cells that the help screen replays in Animate mode. The list is wrapped read-only
	 * because the same instance is handed to the view on every visit.
	 */
	private final List<LockPatternView.Cell> animatePattern = Collections.unmodifiableList(Lists
			.newArrayList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
					LockPatternView.Cell.of(1, 1), LockPatternView.Cell.of(2, 1)));
	TextView footerLeftButton;
	TextView footerRightButton;
	/**
	 * Left button states, each a label resource and an enabled flag that setStage copies onto
	 * footerLeftButton. Gone carries -1 as its label, which is never applied because setStage
	 * hides the button for that state.
	 */
	enum LeftFooterButton{
		Cancel(R.string.lock_cancel, true),
		CancelDisabled(R.string.lock_cancel, false),
		Retry(R.string.lockpattern_retry_button_text, true),
		RetryDisabled(R.string.lockpattern_retry_button_text, false),
		Gone(-1, false);

		final int labelRes;
		final boolean enabled;

		LeftFooterButton(final int label, final boolean enabled){
			this.labelRes = label;
			this.enabled = enabled;
		}
	}

	/**
	 * Right button states. onClick acts only on the enabled Continue, Confirm and Ok, so the
	 * disabled variants match no branch.
	 */
	enum RightFooterButton{
		Continue(R.string.lockpattern_continue_button_text, true),
		ContinueDisabled(R.string.lockpattern_continue_button_text, false),
		Confirm(R.string.lockpattern_confirm_button_text, true),
		ConfirmDisabled(R.string.lockpattern_confirm_button_text, false),
		Ok(R.string.lock_ok, true);

		final int labelRes;
		final boolean enabled;

		RightFooterButton(final int label, final boolean enabled){
			this.labelRes = label;
			this.enabled = enabled;
		}
	}

	/**
	 * Keep track internally of where the user is in choosing a pattern.
	 */
	protected enum Stage {

		Introduction(R.string.lockpattern_recording_intro_header,
				LeftFooterButton.Cancel, RightFooterButton.ContinueDisabled,
				R.string.lockpattern_recording_intro_footer, true),
		/**
		 * Reached by Menu from Introduction. Input is off and the left button is hidden; Ok or
		 * Back returns to Introduction.
		 */
		HelpScreen(
				R.string.lockpattern_settings_help_how_to_record,
				LeftFooterButton.Gone, RightFooterButton.Ok, -1, false),
		/**
		 * Its header string takes a format argument, filled with 4 in setStage. Input stays on so
		 * the user can redraw after the timed clear.
		 */
		ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short,
				LeftFooterButton.Retry, RightFooterButton.ContinueDisabled, -1,
				true),
		FirstChoiceValid(R.string.lockpattern_pattern_entered_header,
				LeftFooterButton.Retry, RightFooterButton.Continue, -1, false),
		/**
		 * Both buttons are disabled here, so no footer click can leave this stage.
		 */
		NeedToConfirm(R.string.lockpattern_need_to_confirm,
				LeftFooterButton.CancelDisabled, RightFooterButton.ConfirmDisabled,
				-1, true),
		/**
		 * The pattern shows in Wrong mode and is cleared after 2000 ms, while input stays on for
		 * another try.
		 */
		ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong,
				LeftFooterButton.Cancel, RightFooterButton.ConfirmDisabled, -1,
				true),
		/**
		 * The only stage with Confirm enabled; clicking it saves chosenPattern and finishes.
		 */
		ChoiceConfirmed(R.string.lockpattern_pattern_confirmed_header,
				LeftFooterButton.Cancel, RightFooterButton.Confirm, -1, false);

		/**
		 * The message displayed at the top.
		 */
		final int headerRes;

		/**
		 * The information displayed in the left footer button.
		 */
		final LeftFooterButton leftButton;

		/**
		 * The information displayed in the right footer button.
		 */
		final RightFooterButton rightButton;

		/**
		 * The message displayed in the footer, or -1 for none.
		 */
		final int footerRes;

		/**
		 * Whether the pattern view accepts input in this stage.
		 */
		final boolean patternEnabled;

		Stage(int headerMessage, LeftFooterButton leftButtonInfo,
				RightFooterButton rightButtonInfo, int footerMessage,
				boolean patternEnabled) {
			headerRes = headerMessage;
			leftButton = leftButtonInfo;
			rightButton = rightButtonInfo;
			footerRes = footerMessage;
			this.patternEnabled = patternEnabled;
		}
	}

	/**
	 * The current stage the user is in. Must never be null.
	 */
	Stage stage = Stage.Introduction;
	/**
	 * A single shared instance lets scheduleClearPattern cancel a pending clear before posting a
	 * new one.
	 */
	Runnable clearPatternRunnable = new ClearPatternRunnable(this);
	/**
	 * Both flags are read from intent extras; if either is true, onCreate skips the check of an
	 * existing pattern.
	 */
	private boolean	recovered;
	private boolean	patternConfirmed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = new PatternStorage(this);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_lock_pattern);

		headerText = (TextView)findViewById(R.id.headerText);
		lockPatternView = (LockPatternView)findViewById(R.id.lockPattern);

		lockPatternView.setOnPatternListener(lockPatternListener);
		lockPatternView.setTactileFeedbackEnabled(settings.isTactileFeedbackEnabled());

		footerText = (TextView) findViewById(R.id.footerText);

		footerLeftButton = (TextView)findViewById(R.id.footerLeftButton);
		footerRightButton = (TextView)findViewById(R.id.footerRightButton);

		footerLeftButton.setOnClickListener(this);
		footerRightButton.setOnClickListener(this);

		prefs = getSharedPreferences(AppConstants.PREFS_NAME,
				Context.MODE_PRIVATE);

		final LinearLayoutWithDefaultTouchRecepient topLayout = (LinearLayoutWithDefaultTouchRecepient) findViewById(R.id.topLayout);
		topLayout.setDefaultTouchRecipient(lockPatternView);
		// The theme background applies only when a theme id was stored. The id indexes
		// ApplicationLock.themes, and a null drawable keeps the layout's own background.
		if (prefs.contains(AppConstants.KEY_SELECTED_THEME)) {
			final int selectedThemeId = prefs.getInt(AppConstants.KEY_SELECTED_THEME, 0);
			final Drawable background = ApplicationLock.loadThemeDrawable(this,
					ApplicationLock.themes.get(selectedThemeId).getBackgroundResource());
			if (background != null)
				topLayout.setBackgroundDrawable(background);
		}
		recovered = getIntent().getBooleanExtra(AppConstants.KEY_RECOVERED, false);
		patternConfirmed = getIntent().getBooleanExtra(AppConstants.EXTRA_PATTERN_CONFIRMED, false);
		// On a fresh launch the activity starts at Introduction. If a pattern is stored and
		// neither flag is set, the user must first confirm the old pattern; request code 55 is
		// matched in onActivityResult.
		if (savedInstanceState == null) {
			setStage(Stage.Introduction);
			if (settings.hasSavedPattern() && recovered == false && patternConfirmed == false) {
				Intent intent = new Intent(this, ConfirmLockPattern.class);
				startActivityForResult(intent, 55);
			}
		} else {
			// On restore, the string written by onSaveInstanceState is parsed back, and the saved
			// ordinal picks the Stage whose UI setStage reapplies.
			String patternString = savedInstanceState.getString("chosenPattern");
			if (patternString != null) {
				chosenPattern = PatternStorage.stringToPattern(patternString);
			}
			setStage(Stage.values()[savedInstanceState.getInt("uiStage")]);
		}
	}

	/**
	 * Footer clicks drive the stage machine. On the left, Retry drops the pattern and restarts,
	 * Cancel finishes with RESULT_FIRST_USER, and any other state is treated as a programming
	 * error. On the right, Continue moves to NeedToConfirm, Confirm saves, and Ok leaves the help
	 * screen.
	 */
	@Override
	public void onClick(View v) {
		if (v == footerLeftButton) {
			if (stage.leftButton == LeftFooterButton.Retry) {
				chosenPattern = null;
				lockPatternView.clearPattern();
				setStage(Stage.Introduction);
			} else if (stage.leftButton == LeftFooterButton.Cancel) {
				// They are canceling.
				setResult(RESULT_FIRST_USER);
				finish();
			} else {
				throw new IllegalStateException("left footer button pressed, but"
						+ " stage of " + stage + " doesn't make sense");
			}
		} else if (v == footerRightButton) {

			if (stage.rightButton == RightFooterButton.Continue) {
				if (stage != Stage.FirstChoiceValid) {
					throw new IllegalStateException("expected ui stage "
							+ Stage.FirstChoiceValid + " when button is "
							+ RightFooterButton.Continue);
				}
				setStage(Stage.NeedToConfirm);
			} else if (stage.rightButton == RightFooterButton.Confirm) {
				if (stage != Stage.ChoiceConfirmed) {
					throw new IllegalStateException("expected ui stage "
							+ Stage.ChoiceConfirmed + " when button is "
							+ RightFooterButton.Confirm);
				}
				// Read before savePattern, so the value reflects the state before this save.
				final boolean neverChosen = settings.isPatternNeverChosen();
				settings.savePattern(chosenPattern);
				PatternStorage.setBooleanSetting("patternisenable_key", true);
				// isPatternNeverChosen turns true once a pattern is saved, so the first-pattern keys
				// are written on the first save only.
				if (!neverChosen) {
					PatternStorage.setBooleanSetting(AppConstants.KEY_SET_ON_FIRST_PATTERN, true);
					PatternStorage.setBooleanSetting(AppConstants.KEY_CLEARED_ON_FIRST_PATTERN, false);
				}
				Toast.makeText(
						this,
						ApplicationLock.getAppResources().getString(
								R.string.toast_ready_set_pattern),
						Toast.LENGTH_LONG).show();
				// Same code as Cancel. ChooseLockPatternExample and ChooseLockPatternTutorial
				// finish when their child returns RESULT_FIRST_USER, so the whole setup chain
				// closes.
				setResult(RESULT_FIRST_USER);
				finish();
			} else if (stage.rightButton == RightFooterButton.Ok) {
				if (stage != Stage.HelpScreen) {
					throw new IllegalStateException(
							"Help screen is only mode with ok button, but "
									+ "stage is " + stage);
				}
				lockPatternView.clearPattern();
				lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
				setStage(Stage.Introduction);
			}
		}
	}

	/**
	 * Back on the help screen (first press only, repeat count 0) returns to Introduction, and Menu
	 * on Introduction opens help. Every other key, including Back in other stages, gets the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (stage == Stage.HelpScreen) {
				setStage(Stage.Introduction);
				return true;
			}
		}
		if (keyCode == KeyEvent.KEYCODE_MENU && stage == Stage.Introduction) {
			setStage(Stage.HelpScreen);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result of the confirm-existing-pattern step started in onCreate. Anything other than
		// RESULT_OK finishes with RESULT_FIRST_USER; setStage still runs afterwards because finish
		// does not return early.
		if (requestCode == 55) {
			if (resultCode != RESULT_OK) {
				setResult(RESULT_FIRST_USER);
				finish();
			}
			setStage(Stage.Introduction);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("uiStage", stage.ordinal());
		if (chosenPattern != null) {
			outState.putString("chosenPattern",
					PatternStorage.patternToString(chosenPattern));
		}
	}

	/**
	 * Updates the messages, buttons and pattern view appropriate to what
	 * stage the user is at in choosing a pattern.
	 */
	protected final void setStage(Stage stage) {
		this.stage = stage;

		// Only the too-short header is a format string; 4 is passed as its argument.
		if (stage == Stage.ChoiceTooShort) {
			headerText.setText(getResources().getString(
					stage.headerRes,
					4));
		} else {
			headerText.setText(stage.headerRes);
		}
		// -1 marks a stage without footer text, so the footer is emptied instead of being set from
		// a resource.
		if (stage.footerRes == -1) {
			footerText.setText("");
		} else {
			footerText.setText(stage.footerRes);
		}

		if (stage.leftButton == LeftFooterButton.Gone) {
			footerLeftButton.setVisibility(View.GONE);
		} else {
			footerLeftButton.setVisibility(View.VISIBLE);
			footerLeftButton.setText(stage.leftButton.labelRes);
			footerLeftButton.setEnabled(stage.leftButton.enabled);
		}

		footerRightButton.setText(stage.rightButton.labelRes);
		footerRightButton.setEnabled(stage.rightButton.enabled);

		// whether the pattern view accepts input
		if (stage.patternEnabled) {
			lockPatternView.enableInput();
		} else {
			lockPatternView.disableInput();
		}

		// the rest of the stuff varies enough that it is easier just to handle
		// on a case by case basis.
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

		// The Wrong-mode stages override the Correct mode set just above and schedule a delayed
		// clear. Introduction and NeedToConfirm wipe the grid, the help screen replays
		// animatePattern, and FirstChoiceValid and ChoiceConfirmed leave the drawn pattern
		// showing.
		switch (this.stage) {
		case Introduction:
			lockPatternView.clearPattern();
			break;
		case HelpScreen:
			lockPatternView.setPattern(LockPatternView.DisplayMode.Animate, animatePattern);
			break;
		case ChoiceTooShort:
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			scheduleClearPattern();
			break;
		case FirstChoiceValid:
			break;
		case NeedToConfirm:
			lockPatternView.clearPattern();
			break;
		case ConfirmWrong:
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
			scheduleClearPattern();
			break;
		case ChoiceConfirmed:
			break;
		}
	}

	/**
	 * Clear the pattern lock pattern view after a delay.
	 */
	private void scheduleClearPattern() {
		// Removing first keeps a single pending clear, so each new error restarts the full 2000 ms
		// wait instead of an earlier post clearing the grid too soon.
		lockPatternView.removeCallbacks(clearPatternRunnable);
		lockPatternView.postDelayed(clearPatternRunnable, 2000);
	}
}
