/*
 * Builds single screens opened from the home tabs, acts on them the way a user would with item
 * clicks, button taps or checkbox toggles, and checks the intent started, the result set or the
 * values saved in UserPreference. City selection is the only test here that waits on a network
 * load, polling with StandInServer.waitFor until its list adapter is set.
 */
package com.sollanex.tkb.home;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.StandInServer;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.ui.AboutUsActivity;
import com.sollanex.tkb.ui.CitySelect1Activity;
import com.sollanex.tkb.ui.NewsSetActivity;
import com.sollanex.tkb.ui.SwipeHelpActivity;
import com.sollanex.tkb.ui.TkbFragment;
import com.sollanex.tkb.web.WebBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the home screen's tabs open: about us, swipe help, city selection, message settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    @Test
    public void aboutUsShowsTheVersionAndOpensTheAgreement() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version label shows "V1.0".
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.versionName)).getText().toString());
        ListView items = about.findViewById(R.id.lv_aboutus_info);
        // No row view is passed; position 1 with id 1 is expected to open the agreement page in
        // WebBaseActivity.
        items.performItemClick(null, 1, 1);
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebBaseActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("URL").endsWith("/h5/agreement.html"));
    }

    @Test
    public void swipeHelpListsTheStepsOfItsType() {
        // Type 0 is expected to list six steps, the first showing the tag_help_auth_1 text
        // somewhere in its row.
        Intent intent = new Intent().putExtra(SwipeHelpActivity.EXTRA_TYPE, 0);
        SwipeHelpActivity help = Robolectric.buildActivity(SwipeHelpActivity.class, intent).setup().get();
        ListView steps = help.findViewById(R.id.list);
        assertEquals(6, steps.getAdapter().getCount());
        View first = steps.getAdapter().getView(0, null, steps);
        assertTrue(textsOf(first).contains(help.getString(R.string.tag_help_auth_1)));
    }

    @Test
    public void citySelectionLoadsTheAreasAndReturnsThePickedCityWithItsCode() {
        Intent intent = new Intent().putExtra("TYPE", TkbFragment.FRAGMENT_TYPE);
        CitySelect1Activity select = Robolectric.buildActivity(CitySelect1Activity.class, intent).setup().get();
        ListView cities = select.findViewById(R.id.city_listView);
        // The adapter is set only after the areas load, so the test polls for it before it builds
        // the first row.
        StandInServer.waitFor("the city list", () -> cities.getAdapter() != null);
        View first = cities.getAdapter().getView(0, null, cities);
        // Tapping the first city finishes the screen with result code 89, the city name in INFOS
        // and its code in CODES, and saves the name under select_cityName.
        first.findViewById(R.id.select_city).performClick();

        assertTrue(select.isFinishing());
        assertEquals(89, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("深圳", result.getStringExtra("INFOS"));
        assertEquals("440300", result.getStringExtra("CODES"));
        assertEquals("深圳", new UserPreference(select).getStringData("select_cityName", null));
    }

    @Test
    public void messageSettingsKeepVoiceAndVibration() {
        NewsSetActivity set = Robolectric.buildActivity(NewsSetActivity.class).setup().get();
        CheckBox voice = set.findViewById(R.id.cb_set_voice);
        CheckBox vibrate = set.findViewById(R.id.cb_set_vibrate);
        // Voice starts unchecked; voice is tapped once and vibrate twice, and the saved strings
        // are "0" for voice and "1" for vibrate.
        assertFalse(voice.isChecked());
        voice.performClick();
        vibrate.performClick();
        vibrate.performClick();
        assertEquals("0", new UserPreference(set).getStringData("SETVOICE", null));
        assertEquals("1", new UserPreference(set).getStringData("SETVIBRATE", null));

        // A fresh instance reads the saved values back: voice checked, vibrate unchecked.
        NewsSetActivity again = Robolectric.buildActivity(NewsSetActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.cb_set_voice)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_set_vibrate)).isChecked());
    }

    /**
     * A TextView gives its own text; a ViewGroup gives each child's text in turn followed by '|',
     * recursively; any other view gives an empty string, so callers match with contains.
     */
    private static String textsOf(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                sb.append(textsOf(g.getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }
}
