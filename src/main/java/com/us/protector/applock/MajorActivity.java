/*
 * Main screen of the app lock. onCreate checks the package signature with verifySignature and only
 * on a match sets the layout and the pager adapter. It then builds a slide-out menu of eight
 * entries and a three-page ViewPager (installed apps, add application, settings) that opens on the
 * middle page. It also starts GeniusService, shows a recovery question dialog while the licensed
 * preference is unset, loads an interstitial ad and sends one analytics screen view. The shared
 * menuOpen flag ties the home button, the menu key, the back key and menu clicks together, and
 * backPressCount with a delayed reset drives the two-press exit.
 */
package com.us.protector.applock;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.coboltforge.slidemenu.SlideMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.us.protector.applock.adapter.MainFragmentPagerAdapter;
import com.us.protector.applock.customview.MessageDialogs;
import com.us.protector.applock.customview.PasswordRecoveryDialogs;
import com.us.protector.applock.fragment.AddApplicationFragment;
import com.us.protector.applock.fragment.InstalledAppListFragment;
import com.us.protector.applock.fragment.MainSettingFragment;
import com.us.protector.applock.service.GeniusService;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AppConstants;
import unnamed.SecurePrefs;

/**
 * Registered as the slide menu's click listener in onCreate through slideMenu.init, so menu taps
 * arrive in onSlideMenuItemClick.
 */
public class MajorActivity extends ActionBarActivity implements com.coboltforge.slidemenu.SlideMenuInterface.OnSlideMenuItemClickListener{

