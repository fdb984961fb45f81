/*
 * Checks the feedback screen's submit button through three presses: an empty one that only warns,
 * one whose reply cannot be parsed, and one the stub server accepts, after which the screen
 * closes.
 */
package cn.vallaren.shengqian.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.vallaren.shengqian.AppTestCase;
import cn.vallaren.shengqian.R;
import cn.vallaren.shengqian.server.StubServer;

/** Feedback is sent, and not sent when empty. */
public class FeedbackTest extends AppTestCase {

    @Test
    public void feedbackIsSentButNotWhenEmpty() {
        login("13800000026");
        Activity main = openTab(4);
        main.findViewById(R.id.feedsuggest).performClick();
        Activity feedback = startNext(main);
        feedback.findViewById(R.id.title_right_tx).performClick();
        // No text has been entered yet, so this press must warn without reaching the server.
        assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.edit)).setText("希望多些数码券");
        StubServer.answerNext("/user/suggest/add", 200, "<html>busy</html>"); // no thanks for a reply that does not parse
        feedback.findViewById(R.id.title_right_tx).performClick();
        waitForRequests();
        // The toast is still the empty-content warning, so the unparseable reply raised no toast
        // of its own, and the screen stays open for another try.
        assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        feedback.findViewById(R.id.title_right_tx).performClick();
        waitFor(feedback::isFinishing);
        List<Map<String, String>> sent = StubServer.received("/user/suggest/add");
        // Two requests, one for each press with text; the empty press sent nothing.
        assertEquals(2, sent.size());
        assertEquals("希望多些数码券", sent.get(1).get("content"));
    }
}
