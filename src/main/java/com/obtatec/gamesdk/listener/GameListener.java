/*
 * Callback that receives an event as a request code plus any number of data values.
 */
package com.obtatec.gamesdk.listener;

public interface GameListener {

	public void onEvent(int requestCode, Object... data);
}