	/**
	 * Pages sit in the order installed apps (0), add application (1), settings (2); onCreate and
	 * the setting action select pages by these indexes.
	 */
	private ViewPager pager;
	private SlideMenu slideMenu;
	/**
	 * Set to this activity in onCreate and used for SecurePrefs and the recovery dialog.
	 */
	private Context context;
	/**
	 * Application resources, read for every slide menu icon and label.
	 */
	private Resources resources;
	ActionBar actionBar;
	/**
	 * Tracks whether the slide menu is open. The home button, the menu key and the back key all
	 * toggle or clear it, so every branch that calls slideMenu.show() or slideMenu.hide() must update
	 * it too.
	 */
	private boolean menuOpen = false;
	/**
	 * Loaded once in onCreate and shown only on the back-key exit path, and only when isLoaded()
	 * is true.
	 */
	InterstitialAd interstitialAd;
	/**
	 * 1 means no back press is pending. The toast branch raises it to 2, and onPostResume and
	 * MajorActivityRunnable set it back to 1.
	 */
	int backPressCount=1;
	/**
	 * Opened on AppConstants.PREF_FILE; onCreate reads only PREF_LICENSED from it.
	 */
	private SecurePrefs licenseChecker;
	// Expected signing certificate, as hex characters
	private String key=String.valueOf(new char[]{'3', '0', '8', '2', '0', '2', 'c', '3', '3', '0', '8', '2', '0', '1',
            'a', 'b', 'a', '0', '0', '3', '0', '2', '0', '1', '0', '2', '0', '2', '0', '4', '5', '5', '0', '9', '6',
            '0', 'b', '4', '3', '0', '0', 'd', '0', '6', '0', '9', '2', 'a', '8', '6', '4', '8', '8', '6', 'f', '7',
            '0', 'd', '0', '1', '0', '1', '0', 'b', '0', '5', '0', '0', '3', '0', '1', '1', '3', '1', '0', 'f', '3',
            '0', '0', 'd', '0', '6', '0', '3', '5', '5', '0', '4', '0', '3', '1', '3', '0', '6', '5', '7', '6', '1',
            '7', '9', '2', '0', '4', 'e', '6', 'f', '3', '0', '2', '0', '1', '7', '0', 'd', '3', '1', '3', '5', '3',
            '0', '3', '8', '3', '2', '3', '3', '3', '0', '3', '9', '3', '3', '3', '5', '3', '0', '3', '3', '5', 'a',
            '1', '8', '0', 'f', '3', '3', '3', '0', '3', '1', '3', '4', '3', '1', '3', '2', '3', '2', '3', '4', '3',
            '0', '3', '9', '3', '3', '3', '5', '3', '0', '3', '3', '5', 'a', '3', '0', '1', '1', '3', '1', '0', 'f',
            '3', '0', '0', 'd', '0', '6', '0', '3', '5', '5', '0', '4', '0', '3', '1', '3', '0', '6', '5', '7', '6',
            '1', '7', '9', '2', '0', '4', 'e', '6', 'f', '3', '0', '8', '2', '0', '1', '2', '2', '3', '0', '0', 'd',
            '0', '6', '0', '9', '2', 'a', '8', '6', '4', '8', '8', '6', 'f', '7', '0', 'd', '0', '1', '0', '1', '0',
            '1', '0', '5', '0', '0', '0', '3', '8', '2', '0', '1', '0', 'f', '0', '0', '3', '0', '8', '2', '0', '1',
            '0', 'a', '0', '2', '8', '2', '0', '1', '0', '1', '0', '0', 'd', '5', 'e', '5', '3', 'e', '1', 'e', '2',
            '8', '9', 'a', 'c', '6', 'f', 'a', 'c', '4', 'b', '3', '8', '8', '7', '2', '6', '7', '4', '4', '5', '9',
            'e', '2', 'a', '5', '7', 'c', '9', '4', 'd', '0', 'f', '7', 'b', '2', 'e', '5', 'c', '9', 'b', 'f', 'b',
            '0', '4', 'f', '8', 'f', 'e', '9', 'f', '1', 'c', '0', '5', '6', '4', 'b', '4', 'c', 'd', '0', '4', '5',
            '5', '3', '8', 'b', 'c', '2', 'e', 'd', '2', 'a', 'e', '7', '8', '6', 'f', '7', '8', '1', '5', '6', '8',
            'a', 'd', '6', '4', '2', '6', '2', 'a', '1', '9', 'd', '6', 'a', '2', '2', '5', '8', '0', '5', 'd', 'b',
            'b', '7', 'c', 'b', 'f', 'e', 'e', 'c', '8', 'f', 'f', '6', '3', '2', '0', '3', '0', '4', '0', 'd', 'e',
            'a', 'e', '2', '2', '9', '1', '9', 'f', '7', '7', '5', '4', '5', '9', '7', 'e', 'a', '2', 'b', '7', 'b',
            '1', 'd', '6', '1', '9', '5', 'a', 'b', '6', '6', '4', '4', '1', '4', '9', '5', '4', '3', '5', 'b', 'b',
            '4', '0', '8', '4', '1', '8', '5', '1', '9', 'a', '2', '1', '2', 'a', '7', '8', '8', '4', '7', '3', 'a',
            '1', '1', '4', 'c', '0', '5', '8', '7', 'e', '4', '6', '5', '4', '7', '5', '8', 'd', '8', '3', 'a', '1',
            '7', '8', 'c', '0', '3', '8', 'd', '1', 'e', '1', '1', '1', '8', '0', 'd', '9', '5', '8', '2', '7', '7',
            '0', '0', 'a', '3', '4', '1', 'b', '6', '4', 'e', '4', 'e', '8', '1', 'e', '3', 'f', '9', '5', 'c', '8',
            'a', '2', '6', 'd', 'b', '6', '8', '8', '4', '1', '7', 'f', 'f', 'd', '7', '0', 'b', 'f', '1', 'c', '4',
            '3', '6', '0', '5', '1', '7', 'f', '4', '7', '7', '1', 'c', '9', '8', 'e', 'f', 'e', '4', '1', '8', 'f',
            'c', 'f', 'b', 'e', '4', '0', 'f', 'a', '1', '4', 'd', '7', '2', 'b', '6', 'f', 'c', '8', 'e', '2', '4',
            '5', 'd', '0', 'b', '8', '0', 'a', '1', '3', 'd', '8', '8', 'a', 'a', '6', 'a', '4', '1', 'b', '2', 'd',
            'e', '8', 'b', '3', '6', '2', '4', 'd', '0', 'e', 'd', 'd', '1', 'a', 'b', '6', '6', '8', '5', 'f', '4',
            'e', 'c', '7', 'c', 'f', '7', '4', '4', '1', 'a', 'a', '0', '9', '5', 'a', '2', '3', '5', 'a', '7', '8',
            '0', 'f', 'a', 'b', '9', 'f', 'f', '1', '6', 'a', 'b', '3', '9', '5', '3', 'a', '1', 'd', 'e', '1', 'a',
            '8', 'e', '3', 'a', '5', '2', 'f', 'f', 'd', '6', '1', '5', '1', '2', '6', 'c', 'e', '8', '6', 'c', '0',
            '0', '2', 'd', '4', '2', 'b', '8', 'c', '2', '9', '2', '0', '5', 'a', 'f', '9', 'c', '5', 'e', 'c', 'a',
            'c', 'a', '6', '9', '9', 'a', 'c', 'a', 'e', '0', 'c', '5', 'f', 'd', '5', '8', 'c', 'b', 'c', 'a', 'c',
            '0', 'd', '4', '2', '2', '2', '0', '1', 'c', '7', '1', '8', '8', 'a', 'd', '7', '0', 'a', '0', 'd', '7',
            '5', 'a', '6', '5', '4', '2', '8', '2', 'b', 'd', '8', 'a', '4', '0', 'b', '1', '4', '1', '0', 'd', '0',
            '2', '0', '3', '0', '1', '0', '0', '0', '1', 'a', '3', '2', '1', '3', '0', '1', 'f', '3', '0', '1', 'd',
            '0', '6', '0', '3', '5', '5', '1', 'd', '0', 'e', '0', '4', '1', '6', '0', '4', '1', '4', '3', '7', 'a',
            '2', '6', 'f', 'a', '3', '4', '4', '7', '5', '2', 'e', '8', '7', '6', '5', 'e', 'd', '3', '1', 'b', 'd',
            '7', '7', 'a', '9', 'a', 'e', 'c', '9', 'd', 'f', '1', 'b', 'c', '4', '9', '2', '3', '0', '0', 'd', '0',
            '6', '0', '9', '2', 'a', '8', '6', '4', '8', '8', '6', 'f', '7', '0', 'd', '0', '1', '0', '1', '0', 'b',
            '0', '5', '0', '0', '0', '3', '8', '2', '0', '1', '0', '1', '0', '0', '5', 'd', '5', '7', 'd', '9', '9',
            '8', '1', '7', 'c', '0', '8', '7', '4', '8', '4', '7', 'c', '1', 'a', '8', '8', '3', 'e', '8', 'c', '7',
            '0', 'c', 'd', '7', '6', 'd', 'f', '6', 'a', '9', '6', '8', 'a', 'd', '3', 'd', '2', 'c', '3', '6', '3',
            '9', '0', '4', '6', '5', '7', 'f', 'a', '8', '7', '3', '8', '5', '8', '4', '7', 'a', '6', '5', 'e', 'b',
            '2', 'd', '3', '0', '4', '9', '9', 'a', 'e', 'd', '3', '2', 'a', '7', '6', '4', '1', '1', 'e', 'c', 'f',
            '7', 'a', 'e', 'a', '3', 'b', '4', '1', '9', '5', '8', '5', 'a', 'e', '5', 'd', '6', '8', '4', 'a', '4',
            '9', '9', 'b', '3', '3', 'f', '3', 'f', '2', '5', 'a', '6', '6', '8', '0', '2', '0', 'a', 'f', '7', 'f',
            '8', '4', '7', 'a', '2', '1', 'a', '0', 'f', 'b', '1', '0', '2', '1', 'c', '7', '5', '5', '8', '0', 'c',
            '2', '3', '1', '5', '7', '5', 'a', 'e', 'a', '7', '2', '3', '6', 'f', 'b', 'e', '3', '0', '4', '9', 'd',
            'f', 'b', '8', 'e', '1', 'a', '9', '6', '3', 'e', '5', '8', '2', '3', '6', '7', '2', '8', '6', '9', '6',
            '4', '3', '3', 'f', '0', '6', '5', '4', 'f', 'f', '4', '6', 'd', '4', 'd', 'e', '0', '8', '5', '2', '6',
            '3', 'd', '7', '0', '5', 'b', '6', 'f', 'f', '8', 'd', '2', '1', 'c', 'd', '6', '9', '9', 'e', 'a', '6',
            'e', '3', '7', '6', 'c', 'a', 'a', 'a', '2', '2', '3', 'b', '5', 'e', '1', 'd', '0', 'e', '9', 'b', '3',
            '5', '7', 'd', 'e', 'f', 'f', '9', '9', 'c', '4', '8', '4', 'e', 'b', 'd', '7', 'e', 'f', '3', '0', 'a',
            '2', 'd', 'd', 'b', '3', '7', '0', '8', '9', 'c', '7', 'c', '8', 'd', '5', 'd', '4', '4', '6', '3', '2',
            '6', '4', 'c', '0', 'b', 'f', 'd', '5', 'a', 'c', 'a', '3', '3', '0', 'd', 'b', 'e', '1', '8', '4', 'b',
            '9', '7', '1', 'e', '9', '7', 'f', 'a', '9', '4', 'f', 'f', 'b', 'd', 'c', 'd', 'b', 'c', '7', 'b', '7',
            'f', '8', 'c', '3', '9', '0', '4', 'e', 'f', 'a', 'a', '1', '9', 'a', '4', '3', '1', '1', '8', 'c', 'a',
            'c', '7', '3', '4', '9', '2', '9', 'a', 'b', '8', 'a', '6', 'c', '4', '4', '9', '6', 'd', '6', '9', '7',
            'd', 'f', '0', 'a', '9', '7', 'd', '8', '2', '7', '0', '0', '3', '2', '7', '4', '1', '6', 'f', '2', '5',
            '7', '4', '2', 'e', '0', 'a', 'a', 'c', '3', '0', '9', 'b', '9', '0', '1', '8', 'd', '0', '3', 'e', '5',
            '7', 'b', '6', '5', '4', '7', '4', 'a', 'a', '1', 'd', '4', '2', '6', '5', '7', '2', '2', '0', 'b', '0',
            '6', '7', '2', '4', '4', '2', '5', 'b', '5', '5', 'c', '1', 'f', '9', 'a', '6', 'e', '6', '1', 'b', 'd',
            '1', '7', 'f', 'b', 'a', '7', 'e', '2', '0', '3', 'e', '7', 'f', 'a', 'f', '0', '3', '1', '2', '5', 'c',
            '6', '9', 'c', 'b', '4', '6', '1', '2', '0', '3', '2', '1', 'b', '1', '5', 'e', '5', '2', 'd', '4', '9',
            'b'});
	
@SuppressLint("NewApi")
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The layout is inflated only when the signature matches, and every findViewById call below
	// looks up views in that layout.
	if(verifySignature()){
		setContentView(R.layout.activity_main);		
	}
	context=MajorActivity.this;
	actionBar=getSupportActionBar();
	if(actionBar!=null)
	{
		actionBar.setTitle(getString(R.string.app_name));
		// With the up affordance shown, a tap on the home icon reaches onOptionsItemSelected as
		// android.R.id.home, which toggles the slide menu.
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
resources = getApplicationContext().getResources();
slideMenu=(SlideMenu) findViewById(R.id.slideMenu);
slideMenu.init(this, R.menu.slide, this,200);

slideMenu.setHeaderImage(getResources().getDrawable(R.drawable.icon_app));
		
		// Ids 41 to 48 set here match the cases in onSlideMenuItemClick(int). Id 41 has no case
		// there, so it only reaches default.
		SlideMenu.SlideMenuItem adstatus = new SlideMenu.SlideMenuItem();
		adstatus.id = 41;
		adstatus.icon = resources
				.getDrawable(R.drawable.menu_home);
		adstatus.label = resources.getString(R.string.home);
		slideMenu.addMenuItem(adstatus);
	
	// Items are added in the order 41, 44, 42, 43, 46, 47, 48, 45, so an id does not match the
	// item's position. A click is routed by id alone.
	SlideMenu.SlideMenuItem app = new SlideMenu.SlideMenuItem();
	app.id = 44;
	app.icon = resources
			.getDrawable(R.drawable.menu_app);
	app.label = resources.getString(R.string.App);	
	slideMenu.addMenuItem(app);
		
		SlideMenu.SlideMenuItem sharemanu = new SlideMenu.SlideMenuItem();
		sharemanu.id = 42;
		sharemanu.icon = resources
				.getDrawable(R.drawable.menu_share2);
		sharemanu.label = resources.getString(R.string.share);
		slideMenu.addMenuItem(sharemanu);
	
		SlideMenu.SlideMenuItem rate = new SlideMenu.SlideMenuItem();
		rate.id = 43;
		rate.icon = resources
				.getDrawable(R.drawable.menu_rate);
		rate.label = resources.getString(R.string.rate);	
		slideMenu.addMenuItem(rate);
		
		SlideMenu.SlideMenuItem about = new SlideMenu.SlideMenuItem();
		about.id = 46;
		about.icon = resources
				.getDrawable(R.drawable.menu_info);
		about.label = resources.getString(R.string.about);	
		slideMenu.addMenuItem(about);
		
		SlideMenu.SlideMenuItem wrongTry = new SlideMenu.SlideMenuItem();
		wrongTry.id = 47;
		wrongTry.icon = resources
				.getDrawable(R.drawable.wrong_capture);
		wrongTry.label = resources.getString(R.string.wrong);	
		slideMenu.addMenuItem(wrongTry);
		
		SlideMenu.SlideMenuItem themeManu = new SlideMenu.SlideMenuItem();
		themeManu.id = 48;
		themeManu.icon = resources
				.getDrawable(R.drawable.ic_toggle_bg);
		themeManu.label = resources.getString(R.string.theme_more);	
		slideMenu.addMenuItem(themeManu);
		
		SlideMenu.SlideMenuItem exit = new SlideMenu.SlideMenuItem();
		exit.id = 45;
		exit.icon = resources
				.getDrawable(R.drawable.menu_exit);
		exit.label = resources.getString(R.string.text_exit);
		slideMenu.addMenuItem(exit);
	
	pager = (ViewPager) findViewById(R.id.pager);
	FragmentManager fragmentManager = getSupportFragmentManager();
	// Each fragment gets a "Title" argument from a string resource. The order of add() calls fixes
	// the page indexes used by setCurrentItem.
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	Bundle bundle = new Bundle();
	bundle.putString("Title",getString(R.string.installed_apps));
	Fragment installedapp=new InstalledAppListFragment();
	installedapp.setArguments(bundle);
	fragments.add(installedapp);	

	Bundle bundle1 = new Bundle();
	bundle1.putString("Title", getString(R.string.add_application));
	Fragment addapp=new AddApplicationFragment();
	addapp.setArguments(bundle1);
	fragments.add(addapp);

	Bundle bundle2 = new Bundle();
	bundle2.putString("Title", getString(R.string.setting_title));
	Fragment settingapp=new MainSettingFragment();
	settingapp.setArguments(bundle2);
	fragments.add(settingapp);
	
	// verifySignature runs a second time here, repeating the PackageManager lookup, so the adapter
	// is set only on a matching certificate.
	if(verifySignature())
	{
		pager.setAdapter(new MainFragmentPagerAdapter(fragmentManager, fragments));
	}
	pager.setAnimationCacheEnabled(true);
	// Starts on index 1, the AddApplicationFragment page, not on the installed list.
	pager.setCurrentItem(1);	
	licenseChecker = new SecurePrefs(context.getApplicationContext(), AppConstants.PREF_FILE);
	// Until PREF_LICENSED reads true, every creation of this activity shows the question and
	// answer dialog, called with false.
	if (!licenseChecker.getBoolean(AppConstants.PREF_LICENSED))
	{
		PasswordRecoveryDialogs.showQuestionAnswerDialog(context, false);
	}
	// Started here and again in onPause. A repeated startService on a running service delivers
	// another start request rather than a second instance.
	startService(new Intent(this, GeniusService.class));
	interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    AdRequest adRequest = new AdRequest.Builder().build();
    // The ad loads in the background. Nothing waits for it; onKeyDown checks isLoaded() at exit
    // time.
    interstitialAd.loadAd(adRequest); 
    // Get tracker.
    Tracker tracker = ((ApplicationLock)MajorActivity.this.getApplication()).getTracker(ApplicationLock.TrackerType.GLOBAL_TRACKER);
    // Set screen name.
    tracker.setScreenName("MainActivity");
    // Send a screen view.
    tracker.send(new HitBuilders.AppViewBuilder().build());	
}

@Override
protected void onPostResume() {
	super.onPostResume();
	 // Clears any half-finished double back press, for example after coming back from an activity
	 // opened by the exit dialog.
	 backPressCount=1;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
	case android.R.id.home:
		// Same toggle as the menu key in onKeyDown. Show or hide is chosen from menuOpen, which is
		// then flipped so both stay in step.
		if (!menuOpen) {
			slideMenu.show();
			menuOpen = true;
		} else {
			slideMenu.hide();
			menuOpen = false;
		}
		break;

	// Jumps to page 2, the MainSettingFragment.
	case R.id.setting:
		pager.setCurrentItem(2);
		break;	

	default:
		break;
	}

