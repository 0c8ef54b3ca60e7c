/*
 * UI callback that returns a JSON object on completion, or signals cancellation without data.
 */
package com.obtatec.gsp.service.account.sdk.listener;

import org.json.JSONObject;

public interface IGnUiListener extends GioneeAccountBaseListener {

	void onComplete(JSONObject jsonObj);

	void onCancel();
}
