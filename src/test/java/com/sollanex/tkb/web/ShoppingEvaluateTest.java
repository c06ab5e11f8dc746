package com.sollanex.tkb.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RatingBar;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.ui.ShoppingEvaluateActivity;
import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.ImageSampler;
import com.sollanex.tkb.utils.WebUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Evaluations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rating a shop order: stars, text, a photo from the camera, posted to the server's /h5/shopUpload. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingEvaluateTest {
    @Rule
    public StandInServer server = new StandInServer();
    private ShoppingEvaluateActivity screen;

    @Before
    public void openRating() throws Exception {
        // WebUrls built its addresses from the hosts when it loaded; this run's stand-in has its own port
        WebUrls.shopUploadUrl = WebUrls.shopUploadUrl.replaceFirst("//[^/]+/", "//" + TkbApplication.h5Host + "/");
        WebTestSupport.registerAndLogIn(server);
        // SEQNO and goodsId are the values the server is later checked for; SHOPPIMG is left
        // empty.
        Intent intent = new Intent().putExtra("SEQNO", "O100").putExtra("SHOPPIMG", "").putExtra("goodsId", "G7");
        screen = Robolectric.buildActivity(ShoppingEvaluateActivity.class, intent).setup().get();
    }

    @After
    public void noPhotos() {
        // imageItems is static, so without this a failed test could leave photos for the next one.
        ImageSampler.imageItems.clear();
    }

    @Test
    public void evaluationIsPostedWithItsPhoto() {
        screen.photo();
        // photo() starts the camera for a result; that pending request is what the fake result
        // below answers.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The bitmap is returned in the "data" extra, the form the image-capture action uses for a
        // thumbnail.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", shot));

        ((RatingBar) screen.findViewById(R.id.evaluate_ratingbar)).setRating(4);
        ((EditText) screen.findViewById(R.id.shopping_evaluation_text)).setText("送货很快，包装完好");
        screen.findViewById(R.id.shopping_evaluate_btn).performClick();

        // A toast appears only after the server has answered, so the test polls for it.
        StandInServer.waitFor("the evaluation kept", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        Evaluations.Evaluation kept = server.server.store.evaluations.kept.get(0);
        assertEquals(WebTestSupport.PHONE, kept.phone);
        assertEquals("O100", kept.orderNum);
        assertEquals("G7", kept.goodsId);
        // A rating of 4 reaches the server as "4.0", the float written as text.
        assertEquals("4.0", kept.star);
        assertEquals("送货很快，包装完好", kept.text);
        assertEquals("2", kept.anonymous);
        assertEquals(1, kept.images.size());
        assertTrue(screen.isFinishing());
        // After a successful post the screen empties the shared photo list and closes.
        assertTrue(ImageSampler.imageItems.isEmpty());
    }

    @Test
    public void aRatingNeedsAStarAndFiveCharacters() {
        screen.findViewById(R.id.shopping_evaluate_btn).performClick();
        // With no star chosen, the first check fails before the text is looked at.
        assertEquals("最少选择1个", ShadowToast.getTextOfLatestToast());

        ((RatingBar) screen.findViewById(R.id.evaluate_ratingbar)).setRating(1);
        ((EditText) screen.findViewById(R.id.shopping_evaluation_text)).setText("  好  ");
        screen.findViewById(R.id.shopping_evaluate_btn).performClick();
        // "  好  " is five characters long but only one once the spaces are trimmed, so the
        // five-character rule counts trimmed text and the post is refused locally.
        assertEquals("评价不能为空，最少输入5个字符", ShadowToast.getTextOfLatestToast());
        // Neither refusal reaches the server.
        assertTrue(server.server.store.evaluations.kept.isEmpty());
    }

    @Test
    public void aRefusedEvaluationKeepsTheScreenOpenWithItsText() {
        // Clearing loginId makes the server refuse this session's request.
        server.server.store.users.get(WebTestSupport.PHONE).loginId = null;  // the server has ended this login
        ((RatingBar) screen.findViewById(R.id.evaluate_ratingbar)).setRating(5);
        ((EditText) screen.findViewById(R.id.shopping_evaluation_text)).setText("质量很好，值得推荐");
        screen.findViewById(R.id.shopping_evaluate_btn).performClick();

        // The progress dialog closing marks the server's answer.
        StandInServer.waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.server.store.evaluations.kept.isEmpty());
        assertFalse(screen.isFinishing());
        // A refusal shows no toast, keeps the screen open and keeps the typed text.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("质量很好，值得推荐", ((EditText) screen.findViewById(R.id.shopping_evaluation_text)).getText().toString());
    }
}
