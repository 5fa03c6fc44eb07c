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
    private final a.a_2 service = new a.a_2() {
        public void a(String str, Object obj) {
            calls.addAll(Arrays.asList("a2", str, obj));
        }

        public void a(String str, Bundle bundle, Object obj) {
            calls.addAll(Arrays.asList("a3", str, bundle, obj));
        }

        public void a(Object obj) {
            calls.addAll(Arrays.asList("a1", obj));
        }

        public void a(String str, ResultReceiver resultReceiver) {
            calls.addAll(Arrays.asList("receiver", str, resultReceiver));
        }

        public void b(String str, Object obj) {
            calls.addAll(Arrays.asList("b2", str, obj));
        }
    };

    private Parcel call(String token, String id) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        data.writeString(id);
        return data;
    }

    /** Transacts as a remote caller does, and rethrows what the binder wrote back. */
    private void transact(int code, Parcel data) throws Exception {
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
        connect.writeInt(1);
        options.writeToParcel(connect, 0);
        connect.writeStrongBinder(callbacks);
        transact(1, connect);
        assertEquals("a3", calls.get(0));
        assertEquals("media/root", calls.get(1));
        assertEquals(2, ((Bundle) calls.get(2)).getInt("page"));
        assertSame(callbacks, ((IMediaBrowserServiceCallbacks) calls.get(3)).asBinder());

        calls.clear();
        Parcel item = call(DESCRIPTOR, "media/item");
        item.writeInt(0);
        transact(5, item);
        assertEquals(Arrays.asList("receiver", "media/item", null), calls);

        calls.clear();
        Parcel disconnect = Parcel.obtain();
        disconnect.writeInterfaceToken(DESCRIPTOR);
        disconnect.writeStrongBinder(null);
        transact(2, disconnect);
        assertEquals(Arrays.asList("a1", null), calls);

        Parcel reply = Parcel.obtain();
        service.transact(IBinder.INTERFACE_TRANSACTION, Parcel.obtain(), reply, 0);
        reply.setDataPosition(0);
        assertEquals(DESCRIPTOR, reply.readString());
    }

    @Test
    public void parcelWithAnotherInterfaceTokenIsRefused() throws Exception {
        Parcel other = call("android.media.IOther", "media/root");
        other.writeStrongBinder(new Binder());
        try {
            transact(3, other);
            fail();
        } catch (SecurityException expected) {
            assertTrue(calls.isEmpty());
        }
        assertNull(service.queryLocalInterface("android.media.IOther"));
    }
}
