package com.calbedor.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.calbedor.imlib.system.ChatRoomMessage;
import com.calbedor.imlib.system.ConnectResponseMessage;
import com.calbedor.imlib.system.GroupJoinMessage;
import com.calbedor.imlib.system.GroupMessage;
import com.calbedor.imlib.system.GroupQuitMessage;
import com.calbedor.imlib.system.GroupUpdateMessage;
import com.calbedor.imlib.system.OfflineMessage;
import com.calbedor.imlib.system.PeriodicalJoinMessage;
import com.calbedor.imlib.system.PeriodicalMessage;
import com.calbedor.imlib.system.PeriodicalQuitMessage;
import com.calbedor.imlib.system.PeriodicalUpdateMessage;
import com.calbedor.imlib.system.UserMessage;
import com.calbedor.imlib.system.UserUpdateMessage;

/**
 * Frames the service parsed from the socket, one method per frame type.
 * Written in the form the aidl tool gives, so the service can live in another process.
 */
public interface IReceiveMessageListener extends IInterface {

    abstract class Stub extends Binder implements IReceiveMessageListener {
        private static final String DESCRIPTOR = "com.calbedor.imlib.IReceiveMessageListener";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IReceiveMessageListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IReceiveMessageListener) {
                return (IReceiveMessageListener) iin;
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
                case TRANSACTION_connectResponse: {
                    data.enforceInterface(DESCRIPTOR);
                    ConnectResponseMessage _arg0 = data.readInt() != 0 ? ConnectResponseMessage.CREATOR.createFromParcel(data) : null;
                    this.connectResponse(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_offlineMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    OfflineMessage _arg0 = data.readInt() != 0 ? OfflineMessage.CREATOR.createFromParcel(data) : null;
                    this.offlineMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_userMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    UserMessage _arg0 = data.readInt() != 0 ? UserMessage.CREATOR.createFromParcel(data) : null;
                    this.userMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_userUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    UserUpdateMessage _arg0 = data.readInt() != 0 ? UserUpdateMessage.CREATOR.createFromParcel(data) : null;
                    this.userUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_groupMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    GroupMessage _arg0 = data.readInt() != 0 ? GroupMessage.CREATOR.createFromParcel(data) : null;
                    this.groupMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_groupUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    GroupUpdateMessage _arg0 = data.readInt() != 0 ? GroupUpdateMessage.CREATOR.createFromParcel(data) : null;
                    this.groupUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_groupJoin: {
                    data.enforceInterface(DESCRIPTOR);
                    GroupJoinMessage _arg0 = data.readInt() != 0 ? GroupJoinMessage.CREATOR.createFromParcel(data) : null;
                    this.groupJoin(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_groupQuit: {
                    data.enforceInterface(DESCRIPTOR);
                    GroupQuitMessage _arg0 = data.readInt() != 0 ? GroupQuitMessage.CREATOR.createFromParcel(data) : null;
                    this.groupQuit(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_periodicalMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    PeriodicalMessage _arg0 = data.readInt() != 0 ? PeriodicalMessage.CREATOR.createFromParcel(data) : null;
                    this.periodicalMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_periodicalUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    PeriodicalUpdateMessage _arg0 = data.readInt() != 0 ? PeriodicalUpdateMessage.CREATOR.createFromParcel(data) : null;
                    this.periodicalUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_periodicalJoin: {
                    data.enforceInterface(DESCRIPTOR);
                    PeriodicalJoinMessage _arg0 = data.readInt() != 0 ? PeriodicalJoinMessage.CREATOR.createFromParcel(data) : null;
                    this.periodicalJoin(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_periodicalQuit: {
                    data.enforceInterface(DESCRIPTOR);
                    PeriodicalQuitMessage _arg0 = data.readInt() != 0 ? PeriodicalQuitMessage.CREATOR.createFromParcel(data) : null;
                    this.periodicalQuit(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_receiveMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.receiveMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_chatRoomMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    ChatRoomMessage _arg0 = data.readInt() != 0 ? ChatRoomMessage.CREATOR.createFromParcel(data) : null;
                    this.chatRoomMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_commandMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.commandMessage(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IReceiveMessageListener {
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
            public void connectResponse(ConnectResponseMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_connectResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void offlineMessage(OfflineMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_offlineMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void userMessage(UserMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_userMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void userUpdate(UserUpdateMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_userUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void groupMessage(GroupMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_groupMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void groupUpdate(GroupUpdateMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_groupUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void groupJoin(GroupJoinMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_groupJoin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void groupQuit(GroupQuitMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_groupQuit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void periodicalMessage(PeriodicalMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_periodicalMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void periodicalUpdate(PeriodicalUpdateMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_periodicalUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void periodicalJoin(PeriodicalJoinMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_periodicalJoin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void periodicalQuit(PeriodicalQuitMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_periodicalQuit, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void receiveMessage(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_receiveMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void chatRoomMessage(ChatRoomMessage message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (message != null) {
                        _data.writeInt(1);
                        message.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_chatRoomMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void commandMessage(String commandText, String contentText) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(commandText);
                    _data.writeString(contentText);
                    mRemote.transact(Stub.TRANSACTION_commandMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

        static final int TRANSACTION_connectResponse = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_offlineMessage = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_userMessage = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_userUpdate = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_groupMessage = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_groupUpdate = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_groupJoin = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_groupQuit = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_periodicalMessage = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_periodicalUpdate = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_periodicalJoin = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_periodicalQuit = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_receiveMessage = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_chatRoomMessage = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_commandMessage = IBinder.FIRST_CALL_TRANSACTION + 14;
    }

    void connectResponse(ConnectResponseMessage message) throws RemoteException;

    void offlineMessage(OfflineMessage message) throws RemoteException;

    void userMessage(UserMessage message) throws RemoteException;

    void userUpdate(UserUpdateMessage message) throws RemoteException;

    void groupMessage(GroupMessage message) throws RemoteException;

    void groupUpdate(GroupUpdateMessage message) throws RemoteException;

    void groupJoin(GroupJoinMessage message) throws RemoteException;

    void groupQuit(GroupQuitMessage message) throws RemoteException;

    void periodicalMessage(PeriodicalMessage message) throws RemoteException;

    void periodicalUpdate(PeriodicalUpdateMessage message) throws RemoteException;

    void periodicalJoin(PeriodicalJoinMessage message) throws RemoteException;

    void periodicalQuit(PeriodicalQuitMessage message) throws RemoteException;

    void receiveMessage(String message) throws RemoteException;

    void chatRoomMessage(ChatRoomMessage message) throws RemoteException;

    void commandMessage(String commandText, String contentText) throws RemoteException;

}
