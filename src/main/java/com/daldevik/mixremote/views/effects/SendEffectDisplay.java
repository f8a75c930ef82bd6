/*
 * Contract for effect read-outs: show a value with its unit, or empty it.
 */
package com.daldevik.mixremote.views.effects;

public interface SendEffectDisplay {
	void clear();
	void display(CharSequence value, CharSequence unit);
}
