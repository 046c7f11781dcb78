package com.us.protector.applock.lockpattern;

import android.os.Parcel;
import android.os.Parcelable;

/** 
 * Creator for LockPatternView.SavedState for instantiation when reading
 * from parcel (e.g. during activity instance state reload). 
 */
final class SavedStateCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new LockPatternView.SavedState(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new LockPatternView.SavedState[size];
	}
}
