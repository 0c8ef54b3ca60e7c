/*
 * Builds short-lived Apache HttpClient instances and runs one request per client. The response
 * goes to an HttpCallback only when the status is 200, and every other status or exception goes to
 * the callback's error path. After the callback returns, executeRequest aborts the request and
 * shuts down the client's connection manager, so the response body must be fully read inside
 * onResponse. getContentStream and readAllBytes serve that read: the first checks the status and
 * unwraps gzip, and the second drains a stream into bytes and closes it.
 */
package com.zaltavia.statistics.helper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.zaltavia.statistics.callback.HttpCallback;
import com.zaltavia.statistics.error.DatabaseException;

public class HttpHelper {
    /**
     * Each client gets a 10 s connect timeout, a 15 s read timeout, a 2048-byte socket buffer, no
     * stale-connection check, no redirect following and a user agent built from the device id. A
     * 3xx reply therefore reaches the caller as a non-200 status.
     */
    public static DefaultHttpClient createHttpClient() {
        String useragent = CommonUtils.getUserAgent(CommonUtils.getDeviceId());
        DefaultHttpClient httpClient;

        httpClient = new DefaultHttpClient();
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(params, 15000);
        HttpConnectionParams.setSocketBufferSize(params, 2048);
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, useragent);
        return new DefaultHttpClient(params);
    }

    public static InputStream getContentStream(HttpResponse response) throws IOException {
        int httpStatusCode = getStatusCode(response);
        if (HttpHelper.isHttpOk(httpStatusCode)) {
            HttpEntity httpEntity = response.getEntity();
            if (httpEntity == null) {
                throw new IOException("httpEntity is null");
            }
            InputStream inputStream = httpEntity.getContent();
            // When the entity is gzip encoded, the raw stream is wrapped so that callers always
            // read decompressed bytes.
            if (isGzipEncoded(httpEntity)) {
                return new BufferedInputStream(new GZIPInputStream(inputStream));
            }
            return inputStream;
        } else {
            throw new IOException("error httpStatusCode = " + httpStatusCode);
        }
    }

    private static boolean isGzipEncoded(HttpEntity entity) {
        Header type = entity.getContentEncoding();
        boolean isGziped = false;
        if (type != null) {
            // Any Content-Encoding value that contains gzip in any letter case, such as "x-gzip",
            // counts as compressed.
            isGziped = type.getValue().toLowerCase(Locale.CHINESE).indexOf("gzip") != -1;
        }
        return isGziped;
    }

    public static int getStatusCode(HttpResponse response) {
        // A null response maps to -1, which isHttpOk rejects, so callers need no separate null
        // check.
        if (response == null) {
            return -1;
        }
        return response.getStatusLine().getStatusCode();
    }

    public static String getStatusHeader(HttpResponse response) {
        // Returns the value of the first header named status, or an empty string when the response
        // has none.
        Header statusHeader = response.getFirstHeader("status");
        if (statusHeader == null) {
            return "";
        }
        return statusHeader.getValue();
    }

    public static void executeRequest(HttpRequestBase requestBase, HttpCallback callback) {
        DefaultHttpClient httpClient = createHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(requestBase);
            int httpStatusCode = getStatusCode(httpResponse);
            if (isHttpOk(httpStatusCode)) {
                callback.onResponse(httpResponse);
            } else {
                // A non-200 reply is reported through onError as a DatabaseException that carries
                // the status, so onResponse only ever sees 200.
                Exception t = new DatabaseException("httpStatusCode is wrong " + httpStatusCode);
                callback.onError(t);
            }
        } catch (Exception t) {
            callback.onError(t);
        } finally {
            // Runs on success and failure alike. Aborting before shutdown releases the connection
            // even when the callback left the entity unread.
            abortRequest(requestBase);
            shutdownClient(httpClient);
        }
    }

    public static void abortRequest(HttpRequestBase requestBase) {
        if (CommonUtils.isNull(requestBase)) {
            return;
        }
        if (!requestBase.isAborted()) {
            requestBase.abort();
        }
    }

    public static void shutdownClient(DefaultHttpClient client) {
        if (CommonUtils.isNull(client)) {
            return;
        }
        ClientConnectionManager connectionManager = client.getConnectionManager();
        connectionManager.shutdown();
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = null;
        try {
            outputStream = new ByteArrayOutputStream();
            int b;
            // Copies one byte per read call until -1. The input stream is closed in the finally
            // block even when reading throws.
            while ((b = inputStream.read())
                    != -1) {
                outputStream.write(b);
            }
            outputStream.flush();
            return outputStream.toByteArray();
        } finally {
            CommonUtils.closeQuietly(inputStream, outputStream);
        }
    }

    public static boolean isHttpOk(int httpStatusCode) {
        // Only 200 counts as success; other 2xx codes such as 204 are handled as errors by every
        // caller.
        return httpStatusCode == HttpURLConnection.HTTP_OK;
    }
}
