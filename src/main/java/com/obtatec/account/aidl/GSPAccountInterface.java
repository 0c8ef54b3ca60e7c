/*
 * Defines the account calls and the Binder code for both ends. Stub.onTransact unpacks a parcel
 * and calls the service that extends it, and Proxy packs the same arguments on the client side.
 * Each call writes the descriptor token, then the app id, then any further string. Each reply
 * begins with the exception header and then holds an int, a map, a string or nothing. asInterface
 * picks the local object or a Proxy, so callers use one type either way.
 */
package com.obtatec.account.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder contract of the account service in the platform app (package com.obtatec.gsp), bound
 * with this interface's class name as the action. Each method takes the caller's app id. The
 * transaction codes 1 to 8 follow the order of the methods and must stay in step in the Stub and
 * the Proxy.
 */
public interface GSPAccountInterface extends IInterface {

	boolean isAccountLogin(String appId) throws RemoteException;

	/**
	 * The BI info of the logged-in player: "playerId", "userId", "tn", "playerName".
	 */
	Map getBIInfo(String appId) throws RemoteException;

	/**
	 * JSON with "status" ("200060000" on success) and "gold_coin".
	 */
	String getGoldCoin(String appId) throws RemoteException;

	/**
	 * JSON with "status" ("200000000" when there is a present event) and "timestamp".
	 */
	String getPresentEvent(String appId, String timestamp) throws RemoteException;

	void logoutAccount(String appId) throws RemoteException;

	String getUserId(String appId) throws RemoteException;

	/**
	 * JSON with "u" or "user_id", "token", "tn" and "ul", or with "status" ("unlogin") when no
	 * account is logged in.
	 */
	String getInfo(String appId) throws RemoteException;

	/**
	 * JSON with "rsp_code" ("0000" when there is a promotion) and "body".
	 */
	String queryPromotion(String appId) throws RemoteException;

	/**
	 * The service extends this; the constructor registers it under DESCRIPTOR so
	 * queryLocalInterface finds it in the same process.
	 */
	public static abstract class Stub extends Binder implements GSPAccountInterface {
		/**
		 * Must be the same on both ends: enforceInterface rejects a parcel whose token differs.
		 */
		private static final String DESCRIPTOR = "com.obtatec.account.aidl.GSPAccountInterface";
		static final int TRANSACTION_isAccountLogin = 1;
		static final int TRANSACTION_getBIInfo = 2;
		static final int TRANSACTION_getGoldCoin = 3;
		static final int TRANSACTION_getPresentEvent = 4;
		static final int TRANSACTION_logoutAccount = 5;
		static final int TRANSACTION_getUserId = 6;
		static final int TRANSACTION_getInfo = 7;
		static final int TRANSACTION_queryPromotion = 8;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * In-process callers get the object itself; remote binders are wrapped in a Proxy.
		 */
		public static GSPAccountInterface asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof GSPAccountInterface) {
				return (GSPAccountInterface) iin;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			// INTERFACE_TRANSACTION is answered with the descriptor, for callers that ask which
			// interface the binder implements.
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes outside 1 to 8 go to Binder's own handling.
			if (code < TRANSACTION_isAccountLogin || code > TRANSACTION_queryPromotion) {
				return super.onTransact(code, data, reply, flags);
			}
			// The token is checked before any argument is read. Every method's first argument is
			// the app id, so it is read once here for all of them.
			data.enforceInterface(DESCRIPTOR);
			String appId = data.readString();
			switch (code) {
			case TRANSACTION_isAccountLogin:
				boolean login = isAccountLogin(appId);
				reply.writeNoException();
				// The boolean goes over as int 1 or 0, and Proxy reads any nonzero value as true.
				reply.writeInt(login ? 1 : 0);
				return true;
			case TRANSACTION_getBIInfo:
				Map info = getBIInfo(appId);
				reply.writeNoException();
				// writeMap here pairs with readHashMap in Proxy.getBIInfo.
				reply.writeMap(info);
				return true;
			case TRANSACTION_logoutAccount:
				logoutAccount(appId);
				reply.writeNoException();
				return true;
			}
			// the other methods answer one string
			String result;
			// The first switch has already returned for codes 1, 2 and 5. Only 3, 4, 6, 7 and 8
			// get here, so default means queryPromotion.
			switch (code) {
			case TRANSACTION_getGoldCoin:
				result = getGoldCoin(appId);
				break;
			case TRANSACTION_getPresentEvent:
				// getPresentEvent is the only method that reads a second string, the timestamp,
				// after the app id.
				result = getPresentEvent(appId, data.readString());
				break;
			case TRANSACTION_getUserId:
				result = getUserId(appId);
				break;
			case TRANSACTION_getInfo:
				result = getInfo(appId);
				break;
			default:
				result = queryPromotion(appId);
				break;
			}
			// The exception header is written before the result, because Proxy's readException
			// reads it first.
			reply.writeNoException();
			reply.writeString(result);
			return true;
		}

		private static class Proxy implements GSPAccountInterface {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			/**
			 * Sends the interface token and the string arguments, then rethrows a remote failure;
			 * the caller reads the result from reply and recycles both parcels.
			 */
			private void call(int code, Parcel data, Parcel reply, String... args) throws RemoteException {
				// The token and then the arguments in order; this must match what onTransact
				// reads.
				data.writeInterfaceToken(DESCRIPTOR);
				for (String arg : args) {
					data.writeString(arg);
				}
				// Flag 0 makes a two-way call that waits for the reply.
				mRemote.transact(code, data, reply, 0);
				// Rethrows an exception the service wrote into the reply. Otherwise it steps past
				// the header, so the result is next to read.
				reply.readException();
			}

			@Override
			public boolean isAccountLogin(String appId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					call(TRANSACTION_isAccountLogin, data, reply, appId);
					return 0 != reply.readInt();
				} finally {
					// Both parcels go back to the pool on every path, including when call throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Map getBIInfo(String appId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					call(TRANSACTION_getBIInfo, data, reply, appId);
					// The class loader given here is used to rebuild any parcelable values in the
					// map.
					return reply.readHashMap(getClass().getClassLoader());
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getGoldCoin(String appId) throws RemoteException {
				return callForString(TRANSACTION_getGoldCoin, appId);
			}

			@Override
			public String getPresentEvent(String appId, String timestamp) throws RemoteException {
				// timestamp goes after appId, the order onTransact reads them in.
				return callForString(TRANSACTION_getPresentEvent, appId, timestamp);
			}

			@Override
			public void logoutAccount(String appId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					call(TRANSACTION_logoutAccount, data, reply, appId);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getUserId(String appId) throws RemoteException {
				return callForString(TRANSACTION_getUserId, appId);
			}

			@Override
			public String getInfo(String appId) throws RemoteException {
				return callForString(TRANSACTION_getInfo, appId);
			}

			@Override
			public String queryPromotion(String appId) throws RemoteException {
				return callForString(TRANSACTION_queryPromotion, appId);
			}

			/**
			 * Shared by the five methods that answer one string.
			 */
			private String callForString(int code, String... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					call(code, data, reply, args);
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
