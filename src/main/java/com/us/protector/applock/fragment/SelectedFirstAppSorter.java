/*
 * Lock state from the fragment's lockedAppStore decides the order first, but only when
 * checkedFirst is set, with locked apps ahead. Every remaining case falls back to
 * compareToIgnoreCase on names, so "apple" and "Apple" compare as equal.
 */
package com.us.protector.applock.fragment;

import java.util.Comparator;

import unnamed.AppItem;

/**
 * Orders apps by name, optionally putting checked apps first.
 */
final class SelectedFirstAppSorter implements Comparator<Object> {
	final AddApplicationFragment	fragment;

	private final boolean	checkedFirst;

	SelectedFirstAppSorter(AddApplicationFragment fragment, boolean checkedFirstValue) {
		this.fragment = fragment;
		checkedFirst = checkedFirstValue;
	}

	@Override
	public final int compare(Object first, Object second) {
		AppItem o1 = (AppItem) first;
		AppItem o2 = (AppItem) second;
		int result = 0;
		if (checkedFirst) {
			boolean locked1 = fragment.lockedAppStore.isLocked(o1.getPackageName());
			boolean locked2 = fragment.lockedAppStore.isLocked(o2.getPackageName());
			if (locked1 && !locked2) {
				result = -1;
			} else {
				if (!locked1 && locked2) {
					result = 1;
				}
			}

		}
		return result == 0 ? o1.getName().compareToIgnoreCase(o2.getName()) : result;
	}
}
