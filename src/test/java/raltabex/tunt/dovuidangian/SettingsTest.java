/*
 * Checks saved settings: the defaults a fresh install reads, values saved and read back, and that
 * each screen with a banner opens without finishing while its ad view stays empty.
 */
package raltabex.tunt.dovuidangian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTest {

    @Test
    public void settingsStartAtTheirDefaultsAndKeepWhatIsSaved() {
        UserInfo fresh = settings().getParasPreference();
        assertEquals("Guest", fresh.Username);
        assertEquals("Guest@gmail.com", fresh.Email);
        assertEquals("Guest", fresh.Password);
        assertEquals(50, fresh.Grade);
        assertEquals(1, fresh.Sound);
        assertEquals(0, fresh.Databaseversion);
        assertEquals(0, fresh.NumOfQuest);
        assertFalse(fresh.flag_Register);
        // IsAppOpening starts at 0, the status under which the reminder test expects
        // notifications.
        assertEquals(0, settings().IsAppOpening());

        settings().saveUser("Luulai", "luulai@dovui.example", "matkhau", true);
        settings().saveGradePreference(12, 34);
        settings().saveSoundPreference(0);
        UserInfo saved = settings().getParasPreference();
        assertEquals("matkhau", saved.Password);
        assertTrue(saved.flag_Register);
        assertEquals(12, saved.Grade);
        assertEquals(34, saved.NumOfQuest);
        assertEquals(0, saved.Sound);
        // HelpActivity reads the saved sound value 0 into vSound_flag as false.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("RequestCode", 1)).setup().get();
        assertFalse(help.vSound_flag);
    }

    @Test
    public void everyScreenWithAnAdRunsWithTheStandInServingNone() {
        settings().saveUser("Quangcao", "quangcao@dovui.example", "matkhau", true);
        android.app.Activity[] screens = {
                Robolectric.setupActivity(UserActivity.class),
                HighgradeScreenTest.open(1),
                AnswerScreenTest.open(1, "", 3)};
        for (android.app.Activity screen : screens) {
            assertFalse(screen.isFinishing());
            LinearLayout banner = screen.findViewById(R.id.ad_view_container);
            assertEquals(AdView.class.getName(), banner.getChildAt(0).getClass().getName());
            // The AdView class in this build fails every load with no fill, so each banner keeps
            // zero height; the question screen likewise holds no rewarded ad.
            assertEquals(0, banner.getChildAt(0).getHeight());
        }
        CaudoActivity question = QuestionScreenTest.open(QuestionScreenTest.question(1, "BAN", "BANANA"));
        assertEquals(null, question.mRewardedVideoAd);
    }
}
