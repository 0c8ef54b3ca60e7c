/*
 * Binder interface for reading and setting a boolean user-improvement flag across processes. Stub
 * is the service side: it answers transaction code 1 by calling getUserImprovementState and code 2
 * by calling setUserImprovementState. asInterface gives a caller either the same-process object or
 * a StatisticsInterfaceProxy that sends those codes over the binder. Both sides must use the same
 * descriptor string, since enforceInterface rejects a request whose token differs.
 */
package com.obtatec.gncustomerservice.aidl.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IStatisticsInterface extends IInterface {
	boolean setUserImprovementState(boolean isEnabled) throws RemoteException;
	boolean getUserImprovementState() throws RemoteException;

	public static abstract class Stub extends Binder implements IStatisticsInterface {

		public Stub() {
			this.attachInterface(this, "com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface");
		}

		/**
		 * A null binder yields null. A local object implementing this interface is returned as is,
		 * with no marshalling.
		 */
		public static IStatisticsInterface asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}

			IInterface iin = binder.queryLocalInterface("com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface");
			if (iin != null && iin instanceof IStatisticsInterface) {
				return (IStatisticsInterface) iin;
			} else {
				return new StatisticsInterfaceProxy(binder);
			}
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query with the interface name.
			case INTERFACE_TRANSACTION:
				reply.writeString("com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface");
				return true;
			case 1:
				data.enforceInterface("com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface");
				boolean isEnable = getUserImprovementState();
				reply.writeNoException();
				// Booleans travel as ints, 1 for true and 0 for false; the proxy reads any nonzero
				// value as true.
				reply.writeInt(isEnable ? 1 : 0);
				return true;

			case 2:
				data.enforceInterface("com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface");
				boolean isOpen = 0 != data.readInt();
				boolean isSuccess = setUserImprovementState(isOpen);
				reply.writeNoException();
				reply.writeInt(isSuccess ? 1 : 0);
				return true;
			}

			// Codes other than 1 and 2 fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

	}
}
