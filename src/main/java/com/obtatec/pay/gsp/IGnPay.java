/*
 * Stub is the receiving side: it decodes a transaction and calls registerCallback on the
 * implementation. Proxy is the sending side and packs the same call into a parcel for the remote
 * binder. asInterface returns the local object when caller and service share a process, and a
 * Proxy otherwise. A registerCallback parcel holds the interface token, the callback binder or
 * null, and the int flag, in that order; the reply carries only an exception status.
 */
package com.obtatec.pay.gsp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the pay service in the platform app (package com.obtatec.gsp), bound with
 * this interface's class name as the action. registerCallback (code 1) hands the service the
 * callback of one payment and the flag of the entry point that pays.
 */
public interface IGnPay extends IInterface {

	void registerCallback(IGnPayCallback callback, int type) throws RemoteException;

	public static abstract class Stub extends Binder implements IGnPay {
		private static final String DESCRIPTOR = "com.obtatec.pay.gsp.IGnPay";
		static final int TRANSACTION_registerCallback = 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IGnPay asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// Non-null only when the binder belongs to this process.
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IGnPay) {
				return (IGnPay) iin;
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
			case TRANSACTION_registerCallback:
				// Checks the interface token written by the Proxy; a mismatch throws
				// SecurityException.
				data.enforceInterface(DESCRIPTOR);
				IGnPayCallback callback = IGnPayCallback.Stub.asInterface(data.readStrongBinder());
				// The binder is read before the int, the order in which the Proxy writes them.
				registerCallback(callback, data.readInt());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IGnPay {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void registerCallback(IGnPayCallback callback, int type) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					data.writeInt(type);
					// Flag 0 makes the call synchronous, so it waits until the service's
					// registerCallback returns.
					mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
					// Rethrows an exception that the service wrote into the reply.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
