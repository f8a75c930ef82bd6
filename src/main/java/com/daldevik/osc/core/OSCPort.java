/*
 * Base for UDP OSC ports holding a DatagramSocket and its port number, with fixed default port
 * numbers.
 */
package com.daldevik.osc.core;

import java.net.DatagramSocket;

public abstract class OSCPort
{
	protected DatagramSocket socket;
	protected int port;
	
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
		// Nulling the socket marks the port closed; finalize skips it and OSCPortOut's sender
		// drops packets.
		socket=null;
	}
	
	public static int defaultSCLangOSCPort()
	{
		// Fixed port numbers; the OSCPortOut constructors that take no port use defaultSCOSCPort.
		return 57120;
	}
	
	public static int defaultSCOSCPort()
	{
		return 57110;
	}

	public int getPort()
	{
		return port;
	}
}
