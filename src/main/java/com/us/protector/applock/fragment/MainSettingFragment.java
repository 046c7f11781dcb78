/*
 * Settings screen backed by the named private preferences file. Clicks on the PIN, pattern,
 * security-question and lock-colour entries open screens or dialogs, and edits to stored values
 * are turned into side effects. A hide-icon change toggles the launcher component and sends a
 * shortcut broadcast. Notification and mini-lock keys refresh the notification or broadcast a
 * service configuration intent, and the bind key binds the service. onCreate must run first, since
 * it fills activity and patternHelper, which the handlers read. The change listener is registered
 * only between onResume and onPause, so edits made while the screen is paused reach none of these
 * branches.
 */
package com.us.protector.applock.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.us.protector.applock.ActivityTutuarial;
import com.us.protector.applock.ApplicationLock;
import com.us.protector.applock.DeviceAdminHelper;
import com.us.protector.applock.FakeViewClose;
import com.us.protector.applock.LaunchScreen;
import com.us.protector.applock.PassLock;
import com.us.protector.applock.R;
import com.us.protector.applock.customview.MessageDialogs;
import com.us.protector.applock.customview.NotificationHelper;
import com.us.protector.applock.customview.PasswordRecoveryDialogs;
import com.us.protector.applock.lockpattern.ChooseLockPatternTutorial;
import com.us.protector.applock.lockpattern.ConfirmLockPattern;
import com.us.protector.applock.lockpattern.PatternStorage;
import com.us.protector.applock.service.IGeniusService;
import com.us.protector.applock.setting.PreferenceFragment;

import unnamed.AppConstants;

