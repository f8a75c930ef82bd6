/*
 * Callback through which list views report a tapped row's index.
 */
package com.daldevik.mixremote.views;

public interface SimpleListViewListener {
  public abstract void onSelected(int selected);
}
