/*
 * Lets a view be switched active or inactive by one call.
 */
package com.daldevik.views;

public interface ActivableView {
	void setActive(boolean active);
}