@SuppressLint("NewApi")
public class MainSettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Reused by each click or change handler that opens a screen; it holds only the most recent
     * intent.
     */
    Intent launchIntent;
    /**
     * Captured in onCreate and used by the handlers as the context for intents, broadcasts and
     * package manager calls, so it is null before onCreate runs.
     */
    Activity activity;
    IGeniusService geniusService;
    private PatternStorage patternHelper;
    /**
     * Built with this fragment when the instance is constructed, so the same connection object is
     * passed to bindService on every bind-key change.
     */
    ServiceConnection geniusConnection = new GeniusServiceConnection(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        PreferenceManager prefManager = getPreferenceManager();
        // The name and private mode are set before the preferences are added, so they read and
        // write that file rather than the default one; the listener registered in onResume watches
        // this same file.
        prefManager.setSharedPreferencesName(AppConstants.PREFS_NAME);
        prefManager.setSharedPreferencesMode(Context.MODE_PRIVATE);

        // add the preferences
        addPreferences();


        this.patternHelper = new PatternStorage(activity);
        Preference pinPassword = prefManager.findPreference(AppConstants.KEY_PIN_PASSWORD);
        Preference patternPassword = prefManager.findPreference(AppConstants.KEY_PATTERN_PASSWORD);
        Preference answerQuestionAction = prefManager.findPreference(AppConstants.KEY_SECURITY_QUESTION);
        Preference lockBgAction = prefManager.findPreference(AppConstants.KEY_LOCK_COLOR);
        Preference lockErrorAction = prefManager.findPreference(AppConstants.KEY_LOCK_MODE);

        // All five keys must be present in the added preferences, since the lookups are used
        // without a null check. Four of them react to clicks; the lock mode reacts to value
        // changes so that onPreferenceChange can reject them.
        pinPassword.setOnPreferenceClickListener(this);
        patternPassword.setOnPreferenceClickListener(this);
        answerQuestionAction.setOnPreferenceClickListener(this);
        lockBgAction.setOnPreferenceClickListener(this);
        lockErrorAction.setOnPreferenceChangeListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {

        if(key.equals(AppConstants.KEY_HIDE_ICON)) {
            boolean hideIcon = sharedPref.getBoolean(AppConstants.KEY_HIDE_ICON, false);
            if(hideIcon) {
                // Disabling the LaunchScreen component removes it from the launcher, and
                // DONT_KILL_APP keeps the running process alive. The broadcast below carries a
                // shortcut intent aimed at the same activity, with duplicate set to false.
                ComponentName componentName = new ComponentName(activity.getPackageName(), LaunchScreen.class.getName());
                activity.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

                String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();

                Intent shortcutintent = new Intent(AppConstants.SHORTCUT_ACTION);
                shortcutintent.addCategory(AppConstants.SHORTCUT_CATEGORY);

                shortcutintent.setClassName(activity.getPackageName(), LaunchScreen.class.getName());

                shortcutintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Intent intent = new Intent(AppConstants.ACTION_SHORTCUT_ON_HIDE);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);

                intent.putExtra("duplicate", false);

                activity.sendBroadcast(intent);

                // Only the hide path opens the tutorial.
                Intent intentTutualrial = new Intent(activity, ActivityTutuarial.class);
                startActivity(intentTutualrial);

            } else {
                // Mirror of the hide branch: the component is re-enabled and the same shortcut
                // intent is sent with the show action, with no tutorial.
                ComponentName componentName = new ComponentName(activity.getPackageName(), LaunchScreen.class.getName());
                activity.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

                String appName = activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();

                Intent shortcutintent = new Intent(AppConstants.SHORTCUT_ACTION);
                shortcutintent.addCategory(AppConstants.SHORTCUT_CATEGORY);

                shortcutintent.setClassName(activity.getPackageName(), LaunchScreen.class.getName());

                shortcutintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Intent intent = new Intent(AppConstants.ACTION_SHORTCUT_ON_SHOW);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);

                intent.putExtra("duplicate", false);

                activity.sendBroadcast(intent);
            }
        } else if(key.equals(AppConstants.KEY_NOTIFICATION)) {
            boolean showNotification = sharedPref.getBoolean(AppConstants.KEY_NOTIFICATION, false);
            // The comparison is strict, so on API 11 itself the legacy notification is used and
            // only API 12 and later take the remote path; the stored flag, default false, says
            // whether to show it.
            if(AppConstants.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                NotificationHelper.showRemoteNotification(activity, showNotification);
            } else {
                NotificationHelper.showLegacyNotification(activity, showNotification);
            }
        } else if(key.equals(AppConstants.KEY_BIND_SERVICE)) {
            Intent serviceIntent = new Intent(IGeniusService.class.getName());
            // BIND_AUTO_CREATE creates the service if it is not running. The action is the
            // interface class name; the package makes the intent explicit, as Android 5+ requires.
            serviceIntent.setPackage(activity.getPackageName());
            // Runs on every change to this key, whatever its new value.
            activity.bindService(serviceIntent, geniusConnection, Context.BIND_AUTO_CREATE);
        } else if(key.equals(AppConstants.KEY_MINI_LOCK) || key.equals(AppConstants.KEY_LOCK_COLOR)) {
            // Extras are attached only while mini lock is on. Turning it off sends the action with
            // no extras. A new lock colour sends the configuration again, so the mini lock returns.
            Intent serviceMinimize = new Intent(AppConstants.ACTION_SERVICE_CONFIG);
            // Defaults are colour 0, status true and mini lock false. For example, mini lock on
            // with a stored colour gives an intent with three extras, while mini lock off gives a
            // bare action.
            int lockColor = sharedPref.getInt(AppConstants.KEY_LOCK_COLOR, 0);
            boolean lockStatus = sharedPref.getBoolean(AppConstants.KEY_LOCK_STATUS, true);
            boolean minilockEnabled = sharedPref.getBoolean(AppConstants.KEY_MINI_LOCK, false);
            if(minilockEnabled) {
                serviceMinimize.putExtra(AppConstants.KEY_MINI_LOCK, minilockEnabled);
                serviceMinimize.putExtra(AppConstants.KEY_LOCK_COLOR, lockColor);
                serviceMinimize.putExtra(AppConstants.KEY_LOCK_STATUS, lockStatus);
            }
            activity.sendBroadcast(serviceMinimize);
        } else if(key.equals(AppConstants.KEY_LOCK_STATUS)) {
            // Two broadcasts go out in order: first one that turns mini lock off, then the current
            // configuration built as in the branch above, so a receiver sees the reset before the
            // new state.
            Intent serviceConfiguration = new Intent(AppConstants.ACTION_SERVICE_CONFIG);
            serviceConfiguration.putExtra(AppConstants.KEY_MINI_LOCK, false);
            activity.sendBroadcast(serviceConfiguration);

            serviceConfiguration = new Intent(AppConstants.ACTION_SERVICE_CONFIG);
            int lockColor = sharedPref.getInt(AppConstants.KEY_LOCK_COLOR, 0);
            boolean lockStatus = sharedPref.getBoolean(AppConstants.KEY_LOCK_STATUS, true);
            boolean minilockEnabled = sharedPref.getBoolean(AppConstants.KEY_MINI_LOCK, false);
            if(minilockEnabled) {
                serviceConfiguration.putExtra(AppConstants.KEY_MINI_LOCK, minilockEnabled);
                serviceConfiguration.putExtra(AppConstants.KEY_LOCK_COLOR, lockColor);
                serviceConfiguration.putExtra(AppConstants.KEY_LOCK_STATUS, lockStatus);
            }
            activity.sendBroadcast(serviceConfiguration);
        }
        else if(key.equals(AppConstants.KEY_DEVICE_ADMIN)) {
            boolean adminEnabled = sharedPref.getBoolean(AppConstants.KEY_DEVICE_ADMIN, false);
            // A dialog appears only when the stored flag and the active admin state disagree; when
            // both are on or both are off, nothing is shown.
            if(adminEnabled && !DeviceAdminHelper.isAdminActive()) {
                MessageDialogs.showAlert(activity, ApplicationLock.getAppResources().getString(R.string.app_name), ApplicationLock.getAppResources().getString(R.string.device_require_explain), false);
            } else if(!adminEnabled && DeviceAdminHelper.isAdminActive()) {
                MessageDialogs.showAlert(activity, ApplicationLock.getAppResources().getString(R.string.app_name), ApplicationLock.getAppResources().getString(R.string.device_require_ask), true);
            }
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume, so the listener is held only
        // while the fragment is in the foreground.
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // register listener
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        super.onResume();
    }



    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Each branch compares the clicked preference's key, so getKey must be non-null for every
        // preference wired to this listener.
        if(preference.getKey().equals(AppConstants.KEY_PIN_PASSWORD)) {
            launchIntent = new Intent(activity, PassLock.class);
            launchIntent.putExtra(AppConstants.EXTRA_FROM_SETTINGS, true);
            startActivity(launchIntent);
        } else if(preference.getKey().equals(AppConstants.KEY_PATTERN_PASSWORD)) {
            // When isPatternNeverChosen returns false the pattern tutorial opens, and when it
            // returns true the confirm-pattern screen opens; both carry the from-settings flag.
            if(!this.patternHelper.isPatternNeverChosen()) {
                launchIntent = new Intent(activity, ChooseLockPatternTutorial.class);
                launchIntent.putExtra(AppConstants.EXTRA_FROM_SETTINGS, true);
                startActivity(launchIntent);
            } else {
                launchIntent = new Intent(activity, ConfirmLockPattern.class);
                launchIntent.putExtra(AppConstants.EXTRA_FROM_SETTINGS, true);
                startActivity(launchIntent);
            }
        } else if(preference.getKey().equals(AppConstants.KEY_SECURITY_QUESTION)) {
            PasswordRecoveryDialogs.showQuestionAnswerDialog(activity, true);
        } else if(preference.getKey().equals(AppConstants.KEY_LOCK_COLOR)) {
            // The stored color defaults to 0 and the alpha to 1.0. The preview is shown and colored
            // only if it is not already visible, and setAlpha needs API 11. A mini lock false
            // configuration is broadcast afterwards.
            LinearLayout lockView = getColorPanel();
            int lockColor = getPreferenceManager().getSharedPreferences().getInt(AppConstants.KEY_LOCK_COLOR, 0);
            float lockAlpha = getPreferenceManager().getSharedPreferences().getFloat(AppConstants.KEY_LOCK_ALPHA, 1.0f);
            if(lockView != null) {
                getColorPanel().setVisibility(View.VISIBLE);
            }
            if(colorPreview != null) {
                if(colorPreview.getVisibility() != View.VISIBLE) {
                    colorPreview.setVisibility(View.VISIBLE);
                    colorPreview.setBackgroundColor(lockColor);
                    if(AppConstants.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        colorPreview.setAlpha(lockAlpha);
                    }
                }
            }
            // The picker is set to the stored colour on every click, even when the preview was
            // already visible and left unchanged.
            colorPicker.setColor(lockColor);

            Intent serviceConfiguration = new Intent(AppConstants.ACTION_SERVICE_CONFIG);
            serviceConfiguration.putExtra(AppConstants.KEY_MINI_LOCK, false);
            activity.sendBroadcast(serviceConfiguration);
        }
        // Returning false leaves the click unconsumed, so the preference's own default click
        // handling still runs.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects the new value and the preference keeps its old one; any key
        // other than the lock mode is always accepted.
        boolean value = true;
        if(preference.getKey().equals(AppConstants.KEY_LOCK_MODE)) {
            String newValueString = String.valueOf(newValue);
            if(newValueString.equals(AppConstants.LOCK_MODE_PATTERN)) {
                // Example: choosing the pattern mode while isPatternNeverChosen returns false
                // rejects the change, shows a toast and opens the tutorial, so the stored mode
                // stays as it was.
                if(this.patternHelper.isPatternNeverChosen()) {
                    value = true;
                } else {
                    value = false;
                    Toast.makeText(getActivity(), ApplicationLock.getAppResources().getString(R.string.toast_not_set_pattern), Toast.LENGTH_LONG).show();
                    launchIntent = new Intent(activity, ChooseLockPatternTutorial.class);
                    startActivity(launchIntent);
                }
            } else if(newValueString.equals(AppConstants.LOCK_MODE_FAKE_CLOSE)) {
                // The fake-close mode is accepted at once and its setup screen opens with the
                // setup extra; other mode values are accepted with no screen.
                value = true;
                launchIntent = new Intent(activity, FakeViewClose.class);
                launchIntent.putExtra(AppConstants.EXTRA_FAKE_CLOSE_SETUP, true);
                startActivity(launchIntent);
            }
        } else {
            value = true;
        }
        return value;
    }
}