	// Always returns super's result, even for the two ids handled above.
	return super.onOptionsItemSelected(item);
}

@SuppressLint({ "NewApi", "ResourceAsColor" })
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.activity_main, menu);
	// The search item may be missing from the inflated menu and its action view may be null, so
	// both are checked before the SearchView is configured.
	MenuItem item = menu.findItem(R.id.search_icon);
	if (item != null)
	{
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
		if (searchView != null)
		{
			SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
			// Binds the search box to this activity's searchable configuration, so queries go
			// through the system SearchManager.
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
			// The hint string is parsed as HTML, so markup in SearchHintText is rendered rather
			// than shown literally.
			searchView.setQueryHint(Html.fromHtml(getString(R.string.SearchHintText)));
		}
	}	
	return super.onCreateOptionsMenu(menu);
}

@Override
public void onStart() {
	super.onStart();
}

@Override
public void onStop() {
	super.onStop();
}

@Override
protected void onPause()
{
	// Starting the service before super.onPause keeps it running whenever the screen is left.
	startService(new Intent(this,GeniusService.class));
	super.onPause();	
}


@Override
public final void onSlideMenuItemClick(int menuItem) {
	// Handles ids 42 to 48. Id 41 and any unknown id fall to default and do nothing besides
	// clearing menuOpen.
	switch (menuItem) {

	case 42:
		String shareBody, shareSub;
		final String appPackageName = getPackageName();
		final String url = "market://details?id=%s";
		shareBody = String.format(url, appPackageName);

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		shareSub = "Cool App";
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
		// The text is download_now, " : ", the app name, a newline, the store link and a final
		// newline. EXTRA_SUBJECT is the fixed "Cool App".
		sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
				R.string.download_now)
				+ " : "
				+

				getString(R.string.app_name) + "\n"

				+ shareBody + "\n");
		// The chooser lets the user pick any app that accepts text/plain.
		startActivity(Intent.createChooser(sharingIntent, getResources()
				.getString(R.string.share_this)));
		break;
	case 43:
		rateApp();
		break;

	case 44:
		openPublisherPage();
		break;

		case 45:
		showExitDialog(MajorActivity.this);
		break;


	case 46:
		MessageDialogs.showIconAlert(MajorActivity.this, ApplicationLock.getAppResources()
				.getString(R.string.app_info_title), ApplicationLock.getAppResources().getString(R.string.app_info_content),false);
		break;
	
	case 47:
		startActivity(new Intent(this,CapturePicActivity.class));
		break;
	case 48:
		startActivity(new Intent(this,ThemeActivity.class));
		break;
		
	default:
		break;

	}
	// Cleared after every click, including unhandled ids, so the next home tap or menu key calls
	// show() rather than hide().
	menuOpen = false;	
}

