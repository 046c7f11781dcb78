/*
 * Tells the fragment's adapter that its data changed, so the list redraws; the adapter must be
 * non-null when this runs.
 */
package com.us.protector.applock.fragment;

final class RefreshAdapterRunnable implements Runnable {
	final InstalledAppListFragment	fragment;

	RefreshAdapterRunnable(InstalledAppListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.adapter.notifyDataSetChanged();
	}
}
