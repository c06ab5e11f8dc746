/*
 * Walks the app by touch from the index screen through the splash's dialog and the home screen's
 * three tabs, once without a user and once after a login by touch, then opens every distinct
 * screen those touches started and checks it and any dialog it shows. touch and touchForScreen
 * drive the walk; they keep started intents in opened and problems in faults, and both fields live
 * for the whole test. check walks a view tree and hands each clickable, click-listening or
 * non-empty text view to checkControl, which uses topAt and related to see whether a tap at the
 * view's centre would land on it. Faults are only asserted at the end, so one run reports every
 * problem at once.
 */
package com.sollanex.tkb.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.account.LoginSteps;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.IndexActivity;
import com.sollanex.tkb.ui.LoginNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import static com.sollanex.tkb.home.HomeTestHelper.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The walk by touch from the start on a phone of 360 by 740 dp: the splash's dialog, the home
 * screen's three tabs and every screen that their controls open. Each control on the way must have
 * room, lie on the screen (or in a part that scrolls to it) and be the view that a touch at its
 * centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    /**
     * The rule's server is where LoginSteps.addUser puts the account that the second walk signs in
     * with.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Screens started by touches, keyed by class name plus the extras' string form, so one class
     * opened with different extras is walked once per variant; putIfAbsent keeps the first intent
     * for a key, and the LinkedHashMap keeps the order of first touch.
     */
    private final Map<String, Intent> opened = new LinkedHashMap<>();
    /**
     * A set, so a problem met on both walks of home, or by both touch and check, is reported once,
     * in the order it was found.
     */
    private final Set<String> faults = new LinkedHashSet<>();

    @Test
    public void everyControlWithinThreeTouchesOfTheStartHasRoomAndTakesATouch() throws Exception {
        // Building IndexActivity only records the activity it starts; the splash is then built by
        // hand from that intent's class name, and the dialog it shows during setup is the latest
        // dialog.
        Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent splashIntent = shadowOf(index).getNextStartedActivity();
        Activity splash = Robolectric.buildActivity(
                Class.forName(splashIntent.getComponent().getClassName()).asSubclass(Activity.class), splashIntent).setup().get();
        Dialog signature = ShadowDialog.getLatestDialog();
        checkControls("splash dialog", signature.getWindow().getDecorView());
        // Touching button2 of the dialog must finish the splash, which the next assertion checks.
        touch(signature.getWindow().getDecorView(), signature.findViewById(android.R.id.button2));
        assertTrue(splash.isFinishing());

        // behind the signature check, first without a user, then signed in by touch
        walkHome();
        // The second walk needs a signed-in user: the account is added on the server, then typed
        // and submitted on the login screen by touch, so the login button is checked as a control
        // too.
        LoginSteps.addUser(server, "13800000041", "abc123");
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        LoginSteps.type(login, R.id.login_uid, "13800000041");
        LoginSteps.type(login, R.id.userPwd, "abc123");
        touch(login.getWindow().getDecorView(), login.findViewById(R.id.next));
        // The second home walk starts only once the login screen has finished.
        StandInServer.waitFor("the login", login::isFinishing);
        walkHome();

        // At least 20 distinct screens must have been reached; the message lists the keys, so a
        // short walk shows what it did reach.
        assertTrue(opened.keySet().toString(), opened.size() >= 20);
        // Each kept screen is built from its intent and settled before checking; a dialog it shows
        // on opening is checked and then dismissed, so it is no longer showing when the next
        // screen looks at the latest dialog.
        for (Intent intent : opened.values()) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(screen);
            checkControls(screen.getClass().getName(), screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                checkControls(screen.getClass().getName() + "'s dialog", dialog.getWindow().getDecorView());
                dialog.dismiss();
            }
        }
        // The faults are joined one per line so the failure message lists them all.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /** Touches each control of the home screen's three tabs, keeping the screens that they open. */
    private void walkHome() throws Exception {
        HomeActivity home = home().get();
        // Settling lets the first tab finish loading before its controls are checked.
        settle(home);
        View decor = home.getWindow().getDecorView();
        ViewGroup tabs = home.findViewById(R.id.group);
        checkControls("home", decor);
        // currentFragment is the tab being shown; its controls that are hidden for the current
        // user are skipped rather than touched.
        View tkb = home.currentFragment.getView();
        for (int id : new int[]{R.id.tv_login, R.id.tv_regist, R.id.tv_city, R.id.main_top_gongjiao_layout, R.id.shopping_layout}) {
            if (tkb.findViewById(id).isShown()) {
                touchForScreen(home, tkb.findViewById(id));
            }
        }
        // Only the entries the RecyclerView has created as children are touched.
        RecyclerView buttons = tkb.findViewById(R.id.main_middle_btns);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            touchForScreen(home, buttons.getChildAt(i));
        }

        // Child 1 of the tab group is the second tab; the pager's current item confirms the touch
        // reached it before that fragment is checked.
        touch(decor, tabs.getChildAt(1));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        settle(home);
        checkControls("Me tab", decor);
        View me = home.currentFragment.getView();
        for (int id : new int[]{R.id.login, R.id.update_nickname, R.id.update_phone, R.id.update_pwd}) {
            if (me.findViewById(id).isShown()) {
                touchForScreen(home, me.findViewById(id));
            }
        }
        // Every row of both lists is touched; getChildCount counts only the rows each list has
        // created.
        for (int list : new int[]{R.id.listview, R.id.listview2}) {
            ViewGroup rows = me.findViewById(list);
            for (int i = 0; i < rows.getChildCount(); i++) {
                touchForScreen(home, rows.getChildAt(i));
            }
        }

        touch(decor, tabs.getChildAt(2));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        // Opening the third tab may show a guide dialog; it is checked and dismissed here so the
        // first touchForScreen on this tab does not take it for a dialog that its own touch
        // opened.
        Dialog guide = ShadowDialog.getLatestDialog();
        if (guide != null && guide.isShowing()) {
            checkControls("More tab's guide", guide.getWindow().getDecorView());
            guide.dismiss();
        }
        settle(home);
        checkControls("More tab", decor);
        RecyclerView more = home.currentFragment.getView().findViewById(R.id.more_list);
        for (int i = 0; i < more.getChildCount(); i++) {
            // In each row of the list, the ope_layout inside it is touched, not the row itself.
            touchForScreen(home, more.getChildAt(i).findViewById(R.id.ope_layout));
        }
    }

    /** Touches the control and keeps the screen that it opens, to walk it later. */
    private void touchForScreen(HomeActivity home, View control) {
        touch(home.getWindow().getDecorView(), control);
        // getNextStartedActivity also removes the intent, so each touch sees only what it started
        // itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        // A touch that starts nothing, or an intent without a component, adds nothing.
        if (next != null && next.getComponent() != null) {
            opened.putIfAbsent(next.getComponent().getClassName() + next.getExtras(), next);
        }
        // Each dialog the touch left showing is checked and dismissed; after a dismiss the same
        // dialog stays the latest but is no longer showing, which ends the loop.
        for (Dialog d = ShadowDialog.getLatestDialog(); d != null && d.isShowing(); d = ShadowDialog.getLatestDialog()) {
            checkControls("dialog of " + control, d.getWindow().getDecorView());
            d.dismiss();
        }
    }

    /** A finger's tap at the control's centre, after scrolling it into view. */
    private void touch(View root, View control) {
        assertNotNull(control);
        // With immediate set to true, scrolling parents are asked to bring the whole control into
        // view; idling then lets that scroll and its layout settle before the position is
        // measured.
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // A fault on a control that must be touched is kept, and the walk falls back to
        // performClick, so one hidden or covered control does not cut off the screens behind it.
        String fault = checkControl(root, control);
        if (fault != null) {
            // noted; the walk goes on past it with a click
            faults.add("touch: " + fault);
            control.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The tap lands at the control's centre in window coordinates: a 200x80 px control at
        // 100,400 is tapped at 200.0,440.0.
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Both events go through the root's dispatch, so the view tree's own routing picks the
        // receiver; the up comes 50 ms after the down.
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // 300 ms of looper time lets the click work posted after the up, and short delays after
        // it, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Every visible control and text on the screen has room, lies on it and is on top at its centre. */
    private void checkControls(String screen, View root) {
        check(screen, root, root);
    }

    private void check(String screen, View root, View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        // Operator precedence makes this (clickable and not a group) or has a listener or has
        // text, so a clickable ViewGroup with no listener is passed over and only its children are
        // judged.
        if (view.isClickable() && !(view instanceof ViewGroup) || view.hasOnClickListeners() || text) {
            String fault = checkControl(root, view);
            if (fault != null) {
                faults.add(screen + ": " + fault);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // In a sideways-scrolling group only children overlapping the visible span from
                // scrollX to scrollX + width are checked: with scrollX 1080 and width 1080, a
                // child from 0 to 1080 has right 1080, not greater than 1080, and is skipped as an
                // off-screen page.
                if (!scrollsAcross(group) || child.getRight() > group.getScrollX() && child.getLeft() < group.getScrollX() + group.getWidth()) {
                    check(screen, root, child);
                }
            }
        }
    }

    /** What keeps a touch from the view, or null. */
    private static String checkControl(View root, View view) {
        // Returns the first problem found, in the order zero size, off the screen, covered at the
        // centre.
        String name = describe(view);
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return name + " is " + view.getWidth() + "x" + view.getHeight() + " px";
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect screen = new Rect();
        root.getGlobalVisibleRect(screen);
        int[] rootAt = new int[2];
        root.getLocationInWindow(rootAt);
        // The root's visible rect is moved to the root's window position, so it uses the same
        // coordinates as the view's location.
        screen.offsetTo(rootAt[0], rootAt[1]);
        // Sideways the view must lie wholly on the screen; vertically it may extend past it when
        // an ancestor scrolls vertically, since the user could scroll to it.
        boolean across = at[0] >= screen.left && at[0] + view.getWidth() <= screen.right;
        boolean down = at[1] >= screen.top && at[1] + view.getHeight() <= screen.bottom;
        if (!across || !down && !inScrollingPart(view)) {
            return name + " at " + at[0] + "," + at[1] + " lies off the screen " + screen;
        }
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        // Covering is only tested for a view wholly on the screen vertically whose centre is on
        // the screen; any other view that got this far returns null.
        if (down && screen.contains(x, y)) {
            View top = topAt(root, x, y);
            // The view counts as reached when the top view at its centre is the view, a descendant
            // of it or an ancestor of it, so a label inside a button or the button's container
            // both count as the button.
            if (!related(view, top)) {
                return name + " is covered by " + describe(top);
            }
        }
        return null;
    }

    private static boolean scrollsAcross(ViewGroup group) {
        // ViewPager and AdapterView count as sideways-scrolling even when they cannot scroll yet;
        // any other group counts only if it can scroll right or left from where it is now.
        return group instanceof ViewPager || group instanceof AdapterView
                || group.canScrollHorizontally(1) || group.canScrollHorizontally(-1);
    }

    private static boolean inScrollingPart(View view) {
        // Climbs the parents until one is not a View (the view root) and is true at the first
        // scroll view, list, RecyclerView or vertically scrollable ancestor.
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof AbsListView || p instanceof RecyclerView
                    || ((View) p).canScrollVertically(1) || ((View) p).canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    private static boolean related(View view, View top) {
        // The first loop tests whether view is top or an ancestor of it, the second whether top is
        // an ancestor of view.
        for (View v = top; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == top) {
                return true;
            }
        }
        return false;
    }

    /** The view drawn last at this point of the window: the one that a touch there reaches first. */
    private static View topAt(View view, int x, int y) {
        // An invisible or GONE view is never returned as the top view, and neither is anything in
        // its subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The bounds are half-open: a point on the right or bottom edge lies outside the view.
        if (x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, so the last child containing the point wins;
            // a group with no child at the point is itself the top view.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View top = topAt(group.getChildAt(i), x, y);
                if (top != null) {
                    return top;
                }
            }
        }
        return view;
    }

    private static String describe(View view) {
        String id = "";
        try {
            // Only a positive id is looked up; an id with no resource entry is shown as its number
            // instead.
            id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException e) {
            id = String.valueOf(view.getId());
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // For a TextView the text is added in quotes, so the messages name a control by what the
        // user sees.
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text;
    }

    /** Lets the screen load (its requests answer on the main looper) and draw, which ends its scrolls. */
    private static void settle(Activity activity) throws InterruptedException {
        // Each of the ten rounds sleeps 30 ms of real time and then runs 100 ms of looper time:
        // the sleep lets work on other threads finish, and the looper time runs what they posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View decor = activity.getWindow().getDecorView();
        // The decor view is drawn once into a bitmap of its own size, and the idle after it runs
        // whatever the draw posted.
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