@Override
public boolean onKeyDown(int keycode, KeyEvent e) {
	// Only ACTION_DOWN events are acted on. Every path returns false and super.onKeyDown is never
	// called, so the menu and back behaviour come entirely from this method.
	if (e.getAction() == KeyEvent.ACTION_DOWN) {
		switch (keycode) {
		case KeyEvent.KEYCODE_MENU:
			if (!menuOpen) {
				slideMenu.show();
				menuOpen = true;
			} else {
				slideMenu.hide();
				menuOpen = false;
			}
			// The menu key toggles the slide menu the same way as the home button.
			return false;

		case KeyEvent.KEYCODE_BACK:
			if (!menuOpen)
			{
				Random rand=new Random();
				// nextInt(3) gives 0, 1 or 2. Only 2 can open the dialog below.
				int index=rand.nextInt(3);	
				// On a first back press (backPressCount below 2) with network, a one-in-three draw
				// (index 2 of 0..2) shows the exit dialog instead of the toast. A new Random is drawn
				// on every press.
				if(ApplicationLock.isNetworkAvailable(MajorActivity.this) && index==2 && backPressCount<2){
					// The dialog path leaves backPressCount at 1, so a press after dismissing it
					// is again a first press.
					showExitDialog(MajorActivity.this);
					return false;	
				}
				else
				{
				// A second back press within 1000 ms of the toast gets here. For example, backPressCount
				// 1 shows the toast and becomes 2, and the next press finishes the activity.
				if(backPressCount>=2)
				{
					if(ApplicationLock.isNetworkAvailable(MajorActivity.this))
					{
						if(interstitialAd.isLoaded()){
							interstitialAd.show();	
						}
					}
					// finish() runs whether or not the ad was shown. Without network or a loaded
					// ad the activity just closes.
					finish();
					return false;
				}
				else
				{
					// Example: backPressCount 1 with index 0 shows the toast and becomes 2. A
					// press within 1000 ms takes the finish path; a later one finds it reset to 1.
					Toast.makeText(getApplicationContext(), R.string.back_to_exit, Toast.LENGTH_LONG).show();	
					backPressCount++;
					// MajorActivityRunnable runs 1000 ms after the toast and sets backPressCount back
					// to 1.
					new Handler().postDelayed(new MajorActivityRunnable(MajorActivity.this), 1000);
				}					
			}				
		}
			else
			{
				// With the menu open, back only closes it and never starts the exit sequence.
				slideMenu.hide();
				menuOpen = false;			
			}
			return false;		
		}
	}
	// Reached for ACTION_UP and other actions; these are not handled.
	return false;
}

