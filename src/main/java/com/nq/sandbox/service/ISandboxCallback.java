/*
 * Binder interface for a single call, request, which carries an int id and a string list and
 * returns an int plus a string list. Its binder is the one passed to
 * ISandboxService.registerCallback, which is how another process gets hold of it. Stub reads the
 * token, the id and the list in the order Proxy writes them, then replies with the result followed
 * by the output list.
 */
package com.nq.sandbox.service;

public interface ISandboxCallback extends android.os.IInterface {
    public abstract class Stub extends android.os.Binder implements ISandboxCallback {
        private static final java.lang.String DESCRIPTOR = "com.nq.sandbox.service.ISandboxCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.nq.sandbox.service.ISandboxCallback interface,
         * generating a proxy if needed.
         */
        public static ISandboxCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Same-process callers get the Stub object back directly; any other binder is wrapped
            // in a Proxy that parcels each call.
            android.os.IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (((iInterface != null) && (iInterface instanceof ISandboxCallback))) {
                return ((ISandboxCallback) iInterface);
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
                case TRANSACTION_request: {
                    // A parcel whose interface token is not this DESCRIPTOR is refused with
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.util.List<String> _arg1;
                    _arg1 = data.createStringArrayList();
                    java.util.List<String> _arg2;
                    // The implementation receives a fresh empty list for ret, because the caller's
                    // list is never transmitted; only what it adds returns.
                    _arg2 = new java.util.ArrayList<>();
                    int _result = this.request(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    reply.writeStringList(_arg2);
                    return true;
                }
            }
            // Unknown transaction codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISandboxCallback {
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
            public int request(int id, java.util.List<java.lang.String> param, java.util.List<java.lang.String> ret) throws android.os.RemoteException {
                // The parcels are recycled in finally, so they return to the pool even if the
                // remote call fails.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(id);
                    _data.writeStringList(param);
                    mRemote.transact(Stub.TRANSACTION_request, _data, _reply, 0);
                    // A remote exception recorded in the reply is rethrown here, before the int is
                    // read, so _result is only read from a normal reply.
                    _reply.readException();
                    _result = _reply.readInt();
                    // Replaces the contents of ret with the reply list; ret must therefore be
                    // non-null and modifiable.
                    _reply.readStringList(ret);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The only call code, so it must match between the Stub and Proxy of both processes.
         */
        static final int TRANSACTION_request = (android.os.IBinder.FIRST_CALL_TRANSACTION);
    }

    abstract int request(int id, java.util.List<String> param, java.util.List<String> ret) throws android.os.RemoteException;
}
