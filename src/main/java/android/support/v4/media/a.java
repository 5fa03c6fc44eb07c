package android.support.v4.media;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

class a {
    /**
     * Binder stub that unpacks calls for the descriptor in a_3 and hands them to the abstract
     * methods. Each case must read the Parcel in the same order the caller wrote it.
     */
    abstract static class a_2 extends Binder implements IInterface {
        private static final String a_3 = "android.service.media.IMediaBrowserService";
        private static final int b_3 = 1;
        private static final int c = 2;
        private static final int d = 3;
        private static final int e = 4;
        private static final int f = 5;

        public abstract void a(String str, Object obj);

        public abstract void a(String str, Bundle bundle, Object obj);

        public abstract void a(Object obj);

        public abstract void a(String str, ResultReceiver resultReceiver);

        public abstract void b(String str, Object obj);

        /**
         * Registering the descriptor lets queryLocalInterface return this object, so callers in
         * the same process skip parceling.
         */
        public a_2() {
            attachInterface(this, a_3);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case 1:
                    // Rejects a parcel whose interface token differs from a_3 before any argument
                    // is read.
                    data.enforceInterface(a_3);
                    String _arg0 = data.readString();
                    // A flag of 0 means the caller sent a null Bundle; any other value means a
                    // Bundle follows.
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    a(_arg0, _arg1, b.a.a(data.readStrongBinder()));
                    result = true;
                    break;
                case 2:
                    data.enforceInterface(a_3);
                    a(b.a.a(data.readStrongBinder()));
                    result = true;
                    break;
                case 3:
                    data.enforceInterface(a_3);
                    String _arg02 = data.readString();
                    a(_arg02, b.a.a(data.readStrongBinder()));
                    result = true;
                    break;
                case 4:
                    data.enforceInterface(a_3);
                    String _arg03 = data.readString();
                    b(_arg03, b.a.a(data.readStrongBinder()));
                    result = true;
                    break;
                case 5:
                    data.enforceInterface(a_3);
                    String _arg04 = data.readString();
                    // Same flag convention, here for a nullable ResultReceiver.
                    ResultReceiver _arg12 = data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null;
                    a(_arg04, _arg12);
                    result = true;
                    break;
                // Writes a_3 into the reply without any token check.
                case 1598968902:
                    reply.writeString(a_3);
                    result = true;
                    break;
                default:
                    // Unlisted codes fall back to Binder's default handling.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            return result;
        }
    }
}
