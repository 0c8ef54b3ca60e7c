/*
 * Loads the real-name verification page of the certification site and keeps navigation inside that
 * site. The constructor installs the link filter before loading. The start URL has slashes
 * stripped from its query and is passed through UrlTranslator. The account, device id and shared
 * statistics arguments are then appended.
 */
package com.obtatec.gamesdk.realname;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatec.gamesdk.net.UrlTranslator;
import com.obtatec.gamesdk.utils.Constant;
import com.obtatec.gamesdk.utils.SystemPropertiesUtil;

public class ThirdVerifyWebView extends WebView {

    /** 认证站点: 只有它的页面在此加载, 它们可调用对话框的JS接口 */
    private static final String SITE = "https://platform.example/";

    public ThirdVerifyWebView(Context context) {
        super(context);
        initClient();
        loadUrl(getFullUrl());
    }
    
    private void initClient() {
        setWebViewClient(new WebViewClient() {
            /**
             * webview中在链接跳转的时候，需要设置响应事件，否则每次都会开启系统默认的浏览器加载页面；
             * 认证站点以外的链接不加载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL stops the WebView from handling any link itself.
                // Only links under SITE are loaded again by hand; all others are dropped.
                if (url.startsWith(SITE)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }
    
    private String getFullUrl() {
        String url = filterUrlParam(SITE + "game/Sdk_Ident/index?");
        url = UrlTranslator.translateUrl(url);
        url = appendAccount(url);
        url = url + "&" + SystemPropertiesUtil.getPublicStatisArgs(false);
        // Only the part before '?' is logged, so the account and statistics arguments stay out of
        // the log; this relies on the URL containing '?'.
        Log.i("nb", "url:" + url.substring(0, url.indexOf('?')));
        return url;
    }
    
    private static String appendAccount(String url) {
        StringBuffer sb = new StringBuffer(url);
        sb = url.contains("?") ? sb.append("&uname=") : sb.append("?uname=");
        sb.append(Constant.sAccount).append("&puuid=").append(Constant.sUuid);
        return sb.toString();
    }

    // 过滤掉URL参数部分中的/
    private static String filterUrlParam(String url) {
        // Example: "a/b?x/y" becomes "a/b?xy". getFullUrl passes a URL whose query is empty, so it
        // comes back unchanged.
        if (url.contains("?")) {
            int index = url.indexOf("?");
            StringBuffer newUrl = new StringBuffer(url.substring(0, index + 1));
            String param = url.substring(index + 1);
            newUrl.append(param.replaceAll("/", ""));
            return newUrl.toString();
        }
        return url;
    }
}
