/*
 * Shows a payment page, or for the "download_apk" business type a download page, in a full-screen
 * WebView built in code. The base address is chosen from flag files on external storage, and the
 * token and source are then appended as query parameters. A caller first stores a
 * UnifiedPayCallback with setUnifiedPayCallback and then starts the screen with
 * startPayWebViewActivity; onCreate runs initParams, initView and initData in that order. The page
 * reports its outcome through the ProxyBridge JavaScript object, which writes the shared result
 * fields. Leaving by the back key or by a bridge call ends in callback, which reports to the
 * static callback and finishes.
 */
package com.obtatec.gsp.unified.h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtatec.gsp.unified.listener.UnifiedPayCallback;
import com.obtatec.gsp.util.GnCommonUtil;
import com.obtatec.gsp.util.GnLogUtil;
import com.obtatec.pay.third.GnCreateOrderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于WebView的支付页面
 *
 */
public class PayWebViewActivity extends Activity {
    /**
     * Tag passed to every GnLogUtil call in this class.
     */
    private static final String TAG = GnCommonUtil.getClassName(PayWebViewActivity.class);
    private WebView mWebView;
    private String mTokenId;
    private String mBusinessType;
    private static final int REQUEST_CODE = 1;
    /**
     * Static and shared by every instance; it must be set before a non-download page ends, because
     * callback calls it without a null check.
     */
    private static UnifiedPayCallback sUnifiedPayCallback;
    /**
     * Result reported when the user leaves; it starts as false with the cancel text, so leaving
     * before any bridge call reports an error carrying "支付取消".
     */
    private boolean mActivityResult = false;
    private String mActivityResultDesc = "支付取消";
    private Handler mHander;

    /**
     * 正式环境
     */
    private static final String WAP_PAY_URL = "https://pay.vendor.example/order/wap/easy/pay";// 正式环境域名地址
    /**
     * 测试T3环境
     */
    private static final String WAP_PAY_TEST_URL = "https://test3.vendor.example/pay/order/wap/easy/pay";// 测试环境域名地址

    /**
     * Used only when the business type is "download_apk" and neither flag file exists.
     */
    private static final String WAP_DOWNLOAD_APK_URL = "https://wallet.vendor.example:8088/vendor-wallet/jsp/wallet/index.html";

    /**
     * Setting gsp.wallet.test.url (a system property) points the test address elsewhere.
     */
    private static final String WAP_DOWNLOAD_APK_TEST_URL = System.getProperty("gsp.wallet.test.url",
            "https://203.0.113.10:8008/vendor-wallet/jsp/wallet/index.html");


    private String mTitle;
    private String mUrl;
    private String mTrustedHost;// 支付页的域名，只有该域名的页面可以调用js接口

    /**
     * Filled only by initBaseDev; it keeps its old value if pay.txt is missing, is a directory or
     * fails to read.
     */
    private String mDevelopUrl = "";// 开发环境地址

    public static final String FLAG_TEST_ENVIRONMENT = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "t-pay";// 测试环境标志文件：t-pay
    public static final String FLAG_DEV_ENVIRONMENT = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "d-pay";// 开发环境标志目录：d-pay，其中pay.txt配置ip:端口

    /**
     * 初始化开发地址
     * @param path
     */
    private void initBaseDev(String path) {
        FileInputStream is;
        try {
            // pay.txt is looked up inside the directory given by path, not at path itself.
            File file = new File(path, "pay.txt");
            if (GnCommonUtil.isNull(file)) {
                return;
            }
            if (!file.exists()) {
                return;
            }
            if (file.isDirectory()) {
                return;
            }
            is = new FileInputStream(file);
            byte[] buffer = new byte[256];
            int lenth = 0;
            StringBuffer sb = new StringBuffer();
            // Reads 256-byte chunks until read returns -1 at end of file, decoding each chunk
            // separately with the platform default charset.
            while ((lenth = is.read(buffer)) > 0) {
                sb.append(new String(buffer, 0, lenth));
            }
            is.close();
            mDevelopUrl = "http://" + sb.toString().trim() + "/pay";

        } catch (Exception e) {
            // Any read failure is only printed, and mDevelopUrl keeps its previous value.
            e.printStackTrace();
        }
    }

