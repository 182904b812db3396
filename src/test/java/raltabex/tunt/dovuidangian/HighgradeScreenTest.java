/*
 * Tests the high-grade board. It is opened from the main menu's award button or directly through
 * open() with a Parent extra. The tests check the paged list of top grades, and the user's rank
 * with its congratulation text, which depends on the rank tier. They also check where Back leads,
 * that the award timer stops when the screen is destroyed, and what a guest sees.
 */
package raltabex.tunt.dovuidangian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HighgradeScreenTest extends AppTest {

    /**
     * Opens the board directly, with the given Parent value and no menu in front of it.
     */
    static HighgradeActivity open(int parent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HighgradeActivity.class).putExtra("Parent", parent);
        return Robolectric.buildActivity(HighgradeActivity.class, intent).setup().get();
    }

    static String text(HighgradeActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void boardShowsTopGradesPageByPageAndTheUsersRank() throws Exception {
        UserAccountHandle account = new UserAccountHandle(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 12; i++) {
            account.registerUser("Bang" + i, "bang" + i + "@dovui.example", "matkhau");
            // Grades 10000001 to 10000012 give Bang12 the highest, 10000012, with 12 questions, so
            // it is expected at the top with rank 1.
            account.UpdateGrade("bang" + i + "@dovui.example", "" + (10000000 + i), "" + i);
        }
        settings().saveUser("Bang12", "bang12@dovui.example", "matkhau", true);
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        // Opened from the menu, so Back on the board later starts MainActivity.
        menu.findViewById(R.id.btnmain_Award).performClick();
        ActivityController<HighgradeActivity> controller = Robolectric.buildActivity(HighgradeActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup();
        HighgradeActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.paging_list_view);
        // The first page holds 10 rows, filled in by a background request.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        UserGrade top = (UserGrade) list.getAdapter().getItem(0);
        assertEquals("Bang12", top.Username);
        assertEquals(10000012, top.Grade);
        waitFor(() -> text(screen, R.id.tvGrade_Rank).equals("1"));
        assertEquals("BANG12", text(screen, R.id.tvUser));
        assertEquals(string(R.string.grade_histestlist_congratulation2), text(screen, R.id.tvGrade_Congra));
        // The rank shown on screen is also saved to local preferences.
        assertEquals(1, settings().getParasPreference().Rank);

        // Selecting row 9, the last row of the first page, loads the next page. The 12 registered
        // users make the count grow past 10.
        list.setSelection(9);
        waitFor(() -> list.getAdapter().getCount() > 10);

        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The drawable is cleared after destroy, and then time passes. If the award's flip timer
        // were still running, it would set a drawable again.
        controller.pause().stop().destroy();
        ImageView award = screen.findViewById(R.id.imgAward);
        award.setImageDrawable(null);
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, award.getDrawable()); // the award's flip timer stopped with the screen
    }

    @Test
    public void congratulationFollowsTheRankTier() throws Exception {
        // Maps each rank to its congratulation text: 1 gives congratulation2, 2 and 5 give
        // congratulation1, 6 gives congratulation0, and 0 gives empty text, where 0 in the second
        // column stands for no string.
        int[][] rankToText = {{1, R.string.grade_histestlist_congratulation2}, {2, R.string.grade_histestlist_congratulation1},
                {5, R.string.grade_histestlist_congratulation1}, {6, R.string.grade_histestlist_congratulation0}, {0, 0}};
        for (int[] row : rankToText) {
            settings().saveUser("Ngoaimang", "ngoaimang@dovui.example", "matkhau", true);
            settings().saveRankPreference(row[0]);
            HighgradeActivity screen = open(1);
            // The rank shown must equal the one saved just before opening.
            waitFor(() -> screen.findViewById(R.id.paging_list_view) != null && text(screen, R.id.tvGrade_Rank).equals("" + row[0]));
            assertEquals(row[1] == 0 ? "" : string(row[1]), text(screen, R.id.tvGrade_Congra));
            screen.onBackPressed();
            // A board opened with Parent 1 starts no activity on Back; it only closes.
            assertEquals(null, shadowOf(screen).getNextStartedActivity());
        }

        // Saved with false, this user counts as a guest, who sees the register frame instead of
        // the rank. Tapping register opens UserActivity.
        settings().saveUser("Guest", "Guest@gmail.com", "Guest", false);
        HighgradeActivity guest = open(1);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.frmRegister).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.frmRank).getVisibility());
        guest.findViewById(R.id.imgRegister).performClick();
        assertEquals(UserActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }
}
