/*
 * Stand-in for the slide-menu library's com.coboltforge.slidemenu.SlideMenu (not served by any
 * repository; obfuscated member names kept): a side menu placed in a layout that lists its items
 * with icon and label under an optional header icon. a() opens it, b() closes it, and a click on
 * an item closes it and calls the listener's a(id) with the item's id.
 */
package com.coboltforge.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class SlideMenu extends LinearLayout {

	/** A menu item: a = id, b = icon, c = label. */
	public static class b {
		public int a;
		public Drawable b;
		public String c;
	}

	private final ImageView header;
	private d.a listener;
	private int slideDuration;

	public SlideMenu(Context context) {
		this(context, null);
	}

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		if (getBackground() == null)
			setBackgroundColor(Color.rgb(38, 50, 56));
		header = new ImageView(context);
		header.setVisibility(GONE);
		addView(header);
		setVisibility(GONE);
	}

	/** Sets the menu up: the items of menuRes, the click listener, the open/close time in ms. */
	public void a(Activity activity, int menuRes, d.a listener, int slideDuration) {
		this.listener = listener;
		this.slideDuration = slideDuration;
		Menu menu = new PopupMenu(activity, this).getMenu();
		activity.getMenuInflater().inflate(menuRes, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			b item = new b();
			item.a = menuItem.getItemId();
			item.b = menuItem.getIcon();
			item.c = String.valueOf(menuItem.getTitle());
			a(item);
		}
	}

	/** The icon shown above the items. */
	public void a(Drawable icon) {
		header.setImageDrawable(icon);
		header.setVisibility(VISIBLE);
	}

	/** Adds a row with the item's icon and label. */
	public void a(final b item) {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(16, 16, 16, 16);
		ImageView icon = new ImageView(getContext());
		icon.setImageDrawable(item.b);
		row.addView(icon);
		TextView label = new TextView(getContext());
		label.setText(item.c);
		label.setTextColor(Color.WHITE);
		label.setPadding(16, 0, 0, 0);
		row.addView(label);
		row.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				b();
				if (listener != null)
					listener.a(item.a);
			}
		});
		addView(row);
	}

	/** Opens the menu: it slides in from the left. */
	public void a() {
		setVisibility(VISIBLE);
		bringToFront();
		startAnimation(slide(-1f, 0f));
	}

	/** Closes the menu. */
	public void b() {
		startAnimation(slide(0f, -1f));
		setVisibility(GONE);
	}

	private Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(slideDuration);
		return animation;
	}
}
