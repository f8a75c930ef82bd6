package com.daldevik.osc.core.utility;

import com.daldevik.osc.core.OSCBundle;
import com.daldevik.osc.core.OSCMessage;
import com.daldevik.osc.core.OSCPacket;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads one OSC 1.0 packet, a message or a bundle, from the bytes of one datagram. Malformed
 * input throws.
 */
public class OSCByteArrayToJavaConverter
{
	private static final String BUNDLE_START="#bundle";

	public OSCByteArrayToJavaConverter()
	{
	}

	public OSCPacket convert(byte[] bytes)
	{
		return convert(ByteBuffer.wrap(bytes));
	}

	private OSCPacket convert(ByteBuffer buffer)
	{
		// Bundle or message is decided from the first 8 bytes alone.
		if(isBundle(buffer))
			return convertBundle(buffer);
		else
			return convertMessage(buffer);
	}

	private boolean isBundle(ByteBuffer buffer)
	{
		// Fewer than 8 bytes cannot hold the marker and its NUL, so the packet is read as a
		// message.
		if(buffer.remaining()<8)
			return false;

		for(int i=0;i<8;i++)
		{
			// Byte 7 must be the NUL that ends the seven characters.
			byte expected=(i<BUNDLE_START.length()) ? (byte)BUNDLE_START.charAt(i) : 0;
			// An absolute get: the position stays put, so a message is read from its start.
			if(buffer.get(buffer.position()+i)!=expected)
				return false;
		}
		return true;
	}

	private OSCBundle convertBundle(ByteBuffer buffer)
	{
		// Skips the 8-byte marker. The time tag follows right after it.
		buffer.position(buffer.position()+8);
		Date timestamp=readTimeTag(buffer);

		// Each element is its int32 size followed by a message or a bundle of that size.
		List<OSCPacket> packets=new ArrayList<OSCPacket>();
		// Reads elements until the buffer ends. Trailing bytes too short for a size throw.
		while(buffer.hasRemaining())
		{
			int size=buffer.getInt();
			// A negative size, or one past the end, throws instead of reading into the next
			// element.
			if(size<0 || size>buffer.remaining())
				throw new IllegalArgumentException("Bad bundle element size: "+size);

			// The slice starts at the current position. Limiting it to size keeps a nested read
			// inside this element.
			ByteBuffer element=buffer.slice();
			element.limit(size);
			packets.add(convert(element));
			// Moves past the whole element, whatever the nested read consumed.
			buffer.position(buffer.position()+size);
		}
		return new OSCBundle(packets.toArray(new OSCPacket[packets.size()]),timestamp);
	}

	private OSCMessage convertMessage(ByteBuffer buffer)
	{
		String address=readString(buffer);
		// Anything not starting with "/" is rejected, including an empty address.
		if(!address.startsWith("/"))
			throw new IllegalArgumentException("Bad address: "+address);

		// A message without a type tag string has no arguments.
		if(!buffer.hasRemaining())
			return new OSCMessage(address,new Object[0]);

		String types=readString(buffer);
		if(!types.startsWith(","))
			throw new IllegalArgumentException("Bad type tags: "+types);

		// One argument per tag after the comma: ",fs" gives two.
		Object[] arguments=new Object[types.length()-1];
		for(int i=1;i<types.length();i++)
		{
			switch(types.charAt(i))
			{
				case 'f':
					arguments[i-1]=Float.valueOf(buffer.getFloat());
					break;
				case 'i':
					arguments[i-1]=Integer.valueOf(buffer.getInt());
					break;
				case 's':
					arguments[i-1]=readString(buffer);
					break;
				default:
					// Any other tag throws, so no argument is read with the wrong width.
					throw new IllegalArgumentException("Unsupported type tag: "+types.charAt(i));
			}
		}
		return new OSCMessage(address,arguments);
	}

	/**
	 * Reads up to the NUL, then skips the padding to the next multiple of 4 bytes.
	 */
	private String readString(ByteBuffer buffer)
	{
		int start=buffer.position();
		int end=start;
		while(end<buffer.limit() && buffer.get(end)!=0)
			end++;
		// Reaching the limit without a NUL throws rather than returning a cut string.
		if(end==buffer.limit())
			throw new IllegalArgumentException("Unterminated string");

		byte[] bytes=new byte[end-start];
		buffer.get(bytes);
		// Length 5 moves to start + 8: five bytes, the NUL and two padding bytes. Length 4 also
		// moves 8, because the NUL needs a fifth byte. The move is clamped to the limit when the
		// padding is short.
		buffer.position(Math.min(start+(bytes.length/4+1)*4,buffer.limit()));
		return new String(bytes,StandardCharsets.UTF_8);
	}

	/**
	 * The time tag "immediately" gives null, like the one OSCBundle writes for a null timestamp.
	 */
	private Date readTimeTag(ByteBuffer buffer)
	{
		long timeTag=buffer.getLong();
		if(timeTag==OSCJavaToByteArrayConverter.TIME_TAG_IMMEDIATELY)
			return null;

		// The high 32 bits are seconds since 1900. The subtraction makes them seconds since 1970.
		long seconds=(timeTag>>>32)-OSCJavaToByteArrayConverter.SECONDS_FROM_1900_TO_1970;
		// Rounded to the nearest millisecond, so a Date written by OSCBundle reads back unchanged.
		long milliseconds=((timeTag&0xFFFFFFFFL)*1000L+0x80000000L)>>>32;
		// Example: fraction 0x80000000, half a second, gives (0x80000000 * 1000 + 0x80000000) >>>
		// 32 = 500 ms.
		return new Date(seconds*1000L+milliseconds);
	}
}
