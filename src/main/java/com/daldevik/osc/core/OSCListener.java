/*
 * Callback contract for OSC input: an implementation reports the address it registers for and is
 * handed a message along with a time.
 */
package com.daldevik.osc.core;

import java.util.Date;

public interface OSCListener
{
    String getAddress();    
    void acceptMessage(Date time,OSCMessage message);
}
