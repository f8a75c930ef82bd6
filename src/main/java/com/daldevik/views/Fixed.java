package com.daldevik.views;

/**
 * Marker interface for views that keep a fixed size during scaling.
 */
public interface Fixed {	
	
}
