/*
 * Shows a dialog styled as an application error message. The message is filled with the label of
 * the package passed in the intent, or with a fixed name when the show-app-name flag is set. Its
 * OK button is wired to FakeViewCloseListener. When a theme index is saved in preferences, the
 * matching entry in ApplicationLock.themes supplies the background image. A banner ad follows the
 * activity lifecycle.
 */
package com.us.protector.applock;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import unnamed.AppConstants;

public class FakeViewClose extends Activity {
	String tag = "FakeViewClose";
	private Button okButton;
	private static SharedPreferences prefs;
	private TextView messageView;
	boolean fromLocker;
	private FrameLayout fakeViewLayout;
	boolean showAppName;
     protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
    	 setContentView(R.layout.fake_view);
    	 try {
    		 // Any exception in this block, such as an unknown package, is printed and leaves the
    		 // message unset, while the button and background setup below still runs.
    		 showAppName = getIntent().getBooleanExtra(AppConstants.EXTRA_SHOW_APP_NAME, false);
    	     
    	     adView = (AdView) findViewById(R.id.adView);
    	 	   AdRequest adRequest = new AdRequest.Builder().build();
    	 	   adView.loadAd(adRequest);
    			String message = "";
    			if (showAppName) {
    				// aerr_application is formatted with the name as its argument; the ad is made
    				// visible only in the package-label branch.
    				message = String.format(ApplicationLock.getAppResources().getString(
    						R.string.aerr_application), new String[] { "your app" });
    			} else {
    				String packageName = getIntent().getStringExtra(AppConstants.EXTRA_PACKAGE_NAME);
        			PackageInfo packageInfo =
        			        getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
    				message = String.format(ApplicationLock.getAppResources().getString(
    						R.string.aerr_application), new String[] { getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString() });
    				adView.setVisibility(View.VISIBLE);
    			}
    			if (message != null && message.length() > 0) {
    				messageView = (TextView) findViewById(R.id.custom_dialog_message);
    				messageView.setText(message);
    				if (messageView.getVisibility() != View.VISIBLE) {
    					messageView.setVisibility(View.VISIBLE);
    				}
    			}
    	 } catch(Exception e) {
    		 e.printStackTrace();
    	 }
    	
    	okButton = (Button) findViewById(R.id.custom_dialog_ok);
		okButton.setOnClickListener(new FakeViewCloseListener(this));
        prefs = getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
    	 fakeViewLayout = (FrameLayout) findViewById(R.id.custom_dialog_fakeView);
    	 fromLocker = getIntent().getBooleanExtra(AppConstants.EXTRA_FROM_LOCKER,false);
        // Checks contains first so no background loads when no theme was ever saved; the stored
        // index goes straight into themes.get and must be within the list.
        if(prefs.contains(AppConstants.PREF_THEME_INDEX)) {
        	int themeIndex = prefs.getInt(AppConstants.PREF_THEME_INDEX, 0);
        	 Drawable background = ApplicationLock.loadThemeDrawable(this,ApplicationLock.themes.get(themeIndex).getFilePath());
             if (background != null) {
           	  fakeViewLayout.setBackgroundDrawable(background);
             }
       }
    }

     // Sends the user to the home screen and closes this view.
     static void goHome(FakeViewClose activity) {
    	 Intent intent = new Intent(Intent.ACTION_MAIN);
    	 intent.addCategory(Intent.CATEGORY_HOME);
    	 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	 // Starts the home screen through a PendingIntent with request code 0 and no flags; if it
    	 // was cancelled, the error is printed and the activity still finishes.
    	 PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);
    	 try {
    		 pendingIntent.send();
    	 } catch (PendingIntent.CanceledException e) {
    		 e.printStackTrace();
    	 }
    	 activity.finish();
     }

     @Override
 	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
 		// Back closes the screen only in show-app-name mode; the method never calls super and
 		// returns false for every key.
 		if (event.getAction() == KeyEvent.ACTION_DOWN) {
 			switch (keyCode) {
 				case KeyEvent.KEYCODE_BACK:
 					if (showAppName) {
 	 					finish();
 					}
 					break;
 			}
 		}
 		return false;
 		
 	}
     
	// region AdMob

	  private AdView adView;

	  @Override
	  protected void onDestroy() {
	    adView.destroy();
	    super.onDestroy();
	  }

	  @Override
	  protected void onPause() {
	    adView.pause();
	    super.onPause();
	  }

	  
	  @Override
	  protected void onResume() {
		  AdRequest adRequest = new AdRequest.Builder().build();
		  adView.loadAd(adRequest);
	    adView.resume();
	    super.onResume();
	  }
	  // endregion
}
