package com.us.protector.applock.fragment;

import java.util.Comparator;

import unnamed.AppItem;

/**
 * Orders apps by name, optionally putting checked apps first.
 */
final class SelectedFirstAppComparator implements Comparator<Object> {
	final AddApplicationFragment	fragment;

	private final boolean	checkedFirst;

	SelectedFirstAppComparator(AddApplicationFragment fragment, boolean checkedFirstValue) {
		this.fragment = fragment;
		checkedFirst = checkedFirstValue;
	}

	@Override
	public final int compare(Object object, Object object1) {
		AppItem o1 = (AppItem) object;
		AppItem o2 = (AppItem) object1;
		int flag = 1;
		int result = 0;
		// When checkedFirst is set, a checked app sorts before an unchecked one. Otherwise, or
		// when both share a state, names decide, ignoring case. Non-AppItem elements throw
		// ClassCastException.
		if (checkedFirst) {
			boolean c1 = fragment.selector.isLocked(o1.getPackageName());
			boolean c2 = fragment.selector.isLocked(o2.getPackageName());
			if (c1 && !c2) {
				result = -1;
			} else {
				if (!c1 && c2) {
					result = flag;
				}
			}

		}
		return result == 0 ? o1.getName().compareToIgnoreCase(o2.getName()) : result;
	}
}
