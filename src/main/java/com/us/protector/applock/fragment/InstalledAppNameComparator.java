/*
 * Sorts installed-app entries by label with a default-locale Collator, so the order follows locale
 * text rules rather than raw character codes; arguments of another type fail the casts.
 */
package com.us.protector.applock.fragment;

import java.text.Collator;
import java.util.Comparator;

final class InstalledAppNameComparator implements Comparator {
	private final Collator	collator	= Collator.getInstance();

	@Override
	public final int compare(Object first, Object second) {
		InstalledAppListFragment.AppEntry o1 = (InstalledAppListFragment.AppEntry) first;
		InstalledAppListFragment.AppEntry o2 = (InstalledAppListFragment.AppEntry) second;
		return collator.compare(o1.getLabel(), o2.getLabel());
	}
}
