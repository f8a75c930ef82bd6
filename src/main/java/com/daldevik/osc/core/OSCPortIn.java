/*
 * Receives OSC over UDP on two threads. The receiver thread reads each datagram into one reused
 * buffer, keeps only those sent from the mixer's LAN or WLAN address, and copies their bytes into
 * a shared blocking queue. The dispatcher thread takes byte arrays from that queue, converts them
 * to packets and hands them to the registered listeners. startListening launches both threads;
 * stopListening clears the flag so the receive loop ends, after which it interrupts the dispatcher
 * thread.
 */
package com.daldevik.osc.core;

import android.util.Log;

import com.daldevik.SettingsRcf;
import com.daldevik.osc.core.utility.OSCByteArrayToJavaConverter;
import com.daldevik.osc.core.utility.OSCPacketDispatcher;
import com.daldevik.views.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class OSCPortIn extends OSCPort implements Runnable
{
	/**
	 * Unbounded queue shared by the receiver thread, which puts, and the dispatcher thread, which
	 * takes.
	 */
	protected BlockingQueue<byte[]> queue;
	protected OSCPortInDispatcher dispatcher;
	protected Thread dispatcherthread;
	protected boolean isListening;
	
	protected SocketAddress mServerAddressLan;
	protected SocketAddress mServerAddressWifi;


	private static class OSCPortInDispatcher implements Runnable
	{
		protected BlockingQueue<byte[]> queue;
		protected OSCPacketDispatcher dispatcher;
		protected OSCByteArrayToJavaConverter converter;

		public OSCPortInDispatcher(BlockingQueue<byte[]> queue)
		{
			this.queue=queue;
			this.converter=new OSCByteArrayToJavaConverter();
			this.dispatcher=new OSCPacketDispatcher();
		}

		@Override
		public void run()
		{
			byte[] array;

			while(true)
			{
				try 
				{
					// Blocks until the receiver queues a packet.
					array = queue.take();

					try
					{
						// A packet that fails to convert or dispatch is logged with a hex dump and
						// dropped, and the loop goes on with the next one.
						this.dispatcher.dispatchPacket(this.converter.convert(array));
					}
					catch(Exception e)
					{
						e.printStackTrace();

						Log.e("OSCPortInDispatcher.run",String.format("Failed to convert packet: %1$s (%2$d)",Utils.arrayDump(array,array.length),array.length));
					}
				} 
				catch(InterruptedException e) 
				{
					// Interruption is the only exit from this loop.
					return;
				}
			}
		}

		public void addListener(OSCListener listener)
		{
			dispatcher.addListener(listener);
		}
	}

	public OSCPortIn(int port) throws IOException
	{
		this.queue=new LinkedBlockingQueue<byte[]>();
		this.dispatcher=new OSCPortInDispatcher(this.queue);
		
		// The LAN address is read from settings and resolved once here, so later settings changes
		// take effect only in a new instance.
		mServerAddressLan = new InetSocketAddress(InetAddress.getByName(SettingsRcf.getInstance().getLanOscIpAddress()), 8000);
		mServerAddressWifi = new InetSocketAddress("192.168.20.1", 8000);
		// Binds the local listening port; both mixer addresses expect replies from port 8000.
		this.socket=new DatagramSocket(port);

		Log.d("OSCPortIn.OSCPortIn",String.format("Receiver buffer size: %1$d",socket.getReceiveBufferSize()));

		this.port=port;
	}

	@Override
	public void run() 
	{
		// Datagrams longer than 1536 bytes are cut to the buffer size by receive.
		int length = 1536;
		byte[] array = new byte[length];
		DatagramPacket packet = new DatagramPacket(array, array.length);

		while(this.isListening)
		{
			try
			{
				this.socket.receive(packet);
				
				// Only packets coming from the mixer (LAN or WLAN address) are queued
				SocketAddress senderAddress = packet.getSocketAddress();
				// InetSocketAddress equality compares both IP and port, so a datagram from the
				// right host but another port is discarded.
				if(senderAddress.equals(mServerAddressLan) ||
						senderAddress.equals(mServerAddressWifi))
				{
					// A copy is queued because the buffer is overwritten by the next receive.
					this.queue.put(Arrays.copyOf(array, packet.getLength()));
				}

				// receive shrinks the packet length to the last datagram's size, so without this
				// reset a 40-byte packet would cut every later one to 40 bytes.
				packet.setLength(length);
			}
			catch(IOException e)
			{
				e.printStackTrace();
			} 
			catch(InterruptedException e) 
			{

			}
		}

		// Ends the dispatcher thread once the receive loop stops.
		this.dispatcherthread.interrupt();
	}

	public void startListening()
	{
		this.isListening=true;

		Thread thread=new Thread(this);
		thread.setPriority(Thread.MAX_PRIORITY);

		this.dispatcherthread=new Thread(this.dispatcher);
		// The dispatcher runs at a lower priority than the receiver thread started below.
		this.dispatcherthread.setPriority(Thread.MAX_PRIORITY-2);
		this.dispatcherthread.start();

		thread.start();
	}

	public void addListener(OSCListener listener)
	{
		this.dispatcher.addListener(listener);
	}

	public boolean isListening()
	{
		return this.isListening;
	}

	public void stopListening()
	{
		// The flag is checked only between receives, so the loop ends after the next datagram
		// arrives or receive fails.
		this.isListening=false;
	}
}
