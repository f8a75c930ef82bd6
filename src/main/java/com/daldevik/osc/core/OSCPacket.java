/*
 * Base for OSC packets whose wire bytes are produced by a subclass and cached in byteArray behind
 * the isByteArrayComputed flag.
 */
package com.daldevik.osc.core;

import com.daldevik.osc.core.utility.OSCJavaToByteArrayConverter;

public abstract class OSCPacket
{
	protected boolean isByteArrayComputed;
	protected byte[] byteArray;
	
	protected void init()
	{
		
	}
	
	protected void computeByteArray() 
	{		
		// Each computation writes into a fresh converter.
		computeByteArray(new OSCJavaToByteArrayConverter());
	}
	
	protected abstract void computeByteArray(OSCJavaToByteArrayConverter stream);

	public byte[] getByteArray()
	{
		// This class never sets the flag itself, so whether later calls reuse the cached bytes
		// depends on the subclass setting it.
		if(!isByteArrayComputed)
			computeByteArray();
		
		return byteArray;
	}
}
