/*
 * Binder interface with three calls. registerCallback hands the remote side an ISandboxCallback
 * binder keyed by a package name, and unregisterCallback sends only that package name. request
 * sends a package name, an int action, a string param and a string list, and gets back an int and
 * a second list. Stub decodes each transaction in the order Proxy encodes it. The three
 * transaction codes are fixed offsets from FIRST_CALL_TRANSACTION, so both processes must use the
 * same definition of this interface.
 */
package com.nq.sandbox.service;

public interface ISandboxService extends android.os.IInterface {
    public abstract class Stub extends android.os.Binder implements ISandboxService {
        private static final java.lang.String DESCRIPTOR = "com.nq.sandbox.service.ISandboxService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.nq.sandbox.service.ISandboxService interface,
         * generating a proxy if needed.
         */
        public static ISandboxService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof ISandboxService))) {
                return ((ISandboxService) iInterface);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.nq.sandbox.service.ISandboxCallback _arg1;
                    // The callback arrives as a raw binder and is wrapped again: a binder from
                    // this process becomes the original object, one from another process becomes a
                    // Proxy, and a null binder stays null.
                    _arg1 = com.nq.sandbox.service.ISandboxCallback.Stub.asInterface(data.readStrongBinder());
                    int _result = this.registerCallback(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // unregisterCallback carries no binder; the package name alone identifies what
                    // to remove.
                    int _result = this.unregisterCallback(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_request: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.util.List<String> _arg3;
                    // The parcel's list becomes the implementation's ret argument. errorMsg starts
                    // empty and is the only list written back, after the int result.
                    _arg3 = data.createStringArrayList();
                    java.util.List<String> _arg4;
                    _arg4 = new java.util.ArrayList<>();
                    int _result = this.request(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeStringList(_arg4);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISandboxService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int registerCallback(java.lang.String packageName, com.nq.sandbox.service.ISandboxCallback callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null callback is sent as a null binder, which the receiving Stub turns
                    // back into null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : null));
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int unregisterCallback(java.lang.String packageName) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // Every Proxy method follows the same steps: interface token, arguments in
                    // declaration order, transact, check for an exception, then read the int
                    // result.
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The first list is sent to the remote side; the second is filled from the reply.
             */
            @Override
            public int request(java.lang.String packageName, int action, java.lang.String param, java.util.List<java.lang.String> ret, java.util.List<java.lang.String> errorMsg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeInt(action);
                    _data.writeString(param);
                    // Because nothing is read back into ret, changes the remote side makes to its
                    // copy never reach the caller's list.
                    _data.writeStringList(ret);
                    mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    _reply.readStringList(errorMsg);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The offsets 0, +1 and +2 identify the three calls. Stub.onTransact and Proxy must use
         * the same values, or a parcel would be decoded with the wrong argument layout.
         */
        static final int TRANSACTION_registerCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_unregisterCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_request = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    abstract int unregisterCallback(java.lang.String packageName) throws android.os.RemoteException;

    abstract int request(java.lang.String packageName, int action, java.lang.String param, java.util.List<java.lang.String> ret, java.util.List<java.lang.String> errorMsg)
            throws android.os.RemoteException;

    abstract int registerCallback(java.lang.String packageName, com.nq.sandbox.service.ISandboxCallback callback) throws android.os.RemoteException;
}
