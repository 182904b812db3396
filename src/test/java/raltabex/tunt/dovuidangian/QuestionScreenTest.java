/*
 * Drives the question screen through Robolectric: each test builds Questions, sends them in the
 * intent's "Questions" list, taps hint buttons and answer slots, and advances the main looper so
 * timed steps can finish. Grades are read back from the saved settings, which start at 50, so each
 * expected grade is 50 plus or minus that test's award or cost. Helpers find views by letter or by
 * slot index. The reward test calls AddCoinsonRewarded directly with a supplied amount.
 */
package raltabex.tunt.dovuidangian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class QuestionScreenTest extends AppTest {

    /**
     * Every question gets Pictureid 1 and text "Câu đố số " plus its id, which tests compare
     * against tvQuestion to tell which question is showing.
     */
    static Questions question(int id, String answer, String hint) {
        Questions q = new Questions(id, "Câu đố số " + id, answer, hint, 0, "Giải thích " + id, 0);
        q.Pictureid = 1;
        return q;
    }

    /** Opens the question screen as Start does: local data created, the list sent in the intent. */
    static CaudoActivity open(Questions... questions) {
        // Local data is created before launch so the screen finds it when it starts; the varargs
        // are copied into an ArrayList because putParcelableArrayListExtra takes only that type.
        new DataManagement(RuntimeEnvironment.getApplication()).CreateLocalData();
        ArrayList<Questions> list = new ArrayList<>();
        for (Questions q : questions) {
            list.add(q);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaudoActivity.class);
        intent.putParcelableArrayListExtra("Questions", list);
        // setup() runs create, start and resume, so the returned screen already shows the first
        // question and its hint buttons.
        return Robolectric.buildActivity(CaudoActivity.class, delivered(intent)).setup().get();
    }

    /**
     * Searches the three hint rows in order and returns the first visible button whose text is the
     * letter, or null when none is visible; hidden buttons are skipped so a used-up letter is not
     * found.
     */
    static TextView hint(CaudoActivity screen, String letter) {
        for (int row : new int[]{R.id.llHint1, R.id.llHint2, R.id.llHint3}) {
            ViewGroup group = screen.findViewById(row);
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView button = (TextView) group.getChildAt(i);
                if (button.getText().toString().equals(letter) && button.getVisibility() == View.VISIBLE) {
                    return button;
                }
            }
        }
        return null;
    }

    static TextView slot(CaudoActivity screen, int index) {
        // Answer slots sit six to a row and carry their index as view id: index 7 falls in
        // llAnswer2, and index 12 and above in llAnswer3. A null return means no slot has that
        // index, as with index 3 for a three-letter answer.
        int row = index < 6 ? R.id.llAnswer1 : index < 12 ? R.id.llAnswer2 : R.id.llAnswer3;
        return ((ViewGroup) screen.findViewById(row)).findViewById(index);
    }

    /**
     * Taps one hint button per character; a letter with no visible button makes hint return null
     * and the tap throws. Typing BANANA against grouped hints taps the same A button three times,
     * so the test expects it to stay visible until its count is used.
     */
    static void type(CaudoActivity screen, String letters) {
        for (char c : letters.toCharArray()) {
            hint(screen, String.valueOf(c)).performClick();
        }
    }

    @Test
    public void rightAnswerScoresItsLengthAndOpensTheAnswerScreen() throws Exception {
        CaudoActivity screen = open(question(7, "BANANA", "BANANA"));
        assertEquals("Câu đố số 7", ((TextView) screen.findViewById(R.id.tvQuestion)).getText().toString());
        type(screen, "BANANA");
        // The tap during the result animation must not count as a skip: the last assertion checks
        // that only one activity was started.
        screen.findViewById(R.id.btNext).performClick(); // a tap while the result animation plays
        // Three seconds of looper time lets the delayed move to AnswerActivity run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent answer = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
        // The award equals the answer length: six letters give 6, and the saved grade goes from 50
        // to 56, with one question counted and id 7 recorded as answered.
        assertEquals(6, answer.getIntExtra("CurrentGrade", -1));
        assertEquals(56, settings().getParasPreference().Grade);
        assertEquals(1, settings().getParasPreference().NumOfQuest);
        assertEquals("7", new Quanlycauhoi(screen).GetAnsweredQuestionList());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void hintLettersAreGroupedWithCountsAndSlotsGiveThemBack() {
        CaudoActivity screen = open(question(1, "NAB", "BANANA"));
        // Hint BANANA groups into three entries with counts A 3, N 2 and B 1, not six buttons.
        assertEquals(3, screen.arrHintChar.size());
        for (Hints h : screen.arrHintChar) {
            assertEquals(h.CharHint.equals("A") ? 3 : h.CharHint.equals("N") ? 2 : 1, h.CharCount);
        }
        // A three-letter answer gets slots 0 to 2 only.
        assertNotNull(slot(screen, 2));
        assertEquals(null, slot(screen, 3));

        // B has a count of one, so placing it hides its button; tapping the filled slot empties it
        // and shows the button again.
        TextView b = hint(screen, "B");
        b.performClick();
        assertEquals("B", slot(screen, 0).getText().toString());
        assertEquals(View.INVISIBLE, b.getVisibility());
        slot(screen, 0).performClick();
        assertEquals("", slot(screen, 0).getText().toString());
        assertEquals(View.VISIBLE, b.getVisibility());
    }

    @Test
    public void fullWrongAnswerMarksWrongLettersRedAndScoresNothing() {
        CaudoActivity screen = open(question(1, "BAN", "BANANA"));
        // NAB against BAN: position 0 has N for B and position 2 has B for N, so those turn red,
        // while the A in position 1 matches and stays black.
        type(screen, "NAB");
        assertEquals(Color.RED, slot(screen, 0).getCurrentTextColor());
        assertEquals(Color.BLACK, slot(screen, 1).getCurrentTextColor());
        assertEquals(Color.RED, slot(screen, 2).getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A wrong full answer starts no activity and leaves the grade at its starting 50.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(50, settings().getParasPreference().Grade);
    }

    @Test
    public void rightAnswerAfterTheTimerRanOutScoresNothing() {
        CaudoActivity screen = open(question(3, "BAN", "BANANA"));
        // Sixty-one seconds of looper time run the countdown down to "0s"; a right answer after
        // that still opens the answer screen, but with CurrentGrade 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("0s", ((TextView) screen.findViewById(R.id.timer)).getText().toString());
        type(screen, "BAN");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, shadowOf(screen).getNextStartedActivity().getIntExtra("CurrentGrade", -1));
        assertEquals(50, settings().getParasPreference().Grade);
    }

    @Test
    public void helpRevealsTheNextRightLetterForThreePoints() {
        CaudoActivity screen = open(question(1, "BAN", "BANANA"));
        screen.findViewById(R.id.btHelp).performClick();
        // The confirmation shows the cost 3 twice between its three string parts. After yes, the
        // first right letter B fills slot 0 and 3 points come off, 50 - 3 = 47, both saved and
        // shown in tvDiem.
        assertEquals(string(R.string.Dialog_Help_Confirm1) + " 3 " + string(R.string.Dialog_Help_Confirm2) + " 3 "
                + string(R.string.Dialog_Help_Confirm3), dialogMessage());
        yes();
        assertEquals("B", slot(screen, 0).getText().toString());
        assertEquals(47, settings().getParasPreference().Grade);
        assertEquals("47", ((TextView) screen.findViewById(R.id.tvDiem)).getText().toString());
    }

    @Test
    public void helpLimitsFollowQuestionsAnsweredAndGrade() {
        // Each pair is questions answered and helps allowed: below 400 gives 3, 400 to 499 gives
        // 2, and 500 gives 1. The six-letter answer leaves letters for three helps, and 50 points
        // cover three costs of 3.
        int[][] answeredToLimit = {{0, 3}, {399, 3}, {400, 2}, {499, 2}, {500, 1}};
        for (int[] row : answeredToLimit) {
            settings().saveGradePreference(50, row[0]);
            CaudoActivity screen = open(question(1, "BANANA", "BANANA"));
            for (int i = 0; i < row[1]; i++) {
                screen.findViewById(R.id.btHelp).performClick();
                yes();
            }
            // One tap past the limit brings the rejection that names the limit.
            screen.findViewById(R.id.btHelp).performClick();
            assertEquals(string(R.string.Dialog_Help_RejectTimes1) + " " + row[1] + " "
                    + string(R.string.Dialog_Help_RejectTimes2), dialogMessage());
        }

        // A grade of 2 is below the help cost of 3, so help is refused for points, and the grade
        // is still 2 after yes.
        settings().saveGradePreference(2, 0);
        CaudoActivity poor = open(question(1, "BAN", "BANANA"));
        poor.findViewById(R.id.btHelp).performClick();
        assertEquals(string(R.string.Dialog_Help_RejectGrade), dialogMessage());
        yes(); // asks for a rewarded ad: the stand-in serves none, so nothing is given
        assertEquals(2, settings().getParasPreference().Grade);
    }

    @Test
    public void skipCostsTenPointsAndShowsTheNextQuestion() {
        // Two questions give a skip a next one to show; a skip costs 10, so 50 becomes 40.
        CaudoActivity screen = open(question(1, "BAN", "BANANA"), question(2, "MEO", "MEOXYZ"));
        screen.findViewById(R.id.btNext).performClick();
        assertEquals(string(R.string.Dialog_Help_ChangeQuestion_Confirm), dialogMessage());
        yes();
        assertEquals(40, settings().getParasPreference().Grade);
        assertEquals("Câu đố số 2", ((TextView) screen.findViewById(R.id.tvQuestion)).getText().toString());
        assertNotNull(hint(screen, "M"));

        // Nine points are below the skip cost of 10: the confirmation still appears, and yes
        // brings the rejection and leaves question 1 on screen.
        settings().saveGradePreference(9);
        CaudoActivity poor = open(question(1, "BAN", "BANANA"), question(2, "MEO", "MEOXYZ"));
        poor.findViewById(R.id.btNext).performClick();
        yes();
        assertEquals(string(R.string.Dialog_Help_RejectGradeNext), dialogMessage());
        assertEquals("Câu đố số 1", ((TextView) poor.findViewById(R.id.tvQuestion)).getText().toString());
    }

    @Test
    public void skippingTheLastQuestionFetchesANewListFromTheServer() throws Exception {
        // With one question in the list, a skip has to load a new list from the GameServer.
        // waitFor polls until the question text becomes the first one that server returns, from a
        // list of 12 whose hints include K.
        CaudoActivity screen = open(question(1, "BAN", "BANANA"));
        screen.findViewById(R.id.btNext).performClick();
        yes();
        TextView text = screen.findViewById(R.id.tvQuestion);
        waitFor(() -> text.getText().toString().equals("Cái gì càng lau càng ướt?"));
        assertEquals(12, screen.lstQuestions.size());
        assertNotNull(hint(screen, "K"));
    }

    @Test
    public void soundButtonSwitchesMusicAndSavesTheSetting() {
        CaudoActivity screen = open(question(1, "BAN", "BANANA"));
        // Sound starts at the saved default of 1, so music plays at launch; each tap flips the
        // setting, the icon and playback.
        assertTrue(screen.mp.isPlaying());
        screen.findViewById(R.id.btSound).performClick();
        assertEquals(0, settings().getParasPreference().Sound);
        assertEquals(R.drawable.caudo_sound_no, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.btSound)).getDrawable()).getCreatedFromResId());
        assertTrue(!screen.mp.isPlaying());
        screen.findViewById(R.id.btSound).performClick();
        assertEquals(1, settings().getParasPreference().Sound);
        assertTrue(screen.mp.isPlaying());
    }

    @Test
    public void rewardAmountsAreKeptBetweenOneAndThree() {
        CaudoActivity screen = open(question(1, "BAN", "BANANA"));
        // Pairs are reward amount and expected grade. The grade is set to three times the amount,
        // and amounts outside one to three count as three, so 5, 0 and -1 all give 9. Expected
        // grades do not add up from row to row.
        int[][] amountToGrade = {{5, 9}, {0, 9}, {-1, 9}, {2, 6}, {1, 3}};
        for (int[] row : amountToGrade) {
            screen.isHelp = true;
            screen.AddCoinsonRewarded(() -> row[0]);
            assertEquals(row[1], settings().getParasPreference().Grade);
        }
        // With isNewQuestion set, an amount of 2 expects a grade of 20, ten per unit; with
        // isHelpTime set, the reward resets the helps used from 3 to 0.
        screen.isNewQuestion = true;
        screen.AddCoinsonRewarded(() -> 2);
        assertEquals(20, settings().getParasPreference().Grade);
        screen.isHelpTime = true;
        screen.vHelp_Times_Used = 3;
        screen.AddCoinsonRewarded(() -> 2);
        assertEquals(0, screen.vHelp_Times_Used);
    }
}
