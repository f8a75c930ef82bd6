package com.daldevik.osc.core;

import com.daldevik.osc.core.utility.OSCJavaToByteArrayConverter;

import java.util.Arrays;

/**
 * An OSC message: address pattern and arguments (Float, Integer or String).
 */
public class OSCMessage extends OSCPacket
{
	protected String address;
	protected Object[] arguments;

	public OSCMessage(String address,Object[] arguments)
	{
		this.address=address;
		// A null array becomes empty, so the type tag string is only "," and nothing follows it.
		this.arguments=(arguments!=null) ? arguments : new Object[0];
		init();
	}

	public String getAddress()
	{
		return this.address;
	}

	public Object[] getArguments()
	{
		return this.arguments;
	}

	/**
	 * Address, OSC-string of type tags (",f", ",s", ...), then the arguments.
	 */
	@Override
	protected void computeByteArray(OSCJavaToByteArrayConverter stream)
	{
		stream.write(this.address);
		// Tags go first, then one value per tag in the same order.
		stream.writeTypes(this.arguments);
		for(Object argument : this.arguments)
			stream.write(argument);

		this.byteArray=stream.toByteArray();
		this.isByteArrayComputed=true;
	}

	/**
	 * Address and arguments, for example "/01/05/fd_000 [0.5]".
	 */
	@Override
	public String toString()
	{
		// Arrays.toString prints each argument, e.g. "[0.5, name]".
		return this.address+" "+Arrays.toString(this.arguments);
	}
}
