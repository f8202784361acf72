/*
 * Drives the feedback form, reached from the list's menu, against a local HTTPS server. One test
 * sends through a working server and then through a stopped one; the other sends through a server
 * that answers 500. Sending finishes off the main thread, so Wait.until pumps the looper until
 * either the outcome dialog appears or the button is enabled again. Toast and dialog texts are
 * then compared with string resources.
 */
package com.obvarex.android.libcommonsv7;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.obvarex.android.passwordSafer.App;
import com.obvarex.android.passwordSafer.FeedbackActivity2;
import com.obvarex.android.passwordSafer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.servers.FeedbackServer;
import app.servers.StandIn;
import app.servers.Wait;

import com.sun.net.httpserver.HttpsServer;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FeedbackFragmentTest {
    final FeedbackServer server = new FeedbackServer();
    /** A feedback server that answers every request with an error status. */
    final StandIn failing = new StandIn() {
        @Override
        protected void mount(HttpsServer https) {
            https.createContext("/", exchange -> {
                // Status 500 with a length of -1, which HttpExchange treats as no response body;
                // closing the exchange ends it.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
        }
    };

    @After
    public void tearDown() {
        server.stop();
        failing.stop();
    }

    /**
     * Each call logs in afresh, opens FeedbackActivity2 from the list's menu and finds the form
     * fragment inside it.
     */
    static FeedbackFragment open() {
        FeedbackActivity2 activity = App.menu(App.list().get(), R.id.miFeedback);
        return (FeedbackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.feedback_fragment);
    }

    @Test
    public void sendsTheFeedbackAndTellsHowItWent() throws Exception {
        server.start();
        FeedbackFragment form = open();
        form.sendButton.performClick();
        // With every field empty the click only shows a toast; nothing reaches the server, since
        // feedback.get(0) below holds the later send.
        assertEquals(form.getString(R.string.emptyFeedback), ShadowToast.getTextOfLatestToast());

        form.nameEdit.setText("Ann");
        form.contactEdit.setText("ann@example.org");
        form.feedbackEdit.setText("Works well & fast");
        form.sendButton.performClick();
        // The dialog appears once the response has been handled, so waiting for it means the
        // request has finished.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.feedbackSuccess), shadowOf(dialog).getMessage().toString());
        Map<String, String> fields = server.feedback.get(0);
        assertEquals("Works well & fast", fields.get("fb"));
        assertEquals("Ann", fields.get("nm"));
        assertEquals("ann@example.org", fields.get("p"));
        // im carries the device id that App.device set during login, in uppercase.
        assertEquals("A1B2C3D4E5F60718", fields.get("im"));

        // With the server stopped the connection fails; the button being enabled again marks the
        // end of that attempt.
        server.stop();
        FeedbackFragment offline = open();
        offline.feedbackEdit.setText("Again");
        offline.sendButton.performClick();
        Wait.until(() -> offline.sendButton.isEnabled());
        assertEquals(offline.getString(R.string.feedbackFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorTellsTheSendFailedAndFreesTheButton() throws Exception {
        failing.start();
        FeedbackFragment form = open();
        form.feedbackEdit.setText("Works well");
        form.sendButton.performClick();
        Wait.until(() -> form.sendButton.isEnabled());
        assertEquals(form.getString(R.string.feedbackFail), ShadowToast.getTextOfLatestToast());
    }
}
