/*
 * Declares the account operations callers rely on: login status, Activity-based login,
 * asynchronous player-id lookup, token retrieval and user info. AccountImpl implements it, and its
 * getInstance returns this type.
 */
package com.obtatec.gsp.service.account;

import android.app.Activity;
import android.content.Context;

import com.obtatec.gsp.service.account.sdk.listener.AmigoTokenListener;
import com.obtatec.gsp.service.account.sdk.listener.IGetPlayerIdListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnCommonListener;
import com.obtatec.gsp.service.account.sdk.listener.IGnUiListener;

public interface IAccount
{
    boolean isAccountLogin(Context context);

    void loginAccount(Activity activity, int requestCode,
			boolean isAutoLogin, IGnUiListener gnUiListener);
    
    void getPlayerId(Context context, IGetPlayerIdListener gnCommonListener);
    
    void getAmigoToken(Activity activity, AmigoTokenListener listener);
    
    <UserInfo> void getUserInfo(Activity activity, IGnCommonListener listener);

}
