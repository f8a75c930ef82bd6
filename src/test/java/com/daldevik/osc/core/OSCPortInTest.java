/*
 * Runs a real OSCPortIn on UDP port 9000 over loopback and sends to it from two sockets, one on
 * port 8000 and one on a port the system chooses. The test checks that decoded bundles from the
 * 8000 socket reach the listener in order, that the other socket's bundle is never delivered, that
 * unreadable bytes are logged and do not stop delivery, and that both ports are released
 * afterwards.
 */
package com.daldevik.osc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.daldevik.SettingsRcf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The receiving side as OscManager starts it: port 9000, one listener with a null address, and
 * only datagrams from the mixer address (LAN setting, port 8000) accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class OSCPortInTest {

    /**
     * Every datagram goes to the port the receiver opens below.
     */
    private static final InetSocketAddress PORT_IN = new InetSocketAddress("127.0.0.1", 9000);

    private static void send(DatagramSocket from, OSCPacket packet) throws Exception {
        send(from, packet.getByteArray());
    }

    private static void send(DatagramSocket from, byte[] bytes) throws Exception {
        from.send(new DatagramPacket(bytes, bytes.length, PORT_IN));
    }

    private static OSCBundle bundle(String address, Object argument) {
        return new OSCBundle(new OSCPacket[] { new OSCMessage(address, new Object[] { argument }) });
    }

    @Test
    public void mixerBundlesArriveDecodedOthersAndGarbageAreDropped() throws Exception {
        // The receiver compares the sender with this LAN address, so it has to be set before any
        // datagram is sent.
        SettingsRcf.getInstance().setLanOscIpAddress("127.0.0.1");
        final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        DatagramSocket mixer = new DatagramSocket(new InetSocketAddress("127.0.0.1", 8000));
        // Port 0 lets the system choose, so this sender has the same IP address but a port other
        // than 8000.
        DatagramSocket stranger = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
        OSCPortIn portIn = null;
        try {
            portIn = new OSCPortIn(9000);
            portIn.addListener(new OSCListener() {
                @Override
                public String getAddress() {
                    return null;
                }

                @Override
                public void acceptMessage(Date time, OSCMessage message) {
                    received.add(message.toString());
                }
            });
            portIn.startListening();

            // The garbage datagram goes first, so the messages after it show that one bad packet
            // does not stop the dispatcher thread.
            send(mixer, new byte[] { 'n', 'o', 't', ' ', 'o', 's', 'c' });
            send(stranger, bundle("/01/01/fd_000", 1f));
            send(mixer, new OSCBundle(new OSCPacket[] {
                    new OSCMessage("/01/05/fd_000", new Object[] { 0.75f }),
                    new OSCMessage("/01/05/nm_000", new Object[] { "Kick" }) }));

            // The datagrams are handled in order: the garbage is logged, the stranger's bundle never
            // queued, and the dispatcher thread still delivers the mixer's messages afterwards.
            assertEquals("/01/05/fd_000 [0.75]", received.poll(5, TimeUnit.SECONDS));
            assertEquals("/01/05/nm_000 [Kick]", received.poll(5, TimeUnit.SECONDS));
            // The bad packet leaves at least one log entry under this tag.
            assertFalse(ShadowLog.getLogsForTag("OSCPortInDispatcher.run").isEmpty());

            send(mixer, bundle("/00/00/pl_000", 1f));
            assertEquals("/00/00/pl_000 [1.0]", received.poll(5, TimeUnit.SECONDS));
            // The short final poll shows that nothing more arrives, so the other sender's bundle
            // was dropped and not just delayed.
            assertNull(received.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            // The finally block closes the receiver and both sockets even when an assertion fails,
            // freeing ports 9000 and 8000 for the next test.
            if (portIn != null) {
                portIn.stopListening();
                portIn.close();
            }
            mixer.close();
            stranger.close();
        }
    }
}
