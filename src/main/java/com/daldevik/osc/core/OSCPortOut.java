/*
 * Sends OSC packets over UDP to one fixed address and port. send only enqueues; a sender thread
 * started by start takes each packet, serializes it with getByteArray and sends it as one
 * datagram. stop clears the active flag and interrupts that thread.
 */
package com.daldevik.osc.core;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;

public class OSCPortOut extends OSCPort implements Runnable
{
	protected InetAddress address;
	protected LinkedBlockingQueue<OSCPacket> queue;
	protected boolean isActive;
	protected Thread sender;

	public OSCPortOut(InetAddress address,int port) throws SocketException
	{
		this.socket=new DatagramSocket();
		this.address=address;
		this.port=port;
		this.isActive=false;
		this.queue=new LinkedBlockingQueue<OSCPacket>();
		this.sender=null;
	}

	public OSCPortOut(InetAddress address) throws SocketException
	{
		this(address,defaultSCOSCPort());
	}

	public OSCPortOut() throws UnknownHostException, SocketException
	{
		// With no arguments the target is the local host on defaultSCOSCPort.
		this(InetAddress.getLocalHost(),defaultSCOSCPort());
	}

	public void send(OSCPacket packet) throws IOException
	{
		// Only enqueues, so packets sent before start wait in the queue until the sender thread
		// runs.
		this.queue.add(packet);
	}

	public void start()
	{
		this.isActive=true;
		this.sender=new Thread(this);
		this.sender.start();
	}

	public void stop()
	{
		this.isActive=false;
		// start must have been called first, since sender is null until then.
		this.sender.interrupt();
		this.sender=null;
	}

	@Override
	public void run() 
	{
		// Interrupting a blocked take throws InterruptedException, which is printed, and the loop
		// then exits on the cleared flag.
		while(this.isActive)
		{
			try
			{
				byte[] buffer = this.queue.take().getByteArray();
				DatagramPacket datagram=new DatagramPacket(buffer,buffer.length,this.address,this.port);

				// After close nulls the socket, taken packets are dropped without being sent.
				if(this.socket!=null)
					socket.send(datagram);
			} 
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public InetAddress getAddress()
	{
		return this.address;
	}

	public boolean isActive()
	{
		return this.isActive;
	}
}
