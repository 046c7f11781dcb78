/*
 * Asks for the new password a second time and returns it to PassLock only if it equals the text
 * passed in PASS_REQUEST_EXTRA. It uses the same keypad layout as PassLock, relabels submit and
 * hide as confirm and back, and can shuffle the digit labels. A match finishes with RESULT_OK and
 * the password in the result intent, while the pad's back button finishes with RESULT_CANCELED.
 * After five mismatches the field and submit button are hidden, so only back remains.
 */
package com.us.protector.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.StringUtils;

public class PassLockConfirm extends Activity implements View.OnClickListener {

	private static SharedPreferences prefs;
	public static Random random = new Random();
	private Vibrator vibrator;
	private ImageButton clearButton;
	private Button submitButton, hideButton, clearAllButton;
	private TextView passwordField, titleView;
	private View padView, passPadView;
	private Animation shakeAnim, slideRightAnim, pushUpAnim;
	private RelativeLayout backgroundLayout;
	/**
	 * Mismatches since onCreate; never reset by this screen.
	 */
	private int wrongCount;
	private Context context;
	private boolean showResetPwdText = false;
	private Vector availableDigits = new Vector();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_enter_ui);
		prefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);

		backgroundLayout = (RelativeLayout) findViewById(R.id.back_ground_common);

		int theme_position = 0;

		if (prefs.contains(AppConstants.KEY_THEME_POSITION)) {
			theme_position = prefs.getInt(AppConstants.KEY_THEME_POSITION, 0);
			Drawable background = ApplicationLock.loadThemeDrawable(
					PassLockConfirm.this,
					ApplicationLock.themes.get(theme_position).getFileName());
			if (background != null) {
				backgroundLayout.setBackgroundDrawable(background);
			}
		}

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		clearButton = ((ImageButton) findViewById(R.id.clear));
		clearButton.setOnClickListener(this);
		clearAllButton = ((Button) findViewById(R.id.clear_all));
		clearAllButton.setOnClickListener(this);
		submitButton = ((Button) findViewById(R.id.submit));
		submitButton.setText(getString(R.string.confirm_btn));
		submitButton.setOnClickListener(this);
		hideButton = ((Button) findViewById(R.id.hide));
		hideButton.setText(getString(R.string.back_btn));
		hideButton.setOnClickListener(this);
		padView = findViewById(R.id.pad);
		passPadView = findViewById(R.id.passpad);
		passwordField = ((TextView) findViewById(R.id.userpass));
		passwordField.setHint(R.string.hint_text_confirm_pass);

		shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);

		slideRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		slideRightAnim.setFillBefore(true);
		slideRightAnim.setFillAfter(true);

		pushUpAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		pushUpAnim.setFillAfter(true);
		pushUpAnim.setFillBefore(true);

		titleView = (TextView) findViewById(R.id.lcd_title);
		titleView.setText(getString(R.string.confirm_your_pass));
		for (int id : AppConstants.DIGIT_BUTTON_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		boolean shuffle = prefs.getBoolean(AppConstants.KEY_RANDOM_KEYPAD, false);
		// Fresh pool of 0 to 9 for the optional shuffle below.
		for (int i = 0; i < 10; i++) {
			availableDigits.add((Integer) i);
		}
		// Shuffle the digits on the keypad when enabled
		for (int id : AppConstants.DIGIT_BUTTON_IDS) {
			Button btn = (Button) (findViewById(id));
			// Each button takes a random remaining digit, so no label repeats while the pool
			// lasts.
			if (shuffle)
				if (availableDigits.size() > 0) {
					int digitIndex = random.nextInt(availableDigits.size());
					int number = (Integer) (availableDigits.get(digitIndex));
					availableDigits.remove(digitIndex);
					btn.setText(String.valueOf(number));
				}
			btn.setOnClickListener(this);
		}
		wrongCount = 0;
		context = this;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.clear_all) {
			passwordField.setText("");
		}
		else if (v.getId() == R.id.submit) {
			String enteredPwd = passwordField.getText().toString();
			boolean isPasswordCorrect = false;
			// An empty entry never confirms, even if the passed password is missing.
			if (StringUtils
					.isEmpty(enteredPwd)) {
				isPasswordCorrect = false;
			} else {
				if (enteredPwd.equals(getIntent().getStringExtra(
						PassLock.PASS_REQUEST_EXTRA))) {
					isPasswordCorrect = true;
				} else {
					isPasswordCorrect = false;
				}
			}
			if (isPasswordCorrect) {
				enteredPwd = passwordField.getText().toString();
				Intent data = new Intent();
				// The password goes back under the same key PassLock reads in onActivityResult.
				data.putExtra(PassLock.PASS_REQUEST_EXTRA, enteredPwd);
				setResult(RESULT_OK, data);
				finish();
			} else {
				wrongCount++;
				// Four misses show the wrong-password message; the fifth (count 5) hides input and
				// submit for good on this screen.
				if (wrongCount > 4) {
					titleView.setText(getString(R.string.wrong_over_five));
					titleView.setTextColor(getResources().getColor(
							R.color.wrong_pass));
					passwordField.setVisibility(View.GONE);
					submitButton.setVisibility(View.GONE);

				} else {
					titleView.setText(getString(R.string.passwd_wrong));
					titleView.setTextColor(Color.parseColor("#B72C22"));
					passwordField.setText("");
					passwordField.startAnimation(shakeAnim);
				}

			}
		}
		else if (v.getId() == R.id.clear) {
			String text = passwordField.getText().toString();
			if (!StringUtils.isEmpty(text)) {
				text = text.substring(0, text.length() - 1);
				passwordField.setText(text);
			}
		} 
		else if (v.getId() == R.id.hide) {
			// A cancel makes PassLock save nothing.
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} 
		else {
			// Same 8-character cap as PassLock.
			if (passwordField.getText().toString().length() > 7) {
				return;
			}
			String digit = ((Button) v).getText().toString().trim();
			passwordField.setText(passwordField.getText().toString() + digit);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConfirmAnimationRunnable run = new ConfirmAnimationRunnable();
		passPadView.postDelayed(run, 10);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back is swallowed, so leaving needs a match or the pad's back button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	final class ConfirmAnimationRunnable implements Runnable {
		public final void run() {
			passPadView.startAnimation(slideRightAnim);
			padView.startAnimation(pushUpAnim);
		}
	}
}
