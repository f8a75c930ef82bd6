package com.daldevik.osc.core.utility;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Writes OSC 1.0 data: big-endian int32 and float32, NUL-terminated strings padded to a
 * multiple of 4 bytes, and NTP time tags.
 */
public class OSCJavaToByteArrayConverter
{
	/**
	 * Seconds from 1900-01-01 (NTP epoch) to 1970-01-01 (Java epoch).
	 */
	public static final long SECONDS_FROM_1900_TO_1970=2208988800L;
	/**
	 * The time tag meaning "immediately".
	 */
	public static final long TIME_TAG_IMMEDIATELY=1L;

	/**
	 * Collects the whole packet. toByteArray returns a copy of everything written so far.
	 */
	protected ByteArrayOutputStream stream;

	public OSCJavaToByteArrayConverter()
	{
		this.stream=new ByteArrayOutputStream();
	}

	public byte[] toByteArray()
	{
		return this.stream.toByteArray();
	}

	/**
	 * Raw bytes, with no size or padding.
	 */
	public void write(byte[] bytes)
	{
		// No length is written. The bundle writes the element size itself before these bytes.
		this.stream.write(bytes,0,bytes.length);
	}

	public void write(int value)
	{
		// ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each shift emits one
		// byte, most significant first.
		this.stream.write(value>>>24);
		this.stream.write(value>>>16);
		this.stream.write(value>>>8);
		this.stream.write(value);
	}

	public void write(float value)
	{
		// The float's IEEE 754 bits go out as one big-endian int32.
		write(Float.floatToIntBits(value));
	}

	/**
	 * The string's bytes and at least one NUL, up to a multiple of 4 bytes.
	 */
	public void write(String value)
	{
		byte[] bytes=value.getBytes(StandardCharsets.UTF_8);
		write(bytes);
		// 3 bytes get 1 NUL and 4 bytes get 4, because the terminator always needs room. The same
		// rule is used when reading.
		for(int i=bytes.length;i<(bytes.length/4+1)*4;i++)
			this.stream.write(0);
	}

	public void write(Object value)
	{
		if(value instanceof Float)
			write(((Float)value).floatValue());
		else if(value instanceof String)
			write((String)value);
		else
			throw new IllegalArgumentException("Unsupported OSC argument: "+value);
	}

	/**
	 * The type tag string: ',' and one tag per argument.
	 */
	public void writeTypes(Object[] values)
	{
		// The leading comma is written even with no arguments.
		StringBuilder types=new StringBuilder(",");
		for(Object value : values)
		{
			if(value instanceof Float)
				types.append('f');
			else if(value instanceof String)
				types.append('s');
			else
				throw new IllegalArgumentException("Unsupported OSC argument: "+value);
		}
		write(types.toString());
	}

	/**
	 * NTP time tag: seconds since 1900 in the high 32 bits, the fraction of a second in the low
	 * 32 bits. A null date is "immediately".
	 */
	public void writeTimeTag(Date date)
	{
		// Stays "immediately" when no date is given.
		long timeTag=TIME_TAG_IMMEDIATELY;
		if(date!=null)
		{
			long milliseconds=date.getTime();
			// floorDiv and floorMod keep the fraction non-negative for dates before 1970.
			long seconds=Math.floorDiv(milliseconds,1000L)+SECONDS_FROM_1900_TO_1970;
			// Example: 500 ms gives (500 << 32) / 1000 = 0x80000000, half of the 32-bit fraction.
			long fraction=(Math.floorMod(milliseconds,1000L)<<32)/1000L;
			timeTag=(seconds<<32)|fraction;
		}
		// The 64-bit tag goes out as two big-endian int32s, high word first.
		write((int)(timeTag>>>32));
		write((int)timeTag);
	}
}
