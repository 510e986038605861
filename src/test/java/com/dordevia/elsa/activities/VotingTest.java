/*
 * Drives the voting screens under Robolectric against the test server. A number typed into the
 * voting field and sent with the keyboard's send action looks up a question, which opens the
 * question screen; submitting an answer there posts a vote and closes that screen. The lookup
 * completes after send returns, so the tests poll with waitFor until an activity start has been
 * recorded before taking the next screen with startNext. One test runs a slow server to check that
 * the voting screen stays usable while the answer is still on its way.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class VotingTest extends AppTestBase {

    /**
     * Fires IME_ACTION_SEND just as the keyboard would, then idles the main looper so work the
     * handler posted has run before the caller asserts; a lookup over the network may still be
     * pending afterwards.
     */
    private static void send(VotingActivity voting, String number) {
        EditText field = voting.findViewById(R.id.voting_number);
        field.setText(number);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * peekNextStartedActivity only looks at the queued start without taking it, so startNext can
     * still consume it afterwards.
     */
    private static boolean questionOpened() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    @Test
    public void aQuestionFoundByItsNumberIsVotedOnThenVotingComesBack() {
        VotingActivity voting = start(VotingActivity.class, null);
        assertEquals("Voting", title(voting));
        send(voting, "1");
        waitFor(VotingTest::questionOpened);
        QuestionActivity question = startNext(QuestionActivity.class);
        assertEquals("How did you hear about the congress?", text(question, R.id.voting_question_description));
        RadioGroup answers = question.findViewById(R.id.voting_answers_group);
        assertEquals(3, answers.getChildCount());
        assertEquals("From the website", ((RadioButton) answers.getChildAt(1)).getText().toString());

        ((RadioButton) answers.getChildAt(1)).setChecked(true);
        // The count is read just before the tap, so the check for exactly one more vote on answer
        // id "2" holds whatever count the server starts with.
        int before = server.votes("2");
        tap(question.findViewById(R.id.btn_submit_answer));
        // The question screen finishing marks the end of the submit, so the vote count and the
        // toast are checked only after it.
        waitFor(question::isFinishing);
        assertEquals(before + 1, server.votes("2"));
        assertEquals("Voted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWithNoAnswerPickedAsksForOne() {
        VotingActivity voting = start(VotingActivity.class, null);
        send(voting, "2");
        waitFor(VotingTest::questionOpened);
        QuestionActivity question = startNext(QuestionActivity.class);
        tap(question.findViewById(R.id.btn_submit_answer));
        assertEquals("Please select one answer", ShadowToast.getTextOfLatestToast());
        assertFalse(question.isFinishing());
    }

    @Test
    public void anUnknownNumberSaysSoAndAnEmptyOneSendsNothing() {
        VotingActivity voting = start(VotingActivity.class, null);
        send(voting, "");
        assertNull(nextStarted());
        assertEquals(0, ShadowToast.shownToastCount());

        // No question has number 9, so the test waits for the toast and then checks that exactly
        // one was shown, that nothing was started, and that the field was cleared for another try.
        send(voting, "9");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertNull(nextStarted());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("There is no question with that number", ShadowToast.getTextOfLatestToast());
        assertTrue(((EditText) voting.findViewById(R.id.voting_number)).getText().toString().isEmpty());
    }

    @Test
    public void theScreenIsNotHeldWhileTheQuestionLoads() throws IOException {
        // Right after send, nothing may have started yet, which shows the voting screen did not
        // wait for the delayed answer; the finally stops this extra server even when an assertion
        // fails.
        HttpServer slow = slowServer(3000, "{\"question\": {\"number\": \"1\", \"question\": \"Late?\", \"answers\": []}}");
        try {
            VotingActivity voting = start(VotingActivity.class, null);
            send(voting, "1");
            assertFalse(questionOpened());
            waitFor(VotingTest::questionOpened);
            assertEquals("Late?", text(startNext(QuestionActivity.class), R.id.voting_question_description));
        } finally {
            slow.stop(0);
        }
    }
}
