package com.devspark.sidenavigation;

/**
 * Receives clicks that land outside the side navigation panel.
 */
public interface ISideClickOutsideCallback {

	/**
	 * This method will be called when you click outside side navigation, and you don't have any other views
	 * over side navigation
	 */
	public void onSideClickOutside();
}