final void rateApp() {

	final String appPackageName = getPackageName();
	String url = "market://details?id=%s";
	url = String.format(url, appPackageName);
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setData(Uri.parse(url));
	startActivity(intent);
}

// Exit dialog, "OK": leaves the app (GeniusService keeps running).
final void exitApp() {
	finish();
}

// Exit dialog, neutral button (text_them): stays, showing the themes instead.
final void onCancelClicked() {
	startActivity(new Intent(this, ThemeActivity.class));
}

// Runs after the back toast: the next back press counts as a first one again.
static void resetBackPressCount(MajorActivity majorActivity) {
	majorActivity.backPressCount = 1;
}

final void openPublisherPage() {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	final String publisher = "Example Studio";
	intent.setData(Uri.parse("market://search?q=pub:" + publisher + "&c=apps"));
	startActivity(intent);
}

private void showExitDialog(Context context) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	builder.setTitle(getString(R.string.text_exit_question));
	builder.setIcon(R.drawable.menu_exit_pres);
	// Each button gets its own listener object holding this activity. The positive button uses
	// lock_ok, the negative text_exit and the neutral text_them.
	builder.setPositiveButton(getResources().getString(R.string.lock_ok),new MajorActivityExitDialogListener(MajorActivity.this));
	builder.setNegativeButton(getString(R.string.text_exit),new MajorActivityAdDialogListener(MajorActivity.this));
	builder.setNeutralButton(getString(R.string.text_them),new MajorActivityCancelDialogListener(MajorActivity.this));		
	builder.show();
}
// Checks that the installed package is signed with the expected certificate
private boolean verifySignature()
{
	boolean verify=false;
	PackageManager pckManager=this.getPackageManager();
	PackageInfo packageInfo = null;
	try 
	{
		// GET_SIGNATURES fills packageInfo.signatures with the certificates the installed package
		// was signed with.
		packageInfo = pckManager.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
	} 
	catch (PackageManager.NameNotFoundException e) 
	{
		e.printStackTrace();
	}
	Signature[] signatures = packageInfo.signatures;
	// Only the first signature is compared. toCharsString() gives its encoding as hex text, which
	// must contain the key string for a match.
	if (signatures[0].toCharsString().contains(key)) 
	{
		verify=true;		
	}
	else
	{
		verify=false;
	}	
	return verify;
}
}
