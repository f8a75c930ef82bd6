package com.daldevik.osc.core.utility;

import com.daldevik.osc.core.OSCBundle;
import com.daldevik.osc.core.OSCListener;
import com.daldevik.osc.core.OSCMessage;
import com.daldevik.osc.core.OSCPacket;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands decoded messages to the listeners: a bundle dispatches each of its elements with its
 * timestamp. A listener receives a message when its address equals the message's, and every
 * message when its address is null.
 */
public class OSCPacketDispatcher
{
	// Listeners are added on the UI thread and called on the dispatcher thread.
	protected List<OSCListener> listeners;

	public OSCPacketDispatcher()
	{
		// CopyOnWriteArrayList lets dispatch iterate while another thread adds, without locking.
		// Each add copies the list.
		this.listeners=new CopyOnWriteArrayList<OSCListener>();
	}

	public void addListener(OSCListener listener)
	{
		this.listeners.add(listener);
	}

	public void dispatchPacket(OSCPacket packet)
	{
		// A message outside a bundle gets a null timestamp.
		dispatchPacket(packet,null);
	}

	private void dispatchPacket(OSCPacket packet,Date timestamp)
	{
		if(packet instanceof OSCBundle)
		{
			OSCBundle bundle=(OSCBundle)packet;
			for(OSCPacket element : bundle.getPackets())
				dispatchPacket(element,bundle.getTimestamp());
		}
		else
		{
			// Any packet that is not a bundle is handled as a message.
			OSCMessage message=(OSCMessage)packet;
			for(OSCListener listener : this.listeners)
			{
				String address=listener.getAddress();
				// Exact string match. Address patterns are not expanded.
				if(address==null || address.equals(message.getAddress()))
					listener.acceptMessage(timestamp,message);
			}
		}
	}
}
