/*
 * Binder interface with a single call, request, which sends an action string, an int code and a
 * string list, and gets back an int result plus a string list. Stub is the receiving side:
 * onTransact unpacks the parcel in the order Proxy wrote it and forwards to the implementation's
 * request. Proxy is the calling side and wraps a binder that lives in another process. Both sides
 * must agree on DESCRIPTOR and on TRANSACTION_request.
 */
package com.nq.sandbox.service;

public interface ISandboxAppService extends android.os.IInterface {
    public abstract class Stub extends android.os.Binder implements ISandboxAppService {
        private static final java.lang.String DESCRIPTOR = "com.nq.sandbox.service.ISandboxAppService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface hand it straight
            // back to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.nq.sandbox.service.ISandboxAppService interface,
         * generating a proxy if needed.
         */
        public static ISandboxAppService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process yields the Stub itself, so calls skip parceling. A
            // remote binder yields null here and is wrapped in a Proxy.
            android.os.IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof ISandboxAppService))) {
                return ((ISandboxAppService) iInterface);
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
                // Answers the framework's query for the descriptor this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_request: {
                    // Throws SecurityException if the caller's interface token names a different
                    // interface, which rejects parcels meant for another binder.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    java.util.List<String> _arg2;
                    _arg2 = data.createStringArrayList();
                    java.util.List<String> _arg3;
                    // The last list is output only: the caller's contents are never sent, so the
                    // implementation starts from an empty list, and whatever it adds is written
                    // back after the result.
                    _arg3 = new java.util.ArrayList<>();
                    int _result = this.request(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeStringList(_arg3);
                    return true;
                }
            }
            // Codes other than the two above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISandboxAppService {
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
            public int request(java.lang.String action, int code, java.util.List<String> param, java.util.List<String> ret) throws android.os.RemoteException {
                // Both parcels come from a shared pool, and the finally block returns them even
                // when transact or a read throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(action);
                    _data.writeInt(code);
                    _data.writeStringList(param);
                    mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
                    // Rethrows an exception the remote side wrote in place of writeNoException,
                    // before the result is read.
                    _reply.readException();
                    _result = _reply.readInt();
                    // Overwrites the caller's ret with the strings the Stub wrote back, so ret
                    // must be a non-null, modifiable list.
                    _reply.readStringList(ret);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        static final int TRANSACTION_request = (android.os.IBinder.FIRST_CALL_TRANSACTION);
    }

    abstract int request(java.lang.String action, int code, java.util.List<java.lang.String> param, java.util.List<java.lang.String> ret) throws android.os.RemoteException;
}
