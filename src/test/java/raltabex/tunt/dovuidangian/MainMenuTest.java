/*
 * Tests the main menu. It checks the visible, animated buttons, the banner placed in its
 * container, and the app-open mark. Quitting starts the reminder service and asks for
 * confirmation, the link button opens a custom tab, and Start while offline shows the network
 * dialog. Start loads unanswered questions into CaudoActivity, and a failed picture download or a
 * malformed question ends in the load error while the menu stays open.
 */
package raltabex.tunt.dovuidangian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import gameserver.GameServer;

import java.io.File;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainMenuTest extends AppTest {

    @Test
    public void menuShowsItsAnimatedButtonsAndABannerAndMarksTheAppOpen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        for (int id : new int[]{R.id.bt_Batdau, R.id.btnmain_Award, R.id.bt_Ketthuc, R.id.btnmain_gamezop}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        assertNotNull(main.findViewById(R.id.bt_Batdau).getAnimation());
        assertNotNull(main.findViewById(R.id.bt_Ketthuc).getAnimation());
        assertNotNull(((ImageView) main.findViewById(R.id.btnmain_gamezop)).getDrawable());
        assertEquals(AdView.class.getName(), ((LinearLayout) main.findViewById(R.id.ad_view_container)).getChildAt(0).getClass().getName());
        // The menu marks the app as open in local settings when it starts.
        assertEquals(1, settings().IsAppOpening());
    }

    @Test
    public void quitRestartsTheReminderAndAsksFirst() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bt_Ketthuc).performClick();
        // The reminder service is started by the quit tap itself, before the dialog is answered.
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(DvdgRemService.class.getName(), service.getComponent().getClassName());
        assertEquals(string(R.string.Dialog_Quit_Message), dialogMessage());
        // The negative button only closes the dialog. The menu keeps running and the app stays
        // marked open.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
        assertFalse(main.isFinishing());
        assertEquals(1, settings().IsAppOpening());
    }

    @Test
    public void gamezopOpensItsLinkInACustomTab() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btnmain_gamezop).performClick();
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(string(R.string.gamezop_id_link), tab.getDataString());
        // This session extra is what marks the view intent as a custom tab.
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void startOfflineRemindsOfTheNetwork() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline, so Start shows the network dialog and starts
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.findViewById(R.id.bt_Batdau).performClick();
        assertEquals(string(R.string.Dialog_Network_Message), dialogMessage());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void answeredQuestionsAreLeftOutOfTheFetch() throws Exception {
        // The local data is created before questions 1 and 5 are stored as answered. Start sends
        // the answered ids with the request, so neither comes back.
        new DataManagement(app()).CreateLocalData();
        Quanlycauhoi local = new Quanlycauhoi(app());
        for (int id : new int[]{1, 5}) {
            Questions answered = new Questions();
            answered.id = id;
            local.InsertAnsweredQuestion(answered);
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bt_Batdau).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // delivered() passes the intent through a Parcel, so the questions go through real
        // parceling, as they would between activities.
        ArrayList<Questions> questions = delivered(shadowOf(main).getNextStartedActivity())
                .getExtras().getParcelableArrayList("Questions");
        assertEquals(10, questions.size());
        for (Questions q : questions) {
            assertTrue(q.id != 1 && q.id != 5);
        }
    }

    @Test
    public void aFailedPictureDownloadFailsTheLoad() throws Exception {
        // Moving this picture out of the server's picture folder makes its download fail. The
        // whole load then fails, and nothing is saved under IMGANS.
        File picture = new File("stubs/gameserver/pictures/conbo.png");
        File aside = new File("target/conbo.png");
        assertTrue(picture.renameTo(aside));
        try {
            startEndsInTheLoadError();
            assertFalse(new File(app().getDir("IMGANS", Context.MODE_PRIVATE), "conbo.png").exists());
        } finally {
            // Putting the picture back in finally keeps later tests from losing it even when this
            // one fails.
            assertTrue(aside.renameTo(picture));
        }
    }

    @Test
    public void aBrokenQuestionAfterTheServersSuccessFailsTheLoad() throws Exception {
        String list = "/dovui/dvgetQuestionList22.php";
        // The first item is complete and needs no download, since its PictureId is 0. The second
        // has only _Id, so reading its Question fails after the server has already reported
        // success.
        serverAnswers(GameServer.server, list, "{\"success\":1,\"questions\":[{\"_Id\":1,\"Question\":\"Q\","
                + "\"Answer\":\"AB\",\"Answer1\":\"\",\"Hint\":\"ABC\",\"PictureId\":0,\"PictureName\":\"\"},{\"_Id\":2}]}");
        try {
            startEndsInTheLoadError();
        } finally {
            // Removing the context brings back the server's normal question list for later tests.
            GameServer.server.removeContext(list);
        }
    }

    /** Taps Start and checks that the load ends in the error dialog, with the menu kept open. */
    static void startEndsInTheLoadError() throws InterruptedException {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bt_Batdau).performClick();
        // ProgressDialog is also an AlertDialog, so it is excluded; otherwise the loading spinner
        // would match before the error dialog appears.
        waitFor(() -> dialog() != null && dialog().isShowing() && !(dialog() instanceof ProgressDialog));
        assertEquals(string(R.string.Error_Load_question_network), dialogMessage());
        // After the error, no activity is started and the menu stays open.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void startFetchesUnansweredQuestionsAndOpensTheQuestionScreen() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.bt_Batdau).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent started = delivered(shadowOf(main).getNextStartedActivity());
        assertEquals(CaudoActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<Questions> questions = started.getExtras().getParcelableArrayList("Questions");
        // With nothing answered yet, the fetch returns 12 questions, and KHANTAM is the first
        // answer.
        assertEquals(12, questions.size());
        Questions first = questions.get(0);
        assertEquals("KHANTAM", first.Answer);
        assertEquals("Cái gì càng lau càng ướt?", first.Question);
        // The menu finishes after launching the question screen, so Back does not return to it.
        assertTrue(main.isFinishing());
        // Loading also records the local database version, expected to be 17.
        assertEquals(17, settings().getParasPreference().Databaseversion);
    }
}
