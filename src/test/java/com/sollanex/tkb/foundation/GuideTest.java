/*
 * Checks the first-run guide. Both first-run flags start true, and the splash's step is replayed
 * by hand: it builds the guide intent with the welcome extra and calls setIsFirst. GuideActivity
 * then shows four pages, with the home button visible only on the last. Clicking the button opens
 * HomeActivity with the same extra and finishes the guide, and by then both first-run checks read
 * false.
 */
package com.sollanex.tkb.foundation;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.sollanex.tkb.R;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.HomeActivity;
import com.sollanex.tkb.ui.activity.welcome.GuideActivity;
import com.sollanex.tkb.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide on first run: the splash's choice, its pages and the way on to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void firstRunGuideEndsOnHomeAndIsNotShownAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // what SplashActivity.navigateNext reads and writes once its signature check lets it on
        assertTrue(new UserPreference(app, true).getIsFirst());
        // A second first-run check, separate from the preference flag above; it stays true until
        // the guide's button is clicked.
        assertTrue(Utils.isFirstThisVer());
        Intent toGuide = new Intent(app, GuideActivity.class).putExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY", "{\"isSign\":true}");
        new UserPreference(app, true).setIsFirst(app);

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_guid);
        Button go = guide.findViewById(R.id.btn_gohome);
        // Four pages, indexed 0 to 3: the button stays hidden on page 2 and appears on page 3, the
        // last.
        assertEquals(4, pager.getAdapter().getCount());
        // Passing false skips the scroll animation, so the page change and the button's visibility
        // update apply at once.
        pager.setCurrentItem(2, false);
        assertEquals(View.GONE, go.getVisibility());
        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, go.getVisibility());

        go.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The welcome extra is passed on unchanged from the guide's intent to the home screen.
        assertEquals("{\"isSign\":true}", next.getStringExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY"));
        assertTrue(guide.isFinishing());
        // Both first-run checks now read false, after the guide ended on home.
        assertFalse(Utils.isFirstThisVer());
        assertFalse(new UserPreference(app, true).getIsFirst());
    }
}
