package android.support.v4.media;

import android.os.IBinder;
import android.service.media.IMediaBrowserServiceCallbacks;

class b {
    static class a {
        /**
         * Turns the callbacks binder that a.a_2 reads from each call into its interface object;
         * null stays null.
         */
        static Object a(IBinder binder) {
            return IMediaBrowserServiceCallbacks.Stub.asInterface(binder);
        }
    }
}
