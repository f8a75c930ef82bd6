/*
 * Base for multicast OSC ports that own a MulticastSocket, closing it on finalization if it is
 * still open.
 */
package com.daldevik.osc.core;

import java.net.MulticastSocket;

public abstract class OSCMulticastPort
{
	protected MulticastSocket socket;

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		if(socket!=null)
			close();
	}

	public void close()
	{
		socket.close();
		// Nulling the field marks the port closed, so finalize skips a second close.
		socket=null;
	}
}
