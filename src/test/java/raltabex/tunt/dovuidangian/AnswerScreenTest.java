/*
 * Drives AnswerActivity in two ways: through open(), which builds the intent CaudoActivity sends,
 * and through a real question screen built with the QuestionScreenTest helpers. The tests check
 * the explanation, grade, picture and person image, and that sharing opens the board. They also
 * check the error dialogs for a guest and for a user the server does not know, and the help panels
 * chosen by RequestCode.
 */
package raltabex.tunt.dovuidangian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import raltabex.tunt.image.ManagementImage;


import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class AnswerScreenTest extends AppTest {

    /** The intent CaudoActivity sends after a right answer. */
    static AnswerActivity open(int pictureId, String pictureName, int currentGrade) {
        // QuestionId 8 and the explanation are the same on every call. Only the picture and grade
        // extras vary, and setup() runs the screen through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity.class);
        intent.putExtra("QuestionId", 8);
        intent.putExtra("Answer1", "Hoa sen: gần bùn mà chẳng hôi tanh mùi bùn.");
        intent.putExtra("PictureId", pictureId);
        intent.putExtra("PictureName", pictureName);
        intent.putExtra("CurrentGrade", currentGrade);
        return Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
    }

    /**
     * Reads back the resource id a drawable was built from, through the Robolectric shadow. This
     * only means something when the ImageView's drawable came from a resource.
     */
    static int imageRes(Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void answerScreenShowsExplanationGradePictureAndPersonThenNextQuestion() {
        // The picture is downloaded first, so the answer screen has it to show for this question.
        assertTrue(new ManagementImage(RuntimeEnvironment.getApplication())
                .DownloadImages("http://images.example/IMGANS/", "hoasen.png", "dvdg-picture-token-7f3a"));
        Questions lotus = QuestionScreenTest.question(8, "HOASEN", "HOASENIKT");
        // Pictureid 3 and a picture name make this a question with a picture, unlike the open(1,
        // "", …) calls below.
        lotus.Pictureid = 3;
        lotus.PictureName = "hoasen.png";
        CaudoActivity question = QuestionScreenTest.open(lotus, QuestionScreenTest.question(2, "MEO", "MEOXYZ"));
        QuestionScreenTest.type(question, "HOASEN");
        // Runs three seconds of main-looper time so the delayed step from the question screen to
        // the answer screen fires.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent sent = shadowOf(question).getNextStartedActivity();
        AnswerActivity screen = Robolectric.buildActivity(AnswerActivity.class, sent).setup().get();

        assertEquals("Giải thích 8", ((TextView) screen.findViewById(R.id.tvAns1)).getText().toString());
        assertEquals("56", ((TextView) screen.findViewById(R.id.tvGrade)).getText().toString());
        ImageView picture = screen.findViewById(R.id.imgPicture);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertEquals(160, picture.getDrawable().getIntrinsicWidth());
        assertEquals(R.drawable.answer_person, imageRes(screen, R.id.imgPerson));
        // With no picture and grade 0, the screen shows answer_person_ng instead of answer_person.
        assertEquals(R.drawable.answer_person_ng, imageRes(open(1, "", 0), R.id.imgPerson));

        screen.findViewById(R.id.frmNen).performClick();
        assertTrue(screen.isFinishing());
        // Robolectric does not return results to the caller by itself. Delivering the result is
        // what makes the question screen move on to question 2.
        shadowOf(question).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertEquals("Câu đố số 2", ((TextView) question.findViewById(R.id.tvQuestion)).getText().toString());
    }

    @Test
    public void shareSendsTheGradeAndOpensTheBoard() throws Exception {
        UserAccountHandle account = new UserAccountHandle(RuntimeEnvironment.getApplication());
        account.registerUser("Chiasediem", "chiase@dovui.example", "matkhau");
        settings().saveUser("Chiasediem", "chiase@dovui.example", "matkhau", true);
        settings().saveGradePreference(9000, 120);
        AnswerActivity screen = open(1, "", 5);
        assertEquals(View.VISIBLE, ((FrameLayout) screen.findViewById(R.id.frmAnswer_Share)).getVisibility());
        screen.findViewById(R.id.btShare).performClick();
        // The share request runs in the background, so the main looper is idled until the board
        // activity is started.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent board = shadowOf(screen).getNextStartedActivity();
        assertEquals(HighgradeActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(1, board.getIntExtra("Parent", -1));
        assertEquals(account.GetRank("chiase@dovui.example").getInt("rank"), settings().getParasPreference().Rank);
        assertTrue(account.getHighGradeList().toString().contains("{\"Username\":\"Chiasediem\",\"Grade\":9000,\"NumofQuest\":120}"));
    }

    @Test
    public void shareNeedsARegisteredUserKnownToTheServer() throws Exception {
        // A guest sees the register frame, and pressing Share only shows the request to register.
        AnswerActivity guest = open(1, "", 5);
        assertEquals(View.VISIBLE, ((FrameLayout) guest.findViewById(R.id.frmAnswer_Register)).getVisibility());
        guest.findViewById(R.id.btShare).performClick();
        assertEquals(string(R.string.Error_User_Request_Register), dialogMessage());

        // This user is saved locally but was never registered on the server, so the share fails
        // after the request returns.
        settings().saveUser("Khongco", "khongco@dovui.example", "matkhau", true);
        AnswerActivity unknown = open(1, "", 5);
        unknown.findViewById(R.id.btShare).performClick();
        waitFor(() -> dialog() != null && dialog().isShowing()
                && dialogMessage().equals(string(R.string.Error_Answer_Update_Fail_UserNotExist)));
        // No activity is started on that failure.
        assertEquals(null, shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void helpPanelsShowTheirScreensHelpAndCloseOnATap() {
        AnswerActivity screen = open(1, "", 5);
        screen.findViewById(R.id.imghelp_answer).performClick();
        Intent sent = shadowOf(screen).getNextStartedActivity();
        assertEquals(2, sent.getIntExtra("RequestCode", 0));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, sent).setup().get();
        assertEquals(View.VISIBLE, help.findViewById(R.id.frmHelpAnswer).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.frmHelpQuestion).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.frmHelpHighgrade).getVisibility());
        help.findViewById(R.id.frmHelpAnswer).performClick();
        assertTrue(help.isFinishing());
        shadowOf(screen).receiveResult(sent, Activity.RESULT_CANCELED, null);
        assertNotNull(screen.mngInterAds);
        assertEquals(null, screen.mngInterAds.GetInterstitialAds());

        // code += 2 runs codes 1 and 3, the question and high-grade panels; Back closes each one.
        for (int code = 1; code <= 3; code += 2) {
            HelpActivity panel = Robolectric.buildActivity(HelpActivity.class,
                    new Intent().putExtra("RequestCode", code)).setup().get();
            assertEquals(View.VISIBLE, panel.findViewById(code == 1 ? R.id.frmHelpQuestion : R.id.frmHelpHighgrade).getVisibility());
            assertEquals(View.GONE, panel.findViewById(R.id.frmHelpAnswer).getVisibility());
            panel.onBackPressed();
            assertTrue(panel.isFinishing());
        }
    }
}
