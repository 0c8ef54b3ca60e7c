package com.obtatec.gncustomerservice.aidl.server;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder contract. Transaction codes 1 (get) and 2 (set) are hard-coded in both the stub and the
 * proxy and must stay in step.
 */
public interface IStatisticsInterface extends IInterface {
	boolean setUserImprovementState(boolean isEnabled) throws RemoteException;
	boolean getUserImprovementState() throws RemoteException;
}
