/*
 * Callback with one method that hands a JSONObject to the implementer.
 */
package com.obtatec.gamesdk.listener;

import org.json.JSONObject;

public interface SetDataApi {

	public void setData(JSONObject json);
}
