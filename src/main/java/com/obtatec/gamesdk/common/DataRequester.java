/*
 * Template for one network request run as a Runnable: run fetches the reply, sends it to
 * onRequestSuccess or onRequestFailed by isRequestSuccess, then always calls onFinish.
 */
package com.obtatec.gamesdk.common;

import com.obtatec.gamesdk.utils.JSONParser;

public abstract class DataRequester implements Runnable {

    @Override
    public void run() {
        String result = getDataFromNet();
        if (isRequestSuccess(result)) {
            onRequestSuccess(result);
        } else {
            onRequestFailed(result);
        }
        onFinish();
    }

    protected abstract String getDataFromNet();

    /**
     * A null reply fails and an empty one counts as success; any other text succeeds only if
     * JSONParser finds its sign in it.
     */
    protected boolean isRequestSuccess(String result) {
        if (result == null) {
            return false;
        }
        if (result.isEmpty()) {
            return true;
        } else {
            return JSONParser.hasGioneeSign(result);
        }
    }

    protected void onRequestSuccess(String result) {

    }

    protected void onRequestFailed(String result) {

    }

    protected void onFinish() {

    }
}
