/*
 * Contract for objects that accept a float scale factor.
 */
package com.daldevik.views;

public interface Scalable {

	void scale(float scale);
	
}
