/*
 * A contract for views that can be registered and later unregistered.
 */
package com.daldevik.mixremote.views;

public interface RegistrableView {

    public void register();

    public void unregister();

}
