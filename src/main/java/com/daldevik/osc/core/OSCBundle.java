package com.daldevik.osc.core;

import com.daldevik.osc.core.utility.OSCJavaToByteArrayConverter;

import java.util.Date;

/**
 * An OSC bundle: "#bundle", a time tag and its packets. A null timestamp is the time tag
 * "immediately".
 */
public class OSCBundle extends OSCPacket
{
	/**
	 * An element may itself be a bundle. Each is written through its own getByteArray.
	 */
	protected OSCPacket[] packets;
	protected Date timestamp;

	public OSCBundle(OSCPacket[] packets)
	{
		// The null timestamp is written as the time tag "immediately".
		this(packets,null);
	}

	public OSCBundle(OSCPacket[] packets,Date timestamp)
	{
		this.packets=packets;
		this.timestamp=timestamp;
		init();
	}

	public OSCPacket[] getPackets()
	{
		return this.packets;
	}

	public Date getTimestamp()
	{
		return this.timestamp;
	}

	/**
	 * "#bundle", the time tag, then each packet as its int32 size followed by its bytes.
	 */
	@Override
	protected void computeByteArray(OSCJavaToByteArrayConverter stream)
	{
		// Seven characters plus one NUL fill exactly 8 bytes, the block the reader compares.
		stream.write("#bundle");
		// Always 8 bytes with no size prefix, right after the marker.
		stream.writeTimeTag(this.timestamp);
		for(OSCPacket packet : this.packets)
		{
			byte[] bytes=packet.getByteArray();
			// The size counts only this element's bytes, so the reader can slice each element out.
			stream.write(bytes.length);
			stream.write(bytes);
		}

		this.byteArray=stream.toByteArray();
		this.isByteArrayComputed=true;
	}
}
