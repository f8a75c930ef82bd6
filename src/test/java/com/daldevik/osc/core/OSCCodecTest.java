/*
 * Covers the OSC codec: the exact bytes of a one-message bundle, a decode round trip that keeps a
 * timestamp, a null argument list and a nested bundle, delivery of bundle elements to listeners by
 * address, and the exceptions thrown for bad packets. Packets are built from OSCMessage arrays,
 * turned into bytes with getByteArray and read back by OSCByteArrayToJavaConverter; the dispatcher
 * test feeds a bundle directly to OSCPacketDispatcher.
 */
package com.daldevik.osc.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.daldevik.osc.core.utility.OSCByteArrayToJavaConverter;
import com.daldevik.osc.core.utility.OSCPacketDispatcher;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OSCCodecTest {

    /**
     * Each int is narrowed to a byte, so characters and hex values can be listed side by side.
     */
    private static byte[] bytes(int... values) {
        byte[] result = new byte[values.length];
        for (int i = 0; i < values.length; i++) result[i] = (byte) values[i];
        return result;
    }

    @Test
    public void oscManagerBundleHasTheOsc10WireForm() {
        // With no time given, the bundle is encoded with the time tag 1.
        OSCBundle bundle = new OSCBundle(new OSCPacket[] {
                new OSCMessage("/01/05/fd_000", new Object[] { 0.5f }) });
        assertEquals("/01/05/fd_000 [0.5]", bundle.getPackets()[0].toString());

        // The element size is 24: the 13-character address plus its NUL is padded to 16 bytes,
        // then 4 for ",f" and its padding and 4 for the float.
        byte[] expected = bytes(
                '#', 'b', 'u', 'n', 'd', 'l', 'e', 0,
                0, 0, 0, 0, 0, 0, 0, 1,                  // time tag "immediately"
                0, 0, 0, 24,                             // element size
                '/', '0', '1', '/', '0', '5', '/', 'f', 'd', '_', '0', '0', '0', 0, 0, 0,
                ',', 'f', 0, 0,
                0x3f, 0, 0, 0);                          // 0.5f, big-endian
        assertArrayEquals(expected, bundle.getByteArray());
    }

    @Test
    public void bundleRoundTripsThroughBothConverters() {
        // The 123 ms must survive, since assertEquals on Date compares down to the millisecond.
        Date time = new Date(1700000000123L);
        OSCBundle nested = new OSCBundle(new OSCPacket[] { new OSCMessage("/00/00/np_002", new Object[] { "Live" }) });
        OSCBundle bundle = new OSCBundle(new OSCPacket[] {
                new OSCMessage("/02/03/fd_000", new Object[] { -12.25f }),
                new OSCMessage("/00/00/np_001", new Object[] { "Rock & Roll" }),
                new OSCMessage("/00/00/up_000", null),
                nested }, time);

        // convert returns the top packet, which is a bundle here, so the cast holds.
        OSCBundle decoded = (OSCBundle) new OSCByteArrayToJavaConverter().convert(bundle.getByteArray());

        assertEquals(time, decoded.getTimestamp());
        OSCPacket[] packets = decoded.getPackets();
        assertEquals(4, packets.length);
        assertEquals("/02/03/fd_000 [-12.25]", packets[0].toString());
        assertEquals("/00/00/np_001 [Rock & Roll]", packets[1].toString());
        assertEquals(0, ((OSCMessage) packets[2]).getArguments().length);
        OSCBundle inner = (OSCBundle) packets[3];
        // A nested bundle built without a time decodes with a null timestamp, unlike the outer
        // one.
        assertNull(inner.getTimestamp());
        assertEquals("/00/00/np_002 [Live]", inner.getPackets()[0].toString());
    }

    @Test
    public void dispatcherDeliversBundleElementsAndNullAddressMeansAll() {
        final List<String> all = new ArrayList<String>();
        final List<String> faderOnly = new ArrayList<String>();
        OSCPacketDispatcher dispatcher = new OSCPacketDispatcher();
        // A listener with a null address receives every message; one with an address receives only
        // the messages whose address matches.
        dispatcher.addListener(listener(null, all));
        dispatcher.addListener(listener("/01/05/fd_000", faderOnly));

        dispatcher.dispatchPacket(new OSCBundle(new OSCPacket[] {
                new OSCMessage("/01/05/fd_000", new Object[] { 1f }),
                new OSCMessage("/01/05/nm_000", new Object[] { "Vox" }) }));

        // Both elements of the bundle reach the catch-all listener, in bundle order.
        assertEquals(2, all.size());
        assertEquals("/01/05/nm_000 [Vox]", all.get(1));
        assertEquals(1, faderOnly.size());
    }

    @Test
    public void malformedPacketsThrow() {
        OSCByteArrayToJavaConverter converter = new OSCByteArrayToJavaConverter();
        for (byte[] packet : new byte[][] {
                "garbage".getBytes(StandardCharsets.US_ASCII),          // no NUL, no '/'
                bytes('/', 'a', 0, 0, ',', 'f', 0, 0, 0x3f),            // truncated float
                bytes('/', 'a', 0, 0, ',', 'q', 0, 0) }) {              // unknown type tag
            try {
                converter.convert(packet);
                fail("accepted a malformed packet");
            } catch (RuntimeException expected) {
                // thrown to OSCPortIn's dispatcher thread, which logs and drops it
            }
        }
    }

    /**
     * The listener reports the given address, which may be null, and records each message as its
     * toString form.
     */
    private static OSCListener listener(final String address, final List<String> received) {
        return new OSCListener() {
            @Override
            public String getAddress() {
                return address;
            }

            @Override
            public void acceptMessage(Date time, OSCMessage message) {
                received.add(message.toString());
            }
        };
    }
}
