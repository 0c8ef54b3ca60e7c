/*
 * Client side of IStatisticsInterface. Each method writes the interface token and any argument
 * into a request Parcel, sends it synchronously through the remote binder with code 1 or 2, and
 * reads the boolean reply. These codes must match the Stub switch.
 */
package com.obtatec.gncustomerservice.aidl.server;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class StatisticsInterfaceProxy implements IStatisticsInterface {

	private android.os.IBinder binder;

	StatisticsInterfaceProxy(android.os.IBinder binder) {
		this.binder = binder;
	}

	@Override
	public IBinder asBinder() {
		return binder;
	}

	@Override
	public boolean setUserImprovementState(boolean isEnable)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean isSuccess;

		try {
			data.writeInterfaceToken("com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface");
			data.writeInt(isEnable ? 1 : 0);
			binder.transact(2, data, reply, 0);
			// Rethrows any exception the service wrote into the reply, before the result is read.
			reply.readException();
			isSuccess = 0 != reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return isSuccess;
	}

	@Override
	public boolean getUserImprovementState() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean isEnable;

		try {
			data.writeInterfaceToken("com.obtatec.gncustomerservice.aidl.server.IStatisticsInterface");
			binder.transact(1, data, reply, 0);
			reply.readException();
			isEnable = 0 != reply.readInt();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return isEnable;
	}

}
