/*
 * Robolectric tests that drive FeedbackActivity's send through the app's request path against
 * StubServer. The send helper fills the edit text, taps the title's right-hand text and returns
 * the activity so that calls can be chained. The tests cover four cases: the loading dialog with
 * unchanged field values, failures when http.proxyPort points at a closed port (with and then
 * without an active network), and the expired-login dialog that appears after StubServer's clock
 * is moved past the login's life.
 */
package cn.vallaren.shengqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import cn.vallaren.shengqian.config.UserSession;
import cn.vallaren.shengqian.server.StubServer;
import cn.vallaren.shengqian.ui.FeedbackActivity;
import cn.vallaren.shengqian.ui.LoginActivity;

/**
 * A screen's request through XxxLogic, NetworkTaskRunner, ApiRequest, HttpHelper and JsonParser
 * to its callback, with the loading dialog, the error toasts and the login-expired dialog.
 */
public class PipelineTest extends AppTestCase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void requestShowsLoadingAndSendsValuesIntact() {
        // The text holds &, % and +, so any lost escaping in the form encoding would change what
        // the server records.
        Activity feedback = send(Robolectric.setupActivity(FeedbackActivity.class), "H&M 100%+1=2");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(feedback::isFinishing);
        // The loading dialog shows while the request runs and is closed once the reply has
        // finished the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("H&M 100%+1=2", StubServer.received("/user/suggest/add").get(0).get("content"));
    }

    @Test
    public void serverDownShowsBusyOrNetworkErrorToast() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free port, and closing it at once leaves a port that nothing
        // listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Activity feedback = send(Robolectric.setupActivity(FeedbackActivity.class), "hello");
            // With the port unreachable but a network present, the busy toast is expected.
            waitFor(() -> app.getString(R.string.net_busy).equals(ShadowToast.getTextOfLatestToast()));
            // Removing the active network info makes the next send show the network error tip
            // instead.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            send(feedback, "hello");
            waitFor(() -> app.getString(R.string.net_error_tip).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(feedback.isFinishing());
        } finally {
            // Restores the proxy port, because system properties are shared by every later test in
            // the JVM.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void expiredLoginShowsDialogLeadingToLogin() {
        login("13900001111");
        // Moving StubServer 31 days ahead makes the saved login expired for the next request.
        StubServer.passDays(31);

        Activity feedback = send(Robolectric.setupActivity(FeedbackActivity.class), "hello");
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.out_of_login)));
        Dialog expired = ShadowDialog.getLatestDialog();
        expired.findViewById(R.id.ok).performClick();
        assertFalse(expired.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        // Tapping ok starts LoginActivity and leaves an empty stored token.
        assertEquals("", UserSession.storage.getToken(app));
    }

    @Test
    public void twoExpiredRepliesEachDialogLeadsToLogin() {
        login("13900001112");
        StubServer.passDays(31);

        // Two sends before any reply produce two expired replies, and each must open its own
        // dialog.
        Activity feedback = send(send(Robolectric.setupActivity(FeedbackActivity.class), "hello"), "again");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count() == 2);
        for (Dialog expired : ShadowDialog.getShownDialogs()) {
            if (expired.isShowing()) expired.findViewById(R.id.ok).performClick();
        }
        // One LoginActivity start is expected for each dialog's ok.
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());
    }

    private static Activity send(Activity feedback, String text) {
        ((EditText) feedback.findViewById(R.id.edit)).setText(text);
        feedback.findViewById(R.id.title_right_tx).performClick();
        return feedback;
    }
}
