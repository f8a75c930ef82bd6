package com.daldevik.views;

/**
 * Interface used for View that can be scaled.
 */
public interface Scaled {

	/**
	 * @return the scale of this view.
	 */
	float getScale();
	
}
