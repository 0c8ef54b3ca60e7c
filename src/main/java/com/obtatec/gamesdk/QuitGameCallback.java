/*
 * Callback for GamePlatform.quitGame, with one method for quitting and one for cancelling.
 */
package com.obtatec.gamesdk;

public interface QuitGameCallback {
	public void onQuit();

	public void onCancel();
}
