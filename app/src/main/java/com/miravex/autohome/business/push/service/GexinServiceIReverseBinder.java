package com.miravex.autohome.business.push.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the push service asks of the app's main process, across processes: store and read a
 * channel's device token, and store the push id. Written as the AIDL tool would write it.
 */
public interface GexinServiceIReverseBinder extends IInterface {

	String saveDeviceToken(String pushType, String deviceToken) throws RemoteException;

	String getDeviceToken(String pushType) throws RemoteException;

	void savePushId(int pushId) throws RemoteException;

	abstract class Stub extends Binder implements GexinServiceIReverseBinder {
		private static final String DESCRIPTOR = "com.miravex.autohome.business.push.service.GexinServiceIReverseBinder";
		static final int TRANSACTION_saveDeviceToken = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getDeviceToken = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_savePushId = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static GexinServiceIReverseBinder asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof GexinServiceIReverseBinder) {
				return (GexinServiceIReverseBinder) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_saveDeviceToken: {
				data.enforceInterface(DESCRIPTOR);
				String result = saveDeviceToken(data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_getDeviceToken: {
				data.enforceInterface(DESCRIPTOR);
				String result = getDeviceToken(data.readString());
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			case TRANSACTION_savePushId:
				data.enforceInterface(DESCRIPTOR);
				savePushId(data.readInt());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements GexinServiceIReverseBinder {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public String saveDeviceToken(String pushType, String deviceToken) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(pushType);
					data.writeString(deviceToken);
					mRemote.transact(TRANSACTION_saveDeviceToken, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getDeviceToken(String pushType) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(pushType);
					mRemote.transact(TRANSACTION_getDeviceToken, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void savePushId(int pushId) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(pushId);
					mRemote.transact(TRANSACTION_savePushId, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
