/*
 * Checks the question screen reached from the first session's page. It ticks an answer and submits
 * it to the test server, checking the vote count, the toast and that the screen closes. It also
 * checks that submitting with nothing ticked only raises a dialog.
 */
package com.dordevia.elsa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordevia.elsa.AppTestBase;
import com.dordevia.elsa.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class QuestionTest extends AppTestBase {

    /** The question of the programme's first session, opened from its session page. */
    private static OneQuestionActivity sessionQuestion() {
        startApp();
        ProgrammesActivity programme = start(ProgrammesActivity.class, null);
        // Row 0 of the first day is the opening lecture, whose page lists the description, the
        // question and the notes.
        tapRow(programme.findViewById(R.id.programmes_list), 0);
        OneProgrammeActivity session = startNext(OneProgrammeActivity.class);
        ListView parts = session.findViewById(R.id.programme_description_list);
        // Row 1 of the session parts is the question; its second child is the view that opens the
        // question screen.
        tap(((ViewGroup) row(parts, 1)).getChildAt(1));
        return startNext(OneQuestionActivity.class);
    }

    @Test
    public void aTickedAnswerIsPostedThenTheScreenCloses() {
        OneQuestionActivity question = sessionQuestion();
        assertEquals("Should trade agreements carry binding human rights clauses?",
                text(question, R.id.programme_item_question));
        ListView answers = question.findViewById(R.id.programme_item_answers);
        View second = row(answers, 1);
        assertEquals("Only in some cases", texts(second).get(0));
        tap(second);
        // Only the tapped answer shows its tick, so a tick is a single choice, and row 0, which
        // was never tapped, stays hidden.
        assertEquals(View.VISIBLE, row(answers, 1).findViewById(R.id.session_question_answer_tick).getVisibility());
        assertEquals(View.GONE, row(answers, 0).findViewById(R.id.session_question_answer_tick).getVisibility());

        // Reading the count before submitting keeps the check right even if earlier tests in the
        // run already voted on it.
        int before = server.votes("102");
        tap(byText(content(question), "Submit"));
        // The post finishes on its own time, so the test waits for the activity to start finishing
        // before it reads the server's count.
        waitFor(question::isFinishing);
        assertEquals(before + 1, server.votes("102"));
        assertEquals("Voted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitWithoutATickAsksForAnAnswer() {
        OneQuestionActivity question = sessionQuestion();
        tap(byText(content(question), "Submit"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please select an answer before continuing.", shadowOf(dialog).getMessage());
        // The dialog is the only response; the screen stays open for the user to choose.
        assertTrue(!question.isFinishing());
    }
}
