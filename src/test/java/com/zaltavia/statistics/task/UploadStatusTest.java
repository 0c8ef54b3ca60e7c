/*
 * Checks how UploadResponseHandler turns a stats server response into StatusCallback calls, and
 * that UploadJob's callback does not store a max id for a rejected batch. recorder maps each
 * callback to a fixed string appended to a StringBuilder, so an assertion sees exactly which
 * callback fired. Two calls would show up as two strings run together.
 */
package com.zaltavia.statistics.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.zaltavia.statistics.StatsDb;
import com.zaltavia.statistics.ZaltaViaAgent;
import com.zaltavia.statistics.callback.StatusCallback;
import com.zaltavia.statistics.config.ConfigManager;
import com.zaltavia.statistics.core.PreferenceOperator;

import java.io.IOException;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stats server's status header decides how an upload ends (see UploadResultCallback). */
@RunWith(RobolectricTestRunner.class)
public class UploadStatusTest {

    @Test
    public void statusHeaderDecidesTheOutcome() {
        // The mapping the test expects: header 901 calls onSuccess, 900 calls onFailure, 4001
        // calls onProgress(4001), and no header calls onProgress(500).
        assertEquals("sent", answer("901"));
        assertEquals("sent, sync config", answer("900"));
        assertEquals("failed 4001", answer("4001"));
        assertEquals("failed 500", answer(null));
        StringBuilder outcome = new StringBuilder();
        // A transport error, with no response at all, must call onStart.
        new UploadResponseHandler(new HttpUploadJob(new byte[0], false, recorder(outcome))).onError(new IOException());
        assertEquals("not sent", outcome.toString());
    }

    @Test
    public void aRejectedBatchIsNotMarkedSent() throws Exception {
        ZaltaViaAgent.init(RuntimeEnvironment.getApplication(), "test-app", "test-channel");
        // Polls until init has made the ConfigManager instance.
        StatsDb.await(() -> ConfigManager.getInstance() != null);
        UploadJob job = new UploadJob(RuntimeEnvironment.getApplication());
        // Acts as if the batch went up to app_event id 424242, then feeds the callback the
        // rejection status 4001.
        job.maxIds.put("app_event", "424242");
        job.requestCallback.onProgress(4001);
        // a max id marks the rows up to it as sent, and PostUploadJob deletes them
        assertNotEquals("424242", PreferenceOperator.getInstance().getMaxId("app_event"));
    }

    private static String answer(String status) {
        StringBuilder outcome = new StringBuilder();
        // The HTTP status is 200 in every case and only the status header changes, so the outcome
        // follows from the header alone.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        if (status != null) {
            response.addHeader("status", status);
        }
        // An empty payload is enough because only the response is handled.
        new UploadResponseHandler(new HttpUploadJob(new byte[0], false, recorder(outcome))).onResponse(response);
        return outcome.toString();
    }

    private static StatusCallback recorder(StringBuilder outcome) {
        return new StatusCallback() {
            @Override
            public void onStart() {
                outcome.append("not sent");
            }

            @Override
            public void onProgress(int status) {
                outcome.append("failed " + status);
            }

            @Override
            public void onSuccess() {
                outcome.append("sent");
            }

            @Override
            public void onFailure() {
                outcome.append("sent, sync config");
            }
        };
    }
}
