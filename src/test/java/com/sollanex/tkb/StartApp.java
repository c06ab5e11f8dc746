/*
 * Drives the app as a chain of screens. It builds the first activity from an explicit intent and
 * runs it with the main looper advanced in small real-time steps. It then takes whichever activity
 * that screen starts and repeats, up to start.screens times. Each screen is printed and drawn
 * before the next is built, so its PNG shows the screen as it was when it started the next one, or
 * after about five seconds. An intent with no component ends the chain, since there is no class to
 * build.
 */
package com.sollanex.tkb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the program in Robolectric from the manifest's launcher (or the activity
 * named by -Dstart.activity), lets each screen run its course, follows the screens it starts, and
 * prints each screen reached (activity, visible texts, any dialog) with a PNG of it under
 * target/screens. Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = firstIntent();
        // Defaults to four screens; -Dstart.screens=0 prints nothing.
        int screens = Integer.getInteger("start.screens", 4);
        for (int n = 1; intent != null && n <= screens; n++) {
            // Robolectric builds activities by class, so the intent must name an explicit
            // component.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so the screen is laid
            // out and its first posted work is queued.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = null;
            // Waits up to 10 steps of 500 ms each, stopping early once the screen starts another
            // activity or finishes.
            for (int step = 0; step < 10 && intent == null && !activity.isFinishing(); step++) {
                settle(Duration.ofMillis(500));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            print(n, activity);
            // Catches an activity started by a screen that finished during setup, in which case
            // the wait loop never ran.
            if (intent == null) {
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // An intent without a component targets something outside the app, so the chain stops.
            if (intent != null && intent.getComponent() == null) {
                System.out.println("   leaves the app with " + intent);
                intent = null;
            }
        }
    }

    private static Intent firstIntent() {
        // An empty property means the launcher activity is used.
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            // A leading dot is relative to the app package: ".web.WebPortalsActivity" becomes
            // "com.sollanex.tkb.web.WebPortalsActivity".
            return new Intent().setClassName(RuntimeEnvironment.getApplication(),
                    name.startsWith(".") ? "com.sollanex.tkb" + name : name);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first MAIN/LAUNCHER match; if there is none, get(0) throws and the run fails.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        return launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
    }

    /** Lets the main looper run for the given time, with pauses for work on other threads. */
    private static void settle(Duration time) throws InterruptedException {
        // Each 100 ms of looper time costs 20 ms of real sleep so that worker threads can post
        // their results; 500 ms means five rounds.
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void print(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + n + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<>();
        View decor = activity.getWindow().getDecorView();
        texts(decor, texts);
        System.out.println("   texts: " + texts);
        // File names carry the screen number, for example "2-WebPortalsActivity.png", so screens
        // of the same class don't overwrite each other.
        File png = new File("target/screens", n + "-" + name + ".png");
        draw(decor, png);
        System.out.println("   picture: " + png.getPath());
        // The latest dialog is global and may come from an earlier screen; only one that is still
        // showing is printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            File dpng = new File("target/screens", n + "-" + name + "-dialog.png");
            draw(dialog.getWindow().getDecorView(), dpng);
            System.out.println("   dialog: " + dialog.getClass().getName() + " " + dialogTexts + " picture: " + dpng.getPath());
        }
    }

    private static void texts(View view, List<String> out) {
        // Invisible or gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Blank texts are left out and the rest are trimmed.
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private static void draw(View view, File file) throws Exception {
        int w = 720, h = 1280;
        // A view that was never laid out has zero size, so it is measured within 720×1280 first.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            // At least 1 pixel each way, because createBitmap throws on a zero width or height.
            view.layout(0, 0, Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()));
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Fills with white first; otherwise transparent areas would stay clear in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
