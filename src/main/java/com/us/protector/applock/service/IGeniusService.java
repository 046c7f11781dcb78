package com.us.protector.applock.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The interface the settings bind to, written as AIDL would generate it. The service runs in the
 * app's own process, so the binder is always the local Stub.
 */
public interface IGeniusService extends IInterface {

	public static abstract class Stub extends Binder implements IGeniusService {
		private static final String DESCRIPTOR = "com.us.protector.applock.service.IGeniusService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IGeniusService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IGeniusService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	/** Stops the checks of the app in front. */
	public void pauseTimer() throws RemoteException;

	/** Starts the checks of the app in front again. */
	public void resumeTimer() throws RemoteException;
}
