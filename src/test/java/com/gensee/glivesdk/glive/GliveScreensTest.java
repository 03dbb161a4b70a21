/*
 * Drives three standalone SDK screens under Robolectric on a 360x640 portrait phone configuration:
 * the about screen, the settings screen and the error screen. Each test builds its activity
 * through the full lifecycle and taps controls by view id. It then checks what the screen shows,
 * what it stores in the shared preferences, and that its close control finishes it.
 */
package com.gensee.glivesdk.glive;

import static com.gensee.glivesdk.GLiveRooms.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glivesdk.R;
import com.gensee.glivesdk.util.GenseeUtils;
import com.gensee.glivesdk.util.ResManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's about, settings and error screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class GliveScreensTest {

    @Test
    public void aboutShowsNameAndVersionThenCloses() {
        // as the landscape room's about button opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("isPortrait", false);
        // setup() runs create, start and resume, so the layout and its click listeners exist
        // before the first click.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        // The isPortrait extra set to false is expected to become a landscape orientation request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // The tip joins the app name, " V" and the version name, so a name "X" with version "1.0"
        // reads "X V1.0".
        assertEquals(a.getString(R.string.app_name) + " V" + GenseeUtils.getVersionName(a), text(a, R.id.about_tip_tv));
        a.findViewById(R.id.about_scan_iv).performClick();
        // The scan icon opens the share pop-up, and its close icon later hides it with GONE rather
        // than INVISIBLE.
        assertEquals(View.VISIBLE, a.findViewById(R.id.about_pop_share_ly).getVisibility());
        a.findViewById(R.id.about_pop_share_close_iv).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.about_pop_share_ly).getVisibility());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsKeepDecoderAndSkinChoices() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.setting_harddecode_top_ly).getVisibility());
        // One tap on the hard-decode switch, with the switch row visible, is expected to store
        // true under the decode-type key.
        a.findViewById(R.id.setting_harddecode_iv).performClick();
        assertTrue(GLiveSharePreferences.getIns().getBoolean("glive.pub.video.decode.type"));
        a.findViewById(R.id.skin_mode_day_ly).performClick();
        a.findViewById(R.id.back).performClick();
        // The preference and ResManager are checked only after back, so the day choice must be in
        // effect by the time the screen closes.
        assertTrue(GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false));
        assertTrue(ResManager.isDaySkin());
        assertTrue(a.isFinishing());
    }

    @Test
    public void errorScreenShowsItsMessageThenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)
                .putExtra(ErrorActivity.ERR_INTENT_MSG_KEY, "The class needs the web player");
        ErrorActivity a = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
        // The message appears in a dialog rather than in the activity's own layout, so the test
        // reads the most recently shown dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(GLiveRooms.textsOf(d.getWindow().getDecorView()).contains("The class needs the web player"));
        // The result of clickText is asserted, so a dialog without the sure button fails here
        // before finishing is checked.
        assertTrue(GLiveRooms.clickText(d.getWindow().getDecorView(), a.getString(R.string.gl_sure)));
        assertTrue(a.isFinishing());
    }
}
