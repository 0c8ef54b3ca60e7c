/*
 * Callback contract for the server check for a newer version.
 */
package com.obtatec.gsp.unified.listener;

public interface CheckServerNewVersionCallback{
	
	public void onHasNewVersion();
	

	public void onNoNewVersion();
}
