/*
 * Tests the registration screen: fill sets name, email and password and taps confirm. Local checks
 * answer at once, while server checks answer through a dialog the tests wait for. One test reaches
 * the screen from AnswerActivity's register button and feeds the result back. Others register
 * against the GameServer or make its register endpoint return an HTML error page. A registration
 * counts only when flag_Register is saved as true.
 */
package raltabex.tunt.dovuidangian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import gameserver.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UserScreenTest extends AppTest {

    static void fill(UserActivity screen, String name, String email, String password) {
        ((EditText) screen.findViewById(R.id.edUsername)).setText(name);
        ((EditText) screen.findViewById(R.id.edEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.edPassword)).setText(password);
        // All three fields are set before the tap so the check sees every value.
        screen.findViewById(R.id.btn_useryes).performClick();
    }

    @Test
    public void registrationIsSavedAndClosesTheScreen() throws Exception {
        // The caller comes from the answer screen tests' helper; its register button must start
        // UserActivity, and that intent is used to build the screen.
        AnswerActivity caller = AnswerScreenTest.open(1, "", 5);
        caller.findViewById(R.id.btRegister).performClick();
        Intent sent = shadowOf(caller).getNextStartedActivity();
        UserActivity screen = Robolectric.buildActivity(UserActivity.class, sent).setup().get();
        assertEquals("Guest", ((EditText) screen.findViewById(R.id.edUsername)).getText().toString());
        assertEquals(AdView.class.getName(), ((LinearLayout) screen.findViewById(R.id.ad_view_container)).getChildAt(0).getClass().getName());
        fill(screen, "Dangky", "dangky@dovui.example", "matkhau");
        // The server reply comes back asynchronously, so the test polls until a dialog shows.
        waitFor(() -> dialog() != null && dialog().isShowing());
        assertEquals(string(R.string.Error_User_Success_Register), dialogMessage());
        yes();

        // After yes the screen is finishing, and the new name, email and registered flag are
        // saved.
        assertTrue(screen.isFinishing());
        UserInfo saved = settings().getParasPreference();
        assertTrue(saved.flag_Register);
        assertEquals("Dangky", saved.Username);
        assertEquals("dangky@dovui.example", saved.Email);
        // The result comes back as RESULT_CANCELED; even so, the caller is expected to show
        // frmAnswer_Share.
        shadowOf(caller).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, caller.findViewById(R.id.frmAnswer_Share).getVisibility());
    }

    @Test
    public void serverRefusesATakenEmailOrName() throws Exception {
        // The first account is registered directly through UserAccountHandle; each later try
        // clashes with it on one field.
        new UserAccountHandle(RuntimeEnvironment.getApplication()).registerUser("Dautien", "dautien@dovui.example", "matkhau");
        // The email and the name each differ from the first account only in case, and both are
        // expected to be refused as existing.
        String[][] tries = {
                {"Thunhi", "DAUTIEN@dovui.example", "" + R.string.Error_User_Email_Existing},
                {"dautien", "thunhi@dovui.example", "" + R.string.Error_User_Username_Existing}};
        for (String[] attempt : tries) {
            UserActivity screen = Robolectric.setupActivity(UserActivity.class);
            fill(screen, attempt[0], attempt[1], "matkhau");
            waitFor(() -> dialog() != null && dialog().isShowing());
            assertEquals(string(Integer.parseInt(attempt[2])), dialogMessage());
            assertFalse(settings().getParasPreference().flag_Register);
            // The dialog is dismissed so that the next loop's waitFor sees only the new screen's
            // dialog.
            dialog().dismiss();
        }
    }

    @Test
    public void aBrokenReplyIsNotTakenForARegistration() throws Exception {
        new UserAccountHandle(RuntimeEnvironment.getApplication()).getHighGradeList(); // an earlier call succeeded
        String register = "/dovui/dvregistry.php";
        // The register endpoint answers with an HTML error page instead of its usual reply; this
        // must be reported as a network error and not saved as a registration.
        serverAnswers(GameServer.secureServer, register, "<html>503 Service Unavailable</html>");
        try {
            UserActivity screen = Robolectric.setupActivity(UserActivity.class);
            fill(screen, "Loimang", "loimang@dovui.example", "matkhau");
            waitFor(() -> dialog() != null && dialog().isShowing());
            assertEquals(string(R.string.Error_Load_question_network), dialogMessage());
            assertFalse(settings().getParasPreference().flag_Register);
        } finally {
            // Removing the context in finally drops the canned reply even when an assertion fails.
            GameServer.secureServer.removeContext(register);
        }
    }

    @Test
    public void registrationChecksEachField() {
        String[][] cases = {
                {"", "a@b.example", "matkhau", "" + R.string.Error_User_Username_Empty},
                {"abc", "a@b.example", "matkhau", "" + R.string.Error_User_Username_Lenght},
                {"abcdefghijklmnop", "a@b.example", "matkhau", "" + R.string.Error_User_Username_Lenght},
                {"guest", "a@b.example", "matkhau", "" + R.string.Error_User_Username_Invalid},
                {"Hople", "", "matkhau", "" + R.string.Error_User_Email_Empty},
                {"Hople", "khong-phai-email", "matkhau", "" + R.string.Error_User_Email_Invalid},
                {"Hople", "guest@gmail.com", "matkhau", "" + R.string.Error_User_Email_Invalid},
                {"Hople", "a@b.example", "", "" + R.string.Error_User_Password_Empty},
                {"Hople", "a@b.example", "abc", "" + R.string.Error_User_Password_Lenght},
                {"Hople", "a@b.example", "abcdefghijklmnop", "" + R.string.Error_User_Password_Lenght}};
        for (String[] c : cases) {
            UserActivity screen = Robolectric.setupActivity(UserActivity.class);
            fill(screen, c[0], c[1], c[2]);
            // The failure message names the inputs. No waitFor is needed because these checks
            // answer before any request, and isProcessing staying false shows none was started.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], string(Integer.parseInt(c[3])), dialogMessage());
            assertFalse(screen.isProcessing);
        }
    }
}
