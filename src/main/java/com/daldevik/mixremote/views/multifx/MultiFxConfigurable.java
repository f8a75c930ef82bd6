/*
 * Contract for views that can be given a multi-effect preset by id or cleared.
 */
package com.daldevik.mixremote.views.multifx;

public interface MultiFxConfigurable {

    void setMultiFx(int presetId);

	void clearMultiFx();

}