    /**
     * 检查应该使用的地址
     * 通过标志文件决定使用的环境
     */
    private void checkURL() {
        // For "download_apk" either flag file selects the test download address; no pay.txt is
        // read and the debuggable flag is not checked on this path.
        if ("download_apk".equals(mBusinessType)) {
            if (GnCreateOrderUtils.isFileExit(FLAG_DEV_ENVIRONMENT)) {
                mUrl = WAP_DOWNLOAD_APK_TEST_URL;
            }else
                if (GnCreateOrderUtils.isFileExit(FLAG_TEST_ENVIRONMENT)) {
                mUrl = WAP_DOWNLOAD_APK_TEST_URL;
            } else {
                mUrl = WAP_DOWNLOAD_APK_URL;
            }
        } else {
            // 开发环境地址来自共享存储，任何应用都能写，只在可调试的应用中使用
            if (GnCreateOrderUtils.isFileExit(FLAG_DEV_ENVIRONMENT)
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // pay.txt is read only here, and only when the dev flag exists and the app is
                // built debuggable.
                initBaseDev(FLAG_DEV_ENVIRONMENT);
                mUrl = mDevelopUrl;
            } else  if (GnCreateOrderUtils.isFileExit(FLAG_TEST_ENVIRONMENT)) {
                // The test flag is consulted only when the dev branch is not taken, so a release
                // build with both flag files uses the test pay address.
                mUrl = WAP_PAY_TEST_URL;
            } else {
                mUrl = WAP_PAY_URL;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If reading parameters fails, result code REQUEST_CODE is set and no view or page is
        // created.
        try {
            initParams();
        } catch (Exception e) {
            e.printStackTrace();
            setResult(REQUEST_CODE);
            return;
        }
        // The window feature must be requested before setContentView, which happens inside
        // initView, so this step has to precede it.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initData();
    }

    /**
     * 读取参数并拼接支付地址.
     *
     * @throws Exception
     */
    protected void initParams() throws Exception {
        mHander = new Handler();
        // Both extras are the ones written by startPayWebViewActivity.
        mTokenId = getIntent().getStringExtra("token_id");
        mBusinessType = getIntent().getStringExtra("business_type");

        checkURL();
        // The host is taken from the base address before the query is added; isTrustedPage
        // compares later pages against it.
        mTrustedHost = Uri.parse(mUrl).getHost();
        // The token is concatenated without URL encoding, and a missing extra yields the literal
        // text "null".
        mUrl = mUrl  + "?token_id=" + mTokenId + "&come_from=android";

    }

    public static void startPayWebViewActivity(Activity activity, String tokenId, String businessType) {
        Intent intent = new Intent();
        intent.setClass(activity, PayWebViewActivity.class);
        intent.putExtra("token_id", tokenId);
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("business_type", businessType);
        // Started with REQUEST_CODE so the caller's onActivityResult can match this screen.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @SuppressLint("JavascriptInterface")
    protected void initView() {
        // The WebView must exist before it is installed as the whole content view.
        initWebView();
        setContentView(mWebView);
    }

    /**
     * 点击物理返回键返回.
     */
    public void onBackPressed() {
        try {
            // Back first walks the WebView history; only when none is left does the screen close
            // and report the stored result.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
                GnLogUtil.d(TAG, "onBackPressed");
                callback(mActivityResult, mActivityResultDesc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        GnLogUtil.d(TAG, "onKeyDown,keyCode=" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Once onResultNotify has recorded success, back reports success at once and consumes
            // the event, skipping the history walk in onBackPressed.
            if (mActivityResult) {
                GnLogUtil.d(TAG, "onKeyDown,mActivityResultCode RESULT_OK");
                callback(mActivityResult, mActivityResultDesc);
                return true;
            }
        }
        // For any other key, or when no success is recorded, default handling applies, which for
        // back leads to onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    private void callback(boolean result, String desc) {
        // 钱包下载页不是支付：它的结束不回调上一次支付的回调
        if ("download_apk".equals(mBusinessType)) {
            finish();
            return;
        }
        // Success ignores desc; failure wraps desc in an Exception, for example the page text
        // passed to onPayFailed or the default cancel text.
        if (result) {
            sUnifiedPayCallback.onSuccess();
        } else {
            sUnifiedPayCallback.onError(new Exception(desc));
        }
        finish();
    }

    private void initWebView() {
        mWebView = new WebView(PayWebViewActivity.this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Images start blocked and are toggled per page: blocked in onPageStarted, allowed again
        // in onPageFinished.
        webSettings.setBlockNetworkImage(true);
        // 增加响应式布局支持，使用viewport
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setJavaScriptEnabled(true);
        // 优先使用缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when expired and uses the network
            // only when no copy exists.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        // Downloads are not saved in-app; the URL is handed to whatever app handles ACTION_VIEW,
        // and a failure such as no matching app is only logged.
        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {

                try {
                    GnLogUtil.i("tag", "url=" + url);
                    GnLogUtil.i("tag", "userAgent=" + userAgent);
                    GnLogUtil.i("tag", "contentDisposition=" + contentDisposition);
                    GnLogUtil.i("tag", "mimetype=" + mimetype);
                    GnLogUtil.i("tag", "contentLength=" + contentLength);

                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    GnLogUtil.e("打开浏览器下载失败", e.toString());
                }
            }
        });

        // 注入js接口
        mWebView.addJavascriptInterface(new CallbackInterface(), "ProxyBridge");
    }

    protected void initData() {
        // Loads the address built in initParams, query included.
        mWebView.loadUrl(mUrl);
    }

    public void onDestroy() {
        try {
            // Loading is stopped before destroy so no further client callbacks reach this
            // activity.
            mWebView.stopLoading();
            mWebView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    int count = 0;

    /**
     * Called on every progress step of every page with the address of the page currently loading.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            loadCustomJs(mUrl);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // mUrl follows every page that starts loading, so isTrustedPage judges bridge calls by
            // the latest started page, not by the first address.
            mUrl = url;
            GnLogUtil.d(TAG, "onPageStarted，url=" + url);
            try {
                mWebView.getSettings().setBlockNetworkImage(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            GnLogUtil.d(TAG, "onPageFinished");
            try {
                // Re-enables images that onPageStarted blocked for this load.
                mWebView.getSettings().setBlockNetworkImage(false);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            GnLogUtil.d(TAG, "onReceivedError,errorCode=" + errorCode + ",description=" + description + ",failingUrl="
                    + failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            GnLogUtil.d(TAG, "shouldOverrideUrlLoading");
            // Every navigation, whatever its scheme, is loaded inside this same WebView instead of
            // another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            GnLogUtil.d(TAG, "doUpdateVisitedHistory");
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            GnLogUtil.d(TAG, "onFormResubmission");
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            GnLogUtil.d(TAG, "onReceivedHttpAuthRequest");
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            GnLogUtil.d(TAG, "onReceivedLoginRequest");
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            GnLogUtil.d(TAG, "onReceivedSslError");
            // 证书校验失败时不继续加载
            handler.cancel();
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            GnLogUtil.d(TAG, "onScaleChanged");
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        @Deprecated
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            GnLogUtil.d(TAG, "onTooManyRedirects");
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            GnLogUtil.d(TAG, "onUnhandledKeyEvent");
            super.onUnhandledKeyEvent(view, event);
        }

        // Only logs; returning the default lets every request go to the network as usual.
        @SuppressWarnings("deprecation")
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            GnLogUtil.d(TAG, "shouldInterceptRequest");
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            GnLogUtil.d(TAG, "shouldOverrideKeyEvent");
            return super.shouldOverrideKeyEvent(view, event);
        }

    };

    /**
     * 定义js回调方法
     */
    final class CallbackInterface {

        /**
         * A page that the pay page links or redirects to (another host) is not answered.
         */
        private boolean isTrustedPage() {
            // Compares hosts only; for example, after a redirect from the starting host to another
            // host, calls are ignored until a page on the starting host loads again.
            return mTrustedHost != null && mTrustedHost.equals(Uri.parse(mUrl).getHost());
        }

        /**
         * Called by page script on a WebView background thread, not the main thread.
         */
        @JavascriptInterface
        public void onPaySuccessful() {
            if (!isTrustedPage()) {
                return;
            }
            mActivityResult = true;
            // Success keeps the previous description, which callback ignores anyway.
            callback(mActivityResult, mActivityResultDesc);
        }

        @JavascriptInterface
        public void onPayFailed(String desc) {
            if (!isTrustedPage()) {
                return;
            }
            mActivityResult = false;
            // The page's text replaces the default, so the caller's exception carries it.
            mActivityResultDesc = desc;
            callback(mActivityResult, mActivityResultDesc);
        }

        @JavascriptInterface
        public void onResultNotify(boolean result, String desc) {
            if (!isTrustedPage()) {
                return;
            }
            // Only records the outcome; nothing finishes until the user presses back, where
            // onKeyDown or onBackPressed reports it.
            mActivityResult = result;
            mActivityResultDesc = desc;
        }
    }

    /**
     * 载入自定义js脚本，当前为空实现
     */
    private void loadCustomJs(String url) {
    }

    /**
     * Describes a page element to hide: a URL fragment, an element id or class name, a delay, and
     * whether to hide the element's parent instead.
     */
    private static class URLJsFilter {

        private String url;
        private String id;
        private String className;
        /**
         * The value goes straight to Handler.postDelayed, which counts milliseconds.
         */
        private int postDelayedSecond;
        private boolean parentNode;

        public URLJsFilter(String url, String id, String className) {
            this.url = url;
            this.id = id;
            this.className = className;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getPostDelayedSecond() {
            return postDelayedSecond;
        }

        /**
         * Returns this so it can be chained after the constructor.
         */
        public URLJsFilter setPostDelayedSecond(int postDelayedSecond) {
            this.postDelayedSecond = postDelayedSecond;
            return this;
        }

        public boolean isParentNode() {
            return parentNode;
        }

        /**
         * Returns this so it can be chained after the constructor.
         */
        public URLJsFilter setParentNode(boolean parentNode) {
            this.parentNode = parentNode;
            return this;
        }

    }

    /**
     * Filled once when the class loads; both entries hide by class name only, with delay 0 and
     * parentNode false.
     */
    private static List<URLJsFilter> sURLJsFilterList = new ArrayList<URLJsFilter>();
    static {
        sURLJsFilterList.add(new URLJsFilter("order/wap/easy/pay", "", "ui-toolbar"));
        sURLJsFilterList.add(new URLJsFilter("callback/alipay", "", "ui-toolbar"));
    }

    /**
     * Hides an element by defining myFunction in the page through a javascript: URL and then
     * invoking it in a second load.
     */
    private void noneLayout(final URLJsFilter urlJsFilter) {
        try {
            // A filter without a URL fragment is skipped entirely.
            if (GnCommonUtil.isNull(urlJsFilter) || GnCommonUtil.isNull(urlJsFilter.getUrl())) {
                return;
            }
            // Runs on the looper of the thread that ran initParams, which is the main thread when
            // started through onCreate.
            mHander.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (urlJsFilter.isParentNode()) {
                            // Id is checked before class name, so when both are set the second
                            // definition replaces the first and only the class-name element is
                            // hidden.
                            if (GnCommonUtil.isNotNull(urlJsFilter.getId())) {
                                mWebView.loadUrl("javascript:function myFunction(){" + "x=document.getElementById(\""
                                        + urlJsFilter.getId() + "\").parentNode; x.style.display=\"none\"; }");
                            }
                            if (GnCommonUtil.isNotNull(urlJsFilter.getClassName())) {
                                // Only the first element with the class is affected, and its
                                // parent rather than itself is hidden.
                                mWebView.loadUrl(
                                        "javascript:function myFunction(){" + "document.getElementsByClassName(\""
                                                + urlJsFilter.getClassName() + "\")[0].parentNode.style.display=\"none\"; }");
                            }
                        } else {
                            if (GnCommonUtil.isNotNull(urlJsFilter.getId())) {
                                mWebView.loadUrl("javascript:function myFunction(){" + "x=document.getElementById(\""
                                        + urlJsFilter.getId() + "\"); x.style.display=\"none\"; }");
                            }
                            if (GnCommonUtil.isNotNull(urlJsFilter.getClassName())) {
                                mWebView.loadUrl("javascript:function myFunction(){"
                                        + "document.getElementsByClassName(\"" + urlJsFilter.getClassName()
                                        + "\")[0].style.display=\"none\"; }");
                            }
                        }

                        // Invokes whichever myFunction was defined last; if neither id nor class
                        // name was set, any myFunction the page already defines runs instead.
                        mWebView.loadUrl("javascript:myFunction()");// 执行js方法
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, urlJsFilter.getPostDelayedSecond());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stored statically, so it applies to every later instance until replaced.
     */
    public static void setUnifiedPayCallback(UnifiedPayCallback unifiedPayCallback) {
        sUnifiedPayCallback = unifiedPayCallback;
    }
}
