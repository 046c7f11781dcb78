/*
 * Shows a numeric keypad that either unlocks or walks through setting or changing the stored
 * password, depending on intent extras read in onResume. Digit presses append to the on-screen
 * field, and submit compares it with the value in SecurePrefs. A new password goes to
 * PassLockConfirm through startActivityForResult and is saved only when that screen returns
 * RESULT_OK with the text. onUnlocked then opens MajorActivity, sets a remembered-unlock flag, or
 * returns RESULT_OK to the caller. The static failedAttempts counter and newPassEntered flag are
 * shared by all instances and reset in onResume.
 */
package com.us.protector.applock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.us.protector.applock.customview.PasswordRecoveryDialogs;
import com.us.protector.applock.lockpattern.PatternStorage;
import com.us.protector.applock.service.GeniusService;
import com.us.protector.applock.service.TakePictureService;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import unnamed.AppConstants;
import unnamed.SecurePrefs;
import unnamed.StringUtils;

public class PassLock extends Activity implements View.OnClickListener {

	String TAG = "PassLock";
	private Activity activity;
	/**
	 * Key used both to send the candidate password to PassLockConfirm and to carry it back in the
	 * result intent.
	 */
	public static String PASS_REQUEST_EXTRA = "bund_pass_request";
	/**
	 * Pool of digits 0 to 9, drawn without replacement when the keypad is shuffled.
	 */
	private Vector availableDigits = new Vector();
	/**
	 * In change mode this becomes true once the old password is verified, so the next submit takes
	 * the new-password branch instead of checking again.
	 */
	public static boolean newPassEntered = false;
	/**
	 * Both are re-read from intent extras on every onResume.
	 */
	private boolean changePassMode = false, confirmMode = false;

