/*
 * The pay service holds a Proxy and calls it; the app's Stub decodes each transaction and runs
 * startActivity or payEnd on its implementation. asInterface gives the local object within one
 * process and a Proxy across processes. Each parcel starts with the interface token. A
 * startActivity parcel then carries an int pid followed by the action string, and a payEnd parcel
 * carries the state code string. Every reply carries only an exception status.
 */
package com.obtatec.pay.gsp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract through which the pay service calls back into the paying app: it asks the app
 * to start a pay screen (code 1) and reports the end of the payment (code 2; "9000" paid, "6001"
 * cancelled). Stub and Proxy must keep the codes in step.
 */
public interface IGnPayCallback extends IInterface {

	void startActivity(int iCallingPid, String action) throws RemoteException;

	void payEnd(String stateCode) throws RemoteException;

	public static abstract class Stub extends Binder implements IGnPayCallback {
		private static final String DESCRIPTOR = "com.obtatec.pay.gsp.IGnPayCallback";
		static final int TRANSACTION_startActivity = 1;
		static final int TRANSACTION_payEnd = 2;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IGnPayCallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// Finds the object itself when the binder lives in this process, so no parceling takes
			// place.
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IGnPayCallback) {
				return (IGnPayCallback) iin;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_startActivity:
				// A parcel without the matching token throws SecurityException here instead of
				// being decoded.
				data.enforceInterface(DESCRIPTOR);
				// The pid is read before the string, the order in which the Proxy writes them;
				// swapping the reads would misparse both values.
				int callingPid = data.readInt();
				startActivity(callingPid, data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_payEnd:
				data.enforceInterface(DESCRIPTOR);
				payEnd(data.readString());
				reply.writeNoException();
				return true;
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IGnPayCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void startActivity(int iCallingPid, String action) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(iCallingPid);
					data.writeString(action);
					// Flag 0 blocks until the app's startActivity returns, and readException
					// rethrows any exception it reported.
					mRemote.transact(TRANSACTION_startActivity, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void payEnd(String stateCode) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(stateCode);
					// Synchronous like startActivity, so the service waits until the app's payEnd
					// finishes.
					mRemote.transact(TRANSACTION_payEnd, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
