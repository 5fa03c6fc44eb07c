/*
 * Drives IMediaBrowserServiceAdapter.Stub through Binder.transact with parcels written the way a
 * remote caller writes them, and checks which calls reach an anonymous subclass. That subclass
 * appends each method's name followed by its arguments to one shared list, so one comparison
 * checks both which method ran and the order its arguments were read in. The first test walks
 * through connect, getMediaItem, disconnect and the interface query; the second sends a foreign
 * token.
 */
package android.support.v4.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.service.media.IMediaBrowserServiceCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaBrowserBinderTest {
    private static final String DESCRIPTOR = "android.service.media.IMediaBrowserService";
    private final List<Object> calls = new ArrayList<>();
    private final IMediaBrowserServiceAdapter.Stub service = new IMediaBrowserServiceAdapter.Stub() {
        public void addSubscription(String id, Object callbacks) {
            calls.addAll(Arrays.asList("addSubscription", id, callbacks));
        }

        public void connect(String pkg, Bundle rootHints, Object callbacks) {
            calls.addAll(Arrays.asList("connect", pkg, rootHints, callbacks));
        }

        public void disconnect(Object callbacks) {
            calls.addAll(Arrays.asList("disconnect", callbacks));
        }

        public void getMediaItem(String mediaId, ResultReceiver resultReceiver) {
            calls.addAll(Arrays.asList("getMediaItem", mediaId, resultReceiver));
        }

        public void removeSubscription(String id, Object callbacks) {
            calls.addAll(Arrays.asList("removeSubscription", id, callbacks));
        }
    };

    /**
     * Writes the token and the first string argument, the prefix that connect, addSubscription,
     * removeSubscription and getMediaItem all read first; the caller appends the rest.
     */
    private Parcel call(String token, String id) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        data.writeString(id);
        return data;
    }

    /** Transacts as a remote caller does, and rethrows what the binder wrote back. */
    private void transact(int code, Parcel data) throws Exception {
        // Writing left the position at the end and onTransact reads from the current position, so
        // the parcel is rewound first.
        data.setDataPosition(0);
        Parcel reply = Parcel.obtain();
        assertTrue(service.transact(code, data, reply, 0));
        reply.readException();
    }

    @Test
    public void transactionsAreUnpackedInOrderAndHandedOn() throws Exception {
        IBinder callbacks = new Binder();
        Bundle options = new Bundle();
        options.putInt("page", 2);
        Parcel connect = call(DESCRIPTOR, "media/root");
        // The 1 flag tells onTransact that a Bundle follows, matching the stub's nonzero check.
        connect.writeInt(1);
        options.writeToParcel(connect, 0);
        connect.writeStrongBinder(callbacks);
        transact(1, connect);
        assertEquals("connect", calls.get(0));
        assertEquals("media/root", calls.get(1));
        assertEquals(2, ((Bundle) calls.get(2)).getInt("page"));
        // The stub wraps the received binder with IMediaBrowserServiceCallbacks.Stub.asInterface,
        // so asBinder unwraps it again for an identity check.
        assertSame(callbacks, ((IMediaBrowserServiceCallbacks) calls.get(3)).asBinder());

        calls.clear();
        Parcel item = call(DESCRIPTOR, "media/item");
        // A 0 flag with nothing after it must reach getMediaItem as a null ResultReceiver.
        item.writeInt(0);
        transact(5, item);
        assertEquals(Arrays.asList("getMediaItem", "media/item", null), calls);

        calls.clear();
        Parcel disconnect = Parcel.obtain();
        disconnect.writeInterfaceToken(DESCRIPTOR);
        // A null binder is written, and disconnect must still be called, with null.
        disconnect.writeStrongBinder(null);
        transact(2, disconnect);
        assertEquals(Arrays.asList("disconnect", null), calls);

        Parcel reply = Parcel.obtain();
        // The interface query is sent with an empty parcel and no token, and the reply is rewound
        // before the descriptor is read.
        service.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        reply.setDataPosition(0);
        assertEquals(DESCRIPTOR, reply.readString());
    }

    @Test
    public void parcelWithAnotherInterfaceTokenIsRefused() throws Exception {
        // Transaction 3 is addSubscription; with this token it must throw SecurityException before
        // the subclass is called, so calls stays empty.
        Parcel other = call("android.media.IOther", "media/root");
        other.writeStrongBinder(new Binder());
        try {
            transact(3, other);
            fail();
        } catch (SecurityException expected) {
            assertTrue(calls.isEmpty());
        }
        // queryLocalInterface returns the stub only for the descriptor it attached, so another
        // name yields null.
        assertNull(service.queryLocalInterface("android.media.IOther"));
    }
}
