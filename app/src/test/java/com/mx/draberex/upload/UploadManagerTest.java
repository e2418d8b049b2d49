/*
 * Checks UploadManager with a callback that fetches its parameters through a counted call and
 * fails uploads of names starting with bad. upload emits one response per task, failures included.
 * The kept results are then read back through getSortedCompleteResults, getCompleteResult and
 * waitComplete, and checkHadError turns any failure into an UploadException.
 */
package com.mx.draberex.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;

/** UploadManager runs each task through its callback and keeps the results for the caller's order. */
public class UploadManagerTest {

    @Test
    public void resultsFollowTheGivenOrderAndAFailureIsReported() {
        AtomicInteger paramsAsked = new AtomicInteger();
        UploadManager<String, String> manager = new UploadManager<>(new UploadCallback<String, String>() {
            public void doOnPreUpload(String t) { }

            public Observable<Map<String, Object>> initUploadParams() {
                return Observable.fromCallable(() -> {
                    paramsAsked.incrementAndGet();
                    return Collections.<String, Object>singletonMap("token", "t1");
                });
            }

            // So a gives t1/a, while bad1 fails with its own name as the message.
            public Observable<String> onUpload(String t, Map<String, ?> params) {
                return t.startsWith("bad") ? Observable.error(new RuntimeException(t))
                        : Observable.just(params.get("token") + "/" + t);
            }
        });

        List<UploadResponse<String, String>> all = manager.upload(Arrays.asList("a", "bad1", "c")).toList().blockingGet();
        assertEquals(3, all.size());
        // Three tasks share one fetch of the parameters.
        assertEquals(1, paramsAsked.get());

        List<String> sorted = new ArrayList<>();
        for (UploadResponse<String, String> r : manager.getSortedCompleteResults(Arrays.asList("c", "bad1", "a"))) {
            sorted.add(r.getResult());
        }
        // Asked for c, bad1, a, the results come as t1/c, t1/a: the given order is kept and the
        // failed task is left out.
        assertEquals(Arrays.asList("t1/c", "t1/a"), sorted);
        // The failed task's kept result has status -1.
        assertEquals(-1, manager.getCompleteResult("bad1").getStatus());
        // After the batch, waitComplete still yields all three results.
        assertEquals(3, manager.waitComplete().toList().blockingGet().size());

        try {
            UploadManager.Companion.checkHadError(all);
            fail("a failed upload must be reported");
        } catch (UploadException e) {
            // Only the failed sources are listed.
            assertEquals(Collections.singletonList("bad1"), e.getSources());
        }
    }
}
