package com.daldevik.osc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.daldevik.SettingsRcf;
import com.daldevik.osc.core.OSCBundle;
import com.daldevik.osc.core.OSCMessage;
import com.daldevik.osc.core.OSCPacket;
import com.daldevik.osc.core.utility.OSCByteArrayToJavaConverter;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers shared by the dispatcher tests: a fresh dispatcher, recording listeners, a mixer socket. */
final class DispatcherTestSupport {

    private DispatcherTestSupport() {
    }

    /** The dispatcher is a process-wide singleton: every test starts from a new one. */
    static OscMessageDispatcher freshDispatcher() throws Exception {
        // Setting the static field to null makes getInstance build a new instance, so listeners
        // and values from earlier tests are gone.
        Field instance = OscMessageDispatcher.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        return OscMessageDispatcher.getInstance();
    }

    /** Records every listener call as "name[args]". */
    static final class Rec implements InvocationHandler {
        final List<String> calls = new ArrayList<String>();

        @SuppressWarnings("unchecked")
        <T> T as(Class<T> type, Class<?>... more) {
            // The proxy implements the given type first, then any extra interfaces, all handled by
            // this one recorder.
            Class<?>[] types = new Class<?>[more.length + 1];
            types[0] = type;
            System.arraycopy(more, 0, types, 1, more.length);
            return (T) Proxy.newProxyInstance(type.getClassLoader(), types, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            // Object methods are answered by identity, so proxies can be compared and removed from
            // lists; returning null for equals or hashCode would throw NullPointerException when
            // unboxed.
            switch (method.getName()) {
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            case "toString": return "Rec";
            }
            // A call with no arguments gets null args and is recorded as "name[]"; otherwise
            // Arrays.toString gives forms such as "onNameMessage[3, Kick]".
            calls.add(method.getName() + (args == null ? "[]" : Arrays.toString(args)));
            return null;
        }

        String last() {
            // Returns null when no call has been recorded yet.
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }

    /** The mixer side: a socket on 127.0.0.1:8000 and an OscManager Online and in foreground. */
    static final class Mixer implements AutoCloseable {
        final DatagramSocket socket;
        final OscManager manager;

        Mixer(Activity activity, OscMessageDispatcher dispatcher) throws Exception {
            SettingsRcf.getInstance().setLanOscIpAddress("127.0.0.1");
            // The socket is created unbound because the reuse option has to be set before bind to
            // take effect.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress("127.0.0.1", 8000));
            // With a 3 s timeout, receive throws SocketTimeoutException instead of blocking
            // forever when the app sends nothing.
            socket.setSoTimeout(3000);
            manager = new OscManager(activity, dispatcher);
            manager.setOperativeMode(OscManager.OperativeMode.Online);
            // The foreground message is sent and consumed here, so a test's first expect sees its
            // own messages.
            dispatcher.sendMainForegroundMessage(manager, true);
            expect("/22/00/gb_668 [1]");
        }

        /** The next message the app sent, polling left out. */
        String next() throws Exception {
            // The buffer holds 1536 bytes; a longer datagram would be cut to that length.
            byte[] buffer = new byte[1536];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // Only the received length is decoded, so bytes left in the reused buffer from a
                // longer earlier datagram are not parsed.
                OSCPacket osc = new OSCByteArrayToJavaConverter().convert(Arrays.copyOf(buffer, packet.getLength()));
                // For a bundle only its first element is compared; any later elements are ignored.
                String text = (osc instanceof OSCBundle ? ((OSCBundle) osc).getPackets()[0] : osc).toString();
                if (!text.startsWith("/00/00/pl_000")) {
                    return text;
                }
            }
        }

        void expect(String... messages) throws Exception {
            for (String message : messages) {
                assertEquals(message, next());
            }
        }

        /** Sends one message to the app (port 9000) and runs the UI thread until the check holds. */
        void sendToApp(String address, Object argument, Runnable check) throws Exception {
            byte[] bytes = new OSCBundle(new OSCPacket[] { new OSCMessage(address, new Object[] { argument }) })
                    .getByteArray();
            socket.send(new DatagramPacket(bytes, bytes.length, new InetSocketAddress("127.0.0.1", 9000)));
            AssertionError error = null;
            // The check is tried up to 150 times, with the main looper idled before each try and
            // 20 ms between them, and the last AssertionError goes into the failure message.
            for (int attempt = 0; attempt < 150; attempt++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    check.run();
                    return;
                } catch (AssertionError e) {
                    error = e;
                }
                Thread.sleep(20);
            }
            fail("not received: " + address + " " + error);
        }

        @Override
        public void close() {
            // The manager goes offline before the socket closes.
            manager.setOperativeMode(OscManager.OperativeMode.Offline);
            socket.close();
        }
    }
}
