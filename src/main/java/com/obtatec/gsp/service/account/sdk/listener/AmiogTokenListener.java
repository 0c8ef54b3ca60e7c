/*
 * Callback with two outcomes: four token strings on completion, or onUnlogin.
 */
package com.obtatec.gsp.service.account.sdk.listener;

public interface AmiogTokenListener extends GioneeAccountBaseListener {

    void onComplete(String amiogToken, String actToken, String ynt, String yntSign);

    void onUnlogin();

}
