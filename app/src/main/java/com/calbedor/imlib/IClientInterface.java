package com.calbedor.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


/**
 * The IM service binder: one websocket connection, its listeners, and text frames to send.
 * Written in the form the aidl tool gives, so the service can live in another process.
 */
public interface IClientInterface extends IInterface {

    abstract class Stub extends Binder implements IClientInterface {
        private static final String DESCRIPTOR = "com.calbedor.imlib.IClientInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IClientInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IClientInterface) {
                return (IClientInterface) iin;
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
                case TRANSACTION_connect: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    java.util.Map _arg1 = data.readHashMap(getClass().getClassLoader());
                    IConnectionListener _arg2 = IConnectionListener.Stub.asInterface(data.readStrongBinder());
                    this.connect(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    this.disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setConnectionStatusListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IConnectionStatusListener _arg0 = IConnectionStatusListener.Stub.asInterface(data.readStrongBinder());
                    this.setConnectionStatusListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setReceiveMessageListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IReceiveMessageListener _arg0 = IReceiveMessageListener.Stub.asInterface(data.readStrongBinder());
                    this.setReceiveMessageListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendString: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.sendString(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendReceiveMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.sendReceiveMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IClientInterface {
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
            public void connect(String url, java.util.Map headers, IConnectionListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(url);
                    _data.writeMap(headers);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setConnectionStatusListener(IConnectionStatusListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setConnectionStatusListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setReceiveMessageListener(IReceiveMessageListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setReceiveMessageListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendString(String text) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(text);
                    mRemote.transact(Stub.TRANSACTION_sendString, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void sendReceiveMessage(String msgUId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msgUId);
                    mRemote.transact(Stub.TRANSACTION_sendReceiveMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        static final int TRANSACTION_connect = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setConnectionStatusListener = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setReceiveMessageListener = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_sendString = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_sendReceiveMessage = IBinder.FIRST_CALL_TRANSACTION + 5;
    }

    void connect(String url, java.util.Map headers, IConnectionListener listener) throws RemoteException;

    void disconnect() throws RemoteException;

    void setConnectionStatusListener(IConnectionStatusListener listener) throws RemoteException;

    void setReceiveMessageListener(IReceiveMessageListener listener) throws RemoteException;

    void sendString(String text) throws RemoteException;

    void sendReceiveMessage(String msgUId) throws RemoteException;

}
