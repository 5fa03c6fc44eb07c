/*
 * Receives binder calls addressed to the media browser service interface and turns each into a
 * call on one of five abstract methods that a subclass supplies. The constructor registers the
 * stub under DESCRIPTOR. Incoming calls arrive in onTransact, which checks the interface token,
 * reads the arguments in wire order and dispatches by transaction code. Each callbacks binder is
 * wrapped by IMediaBrowserServiceCallbacks.Stub.asInterface before it is passed on as an Object.
 * The five dispatched cases write nothing to reply.
 */
package android.support.v4.media;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.service.media.IMediaBrowserServiceCallbacks;

/**
 * Has no members of its own beyond the nested Stub.
 */
class IMediaBrowserServiceAdapter {
    /**
     * Binder stub that unpacks calls for DESCRIPTOR and hands them to the abstract methods.
     * Each case must read the Parcel in the same order the caller wrote it.
     */
    abstract static class Stub extends Binder implements IInterface {
        /**
         * The client's interface token must equal this string exactly, or enforceInterface throws
         * a SecurityException.
         */
        private static final String DESCRIPTOR = "android.service.media.IMediaBrowserService";
        /**
         * Codes 1 to 5 must match the numbering the calling side uses; 1 equals
         * Binder.FIRST_CALL_TRANSACTION.
         */
        private static final int TRANSACTION_connect = 1;
        private static final int TRANSACTION_disconnect = 2;
        private static final int TRANSACTION_addSubscription = 3;
        private static final int TRANSACTION_removeSubscription = 4;
        private static final int TRANSACTION_getMediaItem = 5;

        public abstract void addSubscription(String id, Object callbacks);

        public abstract void connect(String pkg, Bundle rootHints, Object callbacks);

        public abstract void disconnect(Object callbacks);

        public abstract void getMediaItem(String mediaId, ResultReceiver resultReceiver);

        public abstract void removeSubscription(String id, Object callbacks);

        public Stub() {
            // After this, queryLocalInterface(DESCRIPTOR) returns this object, so callers in the
            // same process reach it without parceling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                case TRANSACTION_connect:
                    // Rejects a parcel whose interface token differs from DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // An int flag comes before the optional Bundle: 0 means null, and any other
                    // value means the Bundle's contents follow.
                    Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    // The callbacks binder is read after the Bundle; reading it earlier would
                    // misread the parcel.
                    connect(_arg0, _arg1, IMediaBrowserServiceCallbacks.Stub.asInterface(data.readStrongBinder()));
                    result = true;
                    break;
                case TRANSACTION_disconnect:
                    data.enforceInterface(DESCRIPTOR);
                    disconnect(IMediaBrowserServiceCallbacks.Stub.asInterface(data.readStrongBinder()));
                    result = true;
                    break;
                case TRANSACTION_addSubscription:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg02 = data.readString();
                    addSubscription(_arg02, IMediaBrowserServiceCallbacks.Stub.asInterface(data.readStrongBinder()));
                    result = true;
                    break;
                case TRANSACTION_removeSubscription:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg03 = data.readString();
                    removeSubscription(_arg03, IMediaBrowserServiceCallbacks.Stub.asInterface(data.readStrongBinder()));
                    result = true;
                    break;
                case TRANSACTION_getMediaItem:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg04 = data.readString();
                    // The ResultReceiver uses the same null flag convention as the Bundle in
                    // connect.
                    ResultReceiver _arg12 = data.readInt() != 0 ? ResultReceiver.CREATOR.createFromParcel(data) : null;
                    getMediaItem(_arg04, _arg12);
                    result = true;
                    break;
                // Writes DESCRIPTOR into the reply without any token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                default:
                    // Codes not listed here, including Binder's own system codes, go to the base
                    // class.
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }
            // True tells the binder framework that the call was handled.
            return result;
        }
    }
}
