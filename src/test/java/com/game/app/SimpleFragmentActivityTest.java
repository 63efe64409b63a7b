/*
 * Opens each page SimpleFragmentActivity shows and checks its title, its bar and the fragment
 * stored under the tag "who_fragment". Pages are opened either through the launch helper or
 * through the main screen's setting door. Both paths take the intent Robolectric recorded and
 * build the activity from it, because Robolectric records a started activity instead of running
 * it.
 */
package com.game.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;

import com.game.app.setting.EngineerModelLayout;
import com.game.app.setting.FeedbackFragment;
import com.game.app.setting.SettingFragment;
import com.game.app.user.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.PreferenceHelper;

/**
 * The pages SimpleFragmentActivity.launch opens, in the app as the manifest starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleFragmentActivityTest extends AppTestBase {

    /**
     * Calls the real launch with the application context, then builds the page from the intent
     * that call recorded. It is public and static so other tests can open pages the same way.
     */
    public static SimpleFragmentActivity launch(int who) {
        Application app = RuntimeEnvironment.getApplication();
        SimpleFragmentActivity.launch(app, who, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup().get();
    }

    /** In engineer mode the main screen's setting door opens it. */
    @Test
    public void settingPageHoldsTheEngineerPage() {
        // Presetting the engineer switch lets the door open the settings page without tapping the
        // version text.
        PreferenceHelper.getInstance().putBoolean("engineer_mode_switch", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_setting_door).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, started).setup().get();
        assertEquals("设置", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("who_fragment") instanceof SettingFragment);
        assertTrue(activity.findViewById(R.id.engineer_page) instanceof EngineerModelLayout);
    }

    @Test
    public void feedbackPageHasItsTitle() {
        SimpleFragmentActivity activity = launch(SimpleFragmentActivity.WHO_FEEDBACK);
        assertEquals("意见反馈", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("who_fragment") instanceof FeedbackFragment);
    }

    @Test
    public void userPageHidesTheBarAndColoursTheStatusBar() {
        SimpleFragmentActivity activity = launch(SimpleFragmentActivity.WHO_USER);
        assertFalse(activity.getSupportActionBar().isShowing());
        // The user page hides the action bar and sets this exact status bar colour.
        assertEquals(Color.parseColor("#F5F5F5"), activity.getWindow().getStatusBarColor());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("who_fragment") instanceof UserFragment);
    }

    @Test
    public void unknownPageAddsNothing() {
        // 9 matches no page code: no fragment is added and the bar keeps its default title.
        SimpleFragmentActivity activity = launch(9);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("who_fragment"));
        assertEquals("Game", activity.getSupportActionBar().getTitle());
    }
}
