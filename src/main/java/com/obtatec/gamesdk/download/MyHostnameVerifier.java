/*
 * Checks a hostname during an HTTPS handshake by passing both arguments straight to the platform's
 * default verifier and returning its answer.
 */
package com.obtatec.gamesdk.download;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * https请求时用于验证主机名，从而判断是否是信任连接。
 */
public class MyHostnameVerifier implements HostnameVerifier {
    /**
     * 使用系统默认的主机名验证。
     */
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
