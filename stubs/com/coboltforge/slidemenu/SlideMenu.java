/*
 * Stand-in for the slide-menu library's com.coboltforge.slidemenu.SlideMenu (not served by any
 * repository): a side menu placed in a layout that lists its items with icon and label under an
 * optional header icon. show() opens it, hide() closes it, and a click on an item closes it and
 * calls the listener's onSlideMenuItemClick(id) with the item's id.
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

	/** A menu item: its id, icon and label. */
	public static class SlideMenuItem {
		public int id;
		public Drawable icon;
		public String label;
	}

	private final ImageView header;
	private SlideMenuInterface.OnSlideMenuItemClickListener listener;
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
	public void init(Activity activity, int menuRes, SlideMenuInterface.OnSlideMenuItemClickListener listener,
			int slideDuration) {
		this.listener = listener;
		this.slideDuration = slideDuration;
		Menu menu = new PopupMenu(activity, this).getMenu();
		activity.getMenuInflater().inflate(menuRes, menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			SlideMenuItem item = new SlideMenuItem();
			item.id = menuItem.getItemId();
			item.icon = menuItem.getIcon();
			item.label = String.valueOf(menuItem.getTitle());
			addMenuItem(item);
		}
	}

	/** The icon shown above the items. */
	public void setHeaderImage(Drawable icon) {
		header.setImageDrawable(icon);
		header.setVisibility(VISIBLE);
	}

	/** Adds a row with the item's icon and label. */
	public void addMenuItem(final SlideMenuItem item) {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(16, 16, 16, 16);
		ImageView icon = new ImageView(getContext());
		icon.setImageDrawable(item.icon);
		row.addView(icon);
		TextView label = new TextView(getContext());
		label.setText(item.label);
		label.setTextColor(Color.WHITE);
		label.setPadding(16, 0, 0, 0);
		row.addView(label);
		row.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				hide();
				if (listener != null)
					listener.onSlideMenuItemClick(item.id);
			}
		});
		addView(row);
	}

	/** Opens the menu: it slides in from the left. */
	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
		startAnimation(slide(-1f, 0f));
	}

	/** Closes the menu. */
	public void hide() {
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