	private static SharedPreferences prefs;
	private SecurePrefs secureStore;
	private AdView adView;
	/**
	 * Wrong-unlock counter; static, so it survives new instances until onResume clears it.
	 */
	public static int failedAttempts = 0;
	public static Random random = new Random();
	private static ArrayList<Integer> digits = new ArrayList<Integer>();
	private Vibrator vibrator;
	private ImageButton clearButton;
	private Button submitButton, hideButton, clearAllButton;
	private TextView passwordField;
	private TextView titleView;
	private TextView forgotPassView;
	private View padView, passPadView;
	private Animation shakeAnim, slideRightAnim, pushUpAnim;
	private RelativeLayout backgroundLayout;
	private PatternStorage patternHelper;
	/**
	 * When true the keypad views are never looked up or wired; only the title, ad and theme
	 * background are set.
	 */
	boolean demoMode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_enter_ui);
		activity = PassLock.this;

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		prefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		patternHelper = new PatternStorage(this);
		// Holds the password and the recovery question that the forgot-password link reads.
		secureStore = new SecurePrefs(this.activity.getApplicationContext(),
				AppConstants.SECURE_PREFS_NAME);
		boolean shuffle = prefs.getBoolean(AppConstants.KEY_RANDOM_KEYPAD, false);
		titleView = (TextView) findViewById(R.id.lcd_title);
		backgroundLayout = (RelativeLayout) findViewById(R.id.back_ground_common);
		demoMode = getIntent().getBooleanExtra(AppConstants.EXTRA_DEMO_THEME, false);
		adView = (AdView) findViewById(R.id.adView);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		if (!demoMode) {
			clearButton = ((ImageButton) findViewById(R.id.clear));
			clearButton.setOnClickListener(this);
			clearAllButton = ((Button) findViewById(R.id.clear_all));
			clearAllButton.setOnClickListener(this);
			submitButton = ((Button) findViewById(R.id.submit));
			submitButton.setOnClickListener(this);
			hideButton = ((Button) findViewById(R.id.hide));
			hideButton.setOnClickListener(this);

			padView = findViewById(R.id.pad);
			passPadView = findViewById(R.id.passpad);
			forgotPassView = ((TextView) findViewById(R.id.text_forgot_pass));
			forgotPassView.setOnClickListener(this);
			passwordField = ((TextView) findViewById(R.id.userpass));

			shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);

			slideRightAnim = AnimationUtils.loadAnimation(this,
					R.anim.slide_right);
			slideRightAnim.setFillBefore(true);
			slideRightAnim.setFillAfter(true);

			pushUpAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
			pushUpAnim.setFillAfter(true);
			pushUpAnim.setFillBefore(true);

			// Refills the pool each onCreate so every shuffle starts from all ten digits.
			for (int i = 0; i < 10; i++) {
				availableDigits.add((Integer) i);
			}

			// Shuffle the digits on the keypad when enabled
			for (int id : AppConstants.DIGIT_BUTTON_IDS) {
				Button btn = (Button) findViewById(id);
				// Each button takes a random remaining digit: with ten buttons, the first draws
				// from 10 indices, the next from 9, and so on. Without shuffle the label from the
				// layout stays.
				if (shuffle)
					if (availableDigits.size() > 0) {
						int digitIndex = random.nextInt(availableDigits.size());
						int number = (Integer) (availableDigits.get(digitIndex));
						availableDigits.remove(digitIndex);
						btn.setText(String.valueOf(number));
					}
				btn.setOnClickListener(this);
			}
			// The link's visibility is flipped only when a password exists: hidden becomes
			// visible, and visible becomes gone.
			if (secureStore.contains(AppConstants.KEY_PASSWORD)) {
				// Toggle the forgot password link
				if (forgotPassView.getVisibility() != View.VISIBLE) {
					forgotPassView.setVisibility(View.VISIBLE);
				} else if (forgotPassView.getVisibility() != View.GONE) {
					forgotPassView.setVisibility(View.GONE);
				}
			}
		} else {
			titleView.setText("DEMO THEME");

		}

		int theme_position = 0;
		// The saved index selects an entry in ApplicationLock.themes; the background changes only
		// if the drawable loads.
		if (prefs.contains(AppConstants.KEY_THEME_POSITION)) {
			theme_position = prefs.getInt(AppConstants.KEY_THEME_POSITION, 0);
			Drawable background = ApplicationLock.loadThemeDrawable(PassLock.this,
					ApplicationLock.themes.get(theme_position).getFileName());
			if (background != null) {
				backgroundLayout.setBackgroundDrawable(background);
			}
		}

	}

	public void onClick(View v) {

		// Repeat index -1 plays the vibration pattern once.
		if (PatternStorage.isTactileFeedbackEnabled())
			vibrator.vibrate(AppConstants.VIBRATE_PATTERN, -1);
		switch (v.getId()) {
		case R.id.clear_all: {
			passwordField.setText("");
			break;
		}
		case R.id.text_forgot_pass:
			// An empty default is passed on when no recovery question is stored.
			String question = secureStore.getString(AppConstants.KEY_QUESTION, "");
			PasswordRecoveryDialogs.showRecoveryQuestionDialog(activity, question,
					AppConstants.FORGOT_PASSWORD_MODE);
			break;
		case R.id.clear: {
			// Removes the last character; an empty field is left unchanged.
			String text = passwordField.getText().toString();
			if (!StringUtils.isEmpty(text)) {
				text = text.substring(0, text.length() - 1);
				passwordField.setText(text);
			}
			break;
		}
		case R.id.hide: {
			// Sends a home-screen intent through a PendingIntent, then finishes this screen.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
			try {
				pendingIntent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
			finish();
			break;
		}
		case R.id.submit:
			// Checking branch: a password is stored and we are in plain unlock mode, or in change
			// mode before the old password is verified, or the field is empty. Otherwise the
			// non-empty text is treated as a new password.
			if ((secureStore.contains(AppConstants.KEY_PASSWORD)
					&& ((!changePassMode && !confirmMode)
							|| (changePassMode && !newPassEntered)))
					|| (StringUtils.isEmpty(passwordField.getText().toString()))) {
				// Change mode, first step: the typed text must match the current password before a
				// new one is accepted.
				if ((secureStore.contains(AppConstants.KEY_PASSWORD) && changePassMode)
						&& !newPassEntered
						&& !(StringUtils.isEmpty(passwordField.getText().toString()))) {
					// Password Entered is correct
					if (isPasswordCorrect(passwordField.getText().toString())) {
						titleView.setText(getString(R.string.enter_new_pass));
						titleView.setTextColor(getResources().getColor(
								R.color.white));
						passwordField.setText("");
						this.newPassEntered = true;
					} else {
						titleView.setText(getString(R.string.passwd_wrong));
						titleView.setTextColor(Color.parseColor("#B72C22"));
						passwordField.setText("");
						passwordField.startAnimation(shakeAnim);
						this.newPassEntered = false;
					}
				} else {
					// Plain unlock. An empty field also lands here and counts as wrong, because
					// isPasswordCorrect rejects empty input.
					if (isPasswordCorrect(passwordField.getText().toString())) {
						onUnlocked();
					} else {
						titleView.setText(getString(R.string.forgot_pass));
						titleView.setTextColor(getResources().getColor(
								R.color.wrong_pass));
						passwordField.setText("");
						passwordField.startAnimation(shakeAnim);
						// The check runs before the increment. Wrong tries 1 to 3 raise the count
						// to 3, the 4th starts TakePictureService and leaves the count at 1, so
						// the service starts again on the 7th, 10th and so on.
						if (failedAttempts >= 3) {
							Intent intent = new Intent(activity, TakePictureService.class);
							activity.startService(intent);
							failedAttempts = 0;
						}
						failedAttempts++;
					}
				}
			} else {
				// A new password needs more than three characters after trimming, so "123" is
				// rejected and "1234" passes.
				if (passwordField.getText().toString().trim().length() > 3) {
					this.newPassEntered = false;
					// The mode flags travel along, and request code 32 is matched in
					// onActivityResult.
					Intent confirm = new Intent(this, PassLockConfirm.class);
					if (changePassMode)
						confirm.putExtra(AppConstants.EXTRA_CHANGE_PASSWORD, true);
					if (confirmMode)
						confirm.putExtra(AppConstants.EXTRA_NEW_PASSWORD, true);
					confirm.putExtra(PASS_REQUEST_EXTRA, passwordField.getText()
							.toString());
					this.startActivityForResult(confirm, 32);
				} else {
					titleView.setText(getString(R.string.pass_too_weak));
					titleView.setTextColor(getResources().getColor(
							R.color.wrong_pass));
					passwordField.startAnimation(shakeAnim);
				}
			}
			break;
		default: {
			// Appends only while the field holds at most 7 characters, so entries are capped at 8.
			if (passwordField.getText().toString().length() > 7)
				break;
			// Uses the button's label, so a shuffled keypad enters the digit that is shown.
			String digit = ((Button) v).getText().toString().trim();
			passwordField.setText(passwordField.getText().toString() + digit);
		}
		}
	}

	/**
	 * Only RESULT_OK for request 32 saves. The same more-than-three-characters rule is checked
	 * again, and a cancel leaves the keypad as it was.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 32) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (data != null) {
					String password = data.getStringExtra(PASS_REQUEST_EXTRA);
					if (password != null && password.length() > 3) {
						secureStore.putString(AppConstants.KEY_PASSWORD, password);
						onUnlocked();
					}
				}
				break;
			}
		}
	}

	/**
	 * Modes are re-read from the intent here, not in onCreate, so the title and field reset each
	 * time the screen returns.
	 */
	protected void onResume() {
		failedAttempts = 0;
		if (!demoMode) {
			confirmMode = getIntent().getBooleanExtra(AppConstants.EXTRA_NEW_PASSWORD, false);
			changePassMode = getIntent().getBooleanExtra(AppConstants.EXTRA_CHANGE_PASSWORD, false);
			this.newPassEntered = false;
			if (confirmMode) {
				titleView.setText(getString(R.string.enter_new_pass));
				titleView.setTextColor(getResources().getColor(R.color.white));
				passwordField.setText("");
				if (forgotPassView.getVisibility() != View.GONE) {
					forgotPassView.setVisibility(View.GONE);
				}
			}
			// Without a stored password, change mode skips the old-password step, because the
			// submit check also requires a stored password.
			if (changePassMode && secureStore.contains(AppConstants.KEY_PASSWORD)) {
				titleView.setText(getString(R.string.enter_old_pass));
				titleView.setTextColor(Color.parseColor("#B72C22"));
				passwordField.setText("");
			}

			String launchedPackage = getIntent().getStringExtra(
					AppConstants.EXTRA_PACKAGE_NAME);
			// Shows the locked app's label and icon. If the package is not found, the info row
			// stays visible without them.
			if (!StringUtils.isEmpty(launchedPackage)) {
				packInfoLayout = (LinearLayout) findViewById(R.id.pack_info2);
				packImageView = (ImageView) findViewById(R.id.pack_image2);
				packTextView = (TextView) findViewById(R.id.pack_text2);
				packInfoLayout.setVisibility(View.VISIBLE);

				try {
					packageInfo = getPackageManager().getPackageInfo(
							launchedPackage, PackageManager.GET_ACTIVITIES);
					packTextView.setText(getPackageManager()
							.getApplicationLabel(packageInfo.applicationInfo));
					packImageView.setImageDrawable(getPackageManager()
							.getApplicationIcon(packageInfo.applicationInfo));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			// The slide and push-up animations are posted to run 10 ms later rather than started
			// directly.
			AnimationRunnable run = new AnimationRunnable();
			passPadView.postDelayed(run, 10);
		}
		adView.loadAd(new AdRequest.Builder().build());
		adView.resume();
		super.onResume();
	}

	/**
	 * Back is ignored in plain lock mode. In change or demo mode it finishes, and super.onKeyDown
	 * still runs afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Back is blocked on the regular lock screen
			if (!changePassMode && !demoMode)
				return true;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Empty input never matches, even if the stored value is empty.
	 */
	private boolean isPasswordCorrect(String pass) {
		return !StringUtils.isEmpty(pass)
				&& pass.equals(secureStore.getString(AppConstants.KEY_PASSWORD, ""));
	}

	/**
	 * Example: unlock mode with no package extra opens MajorActivity. With a package and
	 * remembered unlock on, it stores KEY_APP_UNLOCKED and finishes without setting a result,
	 * which leaves RESULT_CANCELED. Every other case returns RESULT_OK.
	 */
	private void onUnlocked() {
		String launchedPackage = getIntent().getStringExtra(
				AppConstants.EXTRA_PACKAGE_NAME);
		if (!changePassMode) {
			if (StringUtils.isEmpty(launchedPackage) && !changePassMode && !confirmMode) {
				startActivity(new Intent(this, MajorActivity.class));
				finish();
				return;
			}
			if (prefs.getBoolean(AppConstants.KEY_REMEMBER_UNLOCK, false)) {
				prefs.edit().putBoolean(AppConstants.KEY_APP_UNLOCKED, true).commit();
				finish();
				return;
			}
		}
		// Flags are cleared before RESULT_OK is returned to the caller.
		confirmMode = false;
		changePassMode = false;
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onPause() {
		// Starts GeniusService when the launching intent asks for it, each time this screen
		// pauses.
		if (getIntent().getBooleanExtra(AppConstants.EXTRA_RESTART_SERVICE, false)) {
			Intent watcher = new Intent(this, GeniusService.class);
			startService(watcher);
		}
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Filled in onResume only when a package name extra is present.
	 */
	private LinearLayout packInfoLayout;
	private TextView packTextView;
	private ImageView packImageView;
	private PackageInfo packageInfo;

	/**
	 * Starts the keypad entry animations; posted from onResume.
	 */
	private final class AnimationRunnable implements Runnable {
		private AnimationRunnable() {
		}

		public final void run() {
			passPadView.startAnimation(slideRightAnim);
			padView.startAnimation(pushUpAnim);
		}
	}
}
