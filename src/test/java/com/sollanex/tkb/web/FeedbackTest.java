package com.sollanex.tkb.web;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.model.FeedBackBean;
import com.sollanex.tkb.ui.FeedbackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.server.Feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The feedback screen (2820): the user's thread is listed, a message is sent and the service's reply joins the thread. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    @Rule
    public StandInServer server = new StandInServer();

    @Test
    public void feedbackIsSentAndListedWithTheReply() throws Exception {
        WebTestSupport.registerAndLogIn(server);
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity screen = controller.get();
        TextView empty = screen.findViewById(R.id.failure_text);
        // Waiting for the empty-thread text proves the first load finished before anything is
        // typed.
        StandInServer.waitFor("the empty thread", () -> "当前没有反馈信息".equals(empty.getText().toString()));

        EditText input = screen.findViewById(R.id.et_feedback_content);
        View send = screen.findViewById(R.id.btn_sendinfo);
        // Send stays disabled while the input is empty.
        assertFalse(send.isEnabled());
        input.setText("充值后余额没有变化");
        send.performClick();

        ListView list = screen.findViewById(R.id.lv_feedback_info);
        // The adapter is null until a non-empty thread arrives, hence the null check before the
        // count.
        StandInServer.waitFor("the sent message listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("充值后余额没有变化", ((FeedBackBean) list.getAdapter().getItem(0)).CONTENT);
        // The input is cleared after a successful send.
        assertEquals("", input.getText().toString());
        List<Feedback.Entry> thread = server.server.store.feedback.threads.get(WebTestSupport.PHONE);
        assertEquals("U", thread.get(0).type);
        assertEquals("充值后余额没有变化", thread.get(0).content);

        server.server.store.feedback.reply(WebTestSupport.PHONE, "您好，已为您补登");
        // The reply is only on the server; the test relies on the pause/resume cycle making the
        // screen fetch the thread again.
        controller.pause().resume();
        StandInServer.waitFor("the reply listed", () -> list.getAdapter().getCount() == 2);
        FeedBackBean reply = (FeedBackBean) list.getAdapter().getItem(1);
        assertEquals("R", reply.TYPE);
        assertEquals("您好，已为您补登", reply.CONTENT);
        // Once the thread has entries the list is shown.
        assertTrue(list.getVisibility() == View.VISIBLE);
    }
}
