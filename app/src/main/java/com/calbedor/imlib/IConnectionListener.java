package com.calbedor.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calbedor.imlib.system.ConnectResponseMessage;

/**
 * Result of one websocket connect: open with the server's connect response, close with a code and reason, and each pong.
 * Written in the form the aidl tool gives, so the service can live in another process.
 */
public interface IConnectionListener extends IInterface {

    abstract class Stub extends Binder implements IConnectionListener {
        private static final String DESCRIPTOR = "com.calbedor.imlib.IConnectionListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IConnectionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IConnectionListener) {
                return (IConnectionListener) iin;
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
                case TRANSACTION_onOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    ConnectResponseMessage _arg0 = data.readInt() != 0 ? ConnectResponseMessage.CREATOR.createFromParcel(data) : null;
                    this.onOpen(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onClose: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onClose(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onPong: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onPong();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IConnectionListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onOpen(ConnectResponseMessage responseMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (responseMessage != null) {
                        _data.writeInt(1);
                        responseMessage.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onOpen, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onClose(int code, String msg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    mRemote.transact(Stub.TRANSACTION_onClose, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onPong() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onPong, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        static final int TRANSACTION_onOpen = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onClose = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPong = IBinder.FIRST_CALL_TRANSACTION + 2;
    }

    void onOpen(ConnectResponseMessage responseMessage) throws RemoteException;

    void onClose(int code, String msg) throws RemoteException;

    void onPong() throws RemoteException;

}
