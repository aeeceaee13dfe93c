/*
 * Stand-in for the side navigation library's item callback (an outside library that no registry
 * serves), written from the app's caller.
 */
package com.devspark.sidenavigation;

/**
 * Receives the id of the side navigation item that was tapped.
 */
public interface ISideNavigationCallback {

	public void onSideNavigationItemClick(int itemId);
}
