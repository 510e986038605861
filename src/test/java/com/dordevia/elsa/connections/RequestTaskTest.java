/*
 * Checks what RequestTask delivers to its receiver: the body on a 200, the string "404" on a 404,
 * and null once the server is stopped. The method is passed as a reflected Method, so the answer
 * arrives through that call.
 */
package com.dordevia.elsa.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.feeds.EHSFeeds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RequestTaskTest extends AppTestBase {

    public static class Receiver {
        final List<String> answers = new ArrayList<>();

        /**
         * The answer is recorded before the throw on null, so the test can see that null was
         * delivered even though the callback fails.
         */
        public void answerGot(String answer) {
            answers.add(answer);
            if (answer == null) {
                throw new IllegalStateException("no answer");
            }
        }
    }

    /**
     * get only waits for the background part; the list is still empty then because delivery is
     * posted to the main looper, and idling it must produce exactly one answer.
     */
    private static String request(String url) throws Exception {
        Receiver receiver = new Receiver();
        new RequestTask(receiver, Receiver.class.getMethod("answerGot", String.class))
                .execute(url).get(10, TimeUnit.SECONDS);
        assertTrue(receiver.answers.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiver.answers.size());
        return receiver.answers.get(0);
    }

    @Test
    public void answersTheBodyOnA200And404OnA404AndNullOnAFailure() throws Exception {
        assertTrue(request(EHSFeeds.MENUTEXT).startsWith("{\"text\""));
        assertEquals("404", request(EHSFeeds.BASE_URL + "nothing.json"));
        stopServer();
        // The receiver throws on null; the task catches it.
        assertNull(request(EHSFeeds.MENUTEXT));
    }
}
