package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.us.protector.applock.R;
import com.us.protector.applock.receiver.SwitchChangeReceiver;

/**
 * A window over the screen. With two arguments it is the mini lock, a small badge in the lock
 * colour. With five it asks for the PIN before a locked switch may take the state the user wanted:
 * the right PIN sets and stores that state, a wrong one leaves the switch as the receiver put it
 * back. Either way the window goes and the next change may show it again.
 */
public class OverlayView extends FrameLayout implements View.OnClickListener {
	private final WindowManager windowManager;
	private String key;
	private String password;
	private boolean state;
	// The thread OverlayRunnable prepared for this window; it ends with the window.
	private Looper looper;
	private TextView entryView;
	private TextView badgeView;

	public OverlayView(Context context, WindowManager windowManager) {
		super(context);
		this.windowManager = windowManager;
		LayoutInflater.from(context).inflate(R.layout.overlay_mini_lock, this);
		badgeView = (TextView) findViewById(R.id.overlay_mini_lock);
	}

	public OverlayView(Context context, WindowManager windowManager, String key, String password,
			boolean state) {
		super(context);
		this.windowManager = windowManager;
		this.key = key;
		this.password = password;
		this.state = state;
		this.looper = Looper.myLooper();
		LayoutInflater.from(context).inflate(R.layout.overlay_pin, this);
		entryView = (TextView) findViewById(R.id.overlay_entry);
		for (int id : AppConstants.DIGIT_BUTTON_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.overlay_clear).setOnClickListener(this);
		findViewById(R.id.overlay_ok).setOnClickListener(this);
	}

	public void setLockColor(int color) {
		badgeView.setBackgroundColor(color);
	}

	public void showLockStatus(boolean locked) {
		badgeView.setText(locked ? R.string.mini_lock_locked : R.string.mini_lock_open);
	}

	public void hideLockStatus() {
		badgeView.setText(R.string.mini_lock);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.overlay_ok) {
			if (entryView.getText().toString().equals(password)) {
				applySwitch();
			}
			// at once: the thread's looper ends next and would never run a later removal
			windowManager.removeViewImmediate(this);
			AppConstants.overlayState = 0;
			looper.quit();
		} else if (v.getId() == R.id.overlay_clear) {
			entryView.setText("");
		} else if (entryView.getText().length() < 8) {
			entryView.append(((Button) v).getText());
		}
	}

	// Stored first, so the broadcast of the change finds the switch as wanted and lets it be.
	private void applySwitch() {
		Context context = getContext();
		context.getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, state).commit();
		if (key.equals(AppConstants.SWITCH_KEYS[0])) {
			((WifiManager) context.getSystemService(AppConstants.WIFI_SERVICE)).setWifiEnabled(state);
		} else if (key.equals(AppConstants.SWITCH_KEYS[1])) {
			if (state) {
				BluetoothAdapter.getDefaultAdapter().enable();
			} else {
				BluetoothAdapter.getDefaultAdapter().disable();
			}
		} else if (key.equals(AppConstants.SWITCH_KEYS[2])) {
			SwitchChangeReceiver.setMobileDataEnabled(context, state);
		} else if (key.equals(AppConstants.SWITCH_KEYS[3])) {
			ContentResolver.setMasterSyncAutomatically(state);
		}
	}
}
