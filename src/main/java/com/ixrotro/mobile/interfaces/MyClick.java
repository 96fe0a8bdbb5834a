/*
 * DoubleClickListener calls these two callbacks to report single or double clicks.
 */
package com.ixrotro.mobile.interfaces;

public interface MyClick {
	public void onDoubleClick();
	public void onClick();
}
