/*
 * Stand-in for the slide-menu library's (com.coboltforge.slidemenu) callback interface:
 * SlideMenu calls onSlideMenuItemClick(itemId) with the id of the item clicked.
 */
package com.coboltforge.slidemenu;

public interface SlideMenuInterface {

	interface OnSlideMenuItemClickListener {
		void onSlideMenuItemClick(int itemId);
	}
}
