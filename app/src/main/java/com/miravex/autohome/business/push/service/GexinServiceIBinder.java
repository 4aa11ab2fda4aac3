package com.miravex.autohome.business.push.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the app asks of the push service, across processes: set up the push channels, register
 * the device (with or without the user) and log the user out of push. Written as the AIDL tool
 * would write it.
 */
public interface GexinServiceIBinder extends IInterface {

	void initPushType() throws RemoteException;

	void initService(GexinServiceIReverseBinder reverseBinder) throws RemoteException;

	void stopService() throws RemoteException;

	void registDevice(String pushType) throws RemoteException;

	void regitstDeviceByUser(String pushType) throws RemoteException;

	void logout(int uid, String pushType) throws RemoteException;

	abstract class Stub extends Binder implements GexinServiceIBinder {
		private static final String DESCRIPTOR = "com.miravex.autohome.business.push.service.GexinServiceIBinder";
		static final int TRANSACTION_initPushType = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_initService = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_stopService = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_registDevice = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_regitstDeviceByUser = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_logout = IBinder.FIRST_CALL_TRANSACTION + 5;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static GexinServiceIBinder asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof GexinServiceIBinder) {
				return (GexinServiceIBinder) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			switch (code) {
			case TRANSACTION_initPushType:
				data.enforceInterface(DESCRIPTOR);
				initPushType();
				break;
			case TRANSACTION_initService:
				data.enforceInterface(DESCRIPTOR);
				initService(GexinServiceIReverseBinder.Stub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_stopService:
				data.enforceInterface(DESCRIPTOR);
				stopService();
				break;
			case TRANSACTION_registDevice:
				data.enforceInterface(DESCRIPTOR);
				registDevice(data.readString());
				break;
			case TRANSACTION_regitstDeviceByUser:
				data.enforceInterface(DESCRIPTOR);
				regitstDeviceByUser(data.readString());
				break;
			case TRANSACTION_logout: {
				data.enforceInterface(DESCRIPTOR);
				int uid = data.readInt();
				logout(uid, data.readString());
				break;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
			reply.writeNoException();
			return true;
		}

		private static class Proxy implements GexinServiceIBinder {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			private void call(int code, Parcel data) throws RemoteException {
				Parcel reply = Parcel.obtain();
				try {
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			private Parcel obtain() {
				Parcel data = Parcel.obtain();
				data.writeInterfaceToken(DESCRIPTOR);
				return data;
			}

			@Override
			public void initPushType() throws RemoteException {
				call(TRANSACTION_initPushType, obtain());
			}

			@Override
			public void initService(GexinServiceIReverseBinder reverseBinder) throws RemoteException {
				Parcel data = obtain();
				data.writeStrongBinder(reverseBinder != null ? reverseBinder.asBinder() : null);
				call(TRANSACTION_initService, data);
			}

			@Override
			public void stopService() throws RemoteException {
				call(TRANSACTION_stopService, obtain());
			}

			@Override
			public void registDevice(String pushType) throws RemoteException {
				Parcel data = obtain();
				data.writeString(pushType);
				call(TRANSACTION_registDevice, data);
			}

			@Override
			public void regitstDeviceByUser(String pushType) throws RemoteException {
				Parcel data = obtain();
				data.writeString(pushType);
				call(TRANSACTION_regitstDeviceByUser, data);
			}

			@Override
			public void logout(int uid, String pushType) throws RemoteException {
				Parcel data = obtain();
				data.writeInt(uid);
				data.writeString(pushType);
				call(TRANSACTION_logout, data);
			}
		}
	}
}
