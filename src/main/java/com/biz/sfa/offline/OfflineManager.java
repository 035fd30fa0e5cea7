/*
 * Binder interface that lets one process add QueueBean entries to a queue held by a service and
 * read the queue back. Stub is the service side: it decodes incoming calls in onTransact and runs
 * the real methods. Proxy is the caller side: it writes the arguments into a Parcel and sends them
 * to the remote binder. asInterface chooses between the local object and a Proxy, and a fallback
 * implementation can be set once for calls the remote side does not handle.
 */
package com.biz.sfa.offline;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface OfflineManager extends IInterface {

    /** Default implementation for OfflineManager. */
    public static class Default implements OfflineManager {
        @Override
        public void addQueue(QueueBean bean) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public List<QueueBean> getQueues() throws android.os.RemoteException {
            return null;
        }
    }

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements OfflineManager {
        private static final String DESCRIPTOR = "com.biz.sfa.offline.OfflineManager";

        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface finds it when the
            // caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an OfflineManager interface, generating a
         * proxy if needed.
         */
        public static OfflineManager asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the same process the service object itself is returned and calls skip
            // marshalling. From another process, a Proxy wraps the binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof OfflineManager))) {
                return ((OfflineManager) iin);
            }
            return new OfflineManager.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's descriptor query so callers can check which interface
                // this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getQueues: {
                    // Throws when the parcel's interface token does not match the descriptor that
                    // the Proxy writes.
                    data.enforceInterface(DESCRIPTOR);
                    List<QueueBean> _result = this.getQueues();
                    reply.writeNoException();
                    // A null list is written as length -1, and the Proxy reads it back as null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_addQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    QueueBean _arg0;
                    // The leading int matches Proxy.addQueue: 1 means a QueueBean follows, and 0
                    // means the argument was null.
                    if ((0 != data.readInt())) {
                        _arg0 = QueueBean.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.addQueue(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements OfflineManager {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public List<QueueBean> getQueues() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                List<QueueBean> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote side did not handle the code. In that
                    // case the fallback, when set, is called instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getQueues, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getQueues();
                    }
                    // Rethrows on this side any exception the service wrote into the reply.
                    _reply.readException();
                    _result = _reply.createTypedArrayList(QueueBean.CREATOR);
                } finally {
                    // Parcels come from a pool and are returned in finally on every path,
                    // including the early fallback return.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void addQueue(QueueBean bean) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((bean != null)) {
                        _data.writeInt(1);
                        bean.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addQueue, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().addQueue(bean);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public static OfflineManager sDefaultImpl;
        }

        /**
         * The Stub and the Proxy must use the same codes, so reordering them breaks calls between
         * processes built with different values.
         */
        static final int TRANSACTION_getQueues = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_addQueue = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public static boolean setDefaultImpl(OfflineManager impl) {
            // Only the first non-null implementation is accepted. Later calls return false and
            // change nothing.
            if (Stub.Proxy.sDefaultImpl == null && impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static OfflineManager getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    public List<QueueBean> getQueues() throws android.os.RemoteException;

    public void addQueue(QueueBean bean) throws android.os.RemoteException;
}
