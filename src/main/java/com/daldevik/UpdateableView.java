/*
 * Declares a single requestUpdate call for objects that can be asked to update.
 */
package com.daldevik;

public interface UpdateableView {
    void requestUpdate();
}
