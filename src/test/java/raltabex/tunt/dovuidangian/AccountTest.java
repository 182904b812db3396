/*
 * Checks the account calls against the server. A registered user with a recorded grade logs in and
 * gets back that name and grade, a wrong password gives success "0", and the high-grade list holds
 * the user's question count in descending grade order.
 */
package raltabex.tunt.dovuidangian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {

    @Test
    public void loginAndBoardAnswerFromWhatWasRegisteredAndShared() throws Exception {
        UserAccountHandle account = new UserAccountHandle(RuntimeEnvironment.getApplication());
        account.registerUser("Dangnhap", "dangnhap@dovui.example", "matkhau");
        // Grade and question count are sent as strings, 77 and 9, and both are read back below.
        account.UpdateGrade("dangnhap@dovui.example", "77", "9");

        JSONObject login = account.loginUser("dangnhap@dovui.example", "matkhau");
        assertEquals("1", login.getString("success"));
        assertEquals("Dangnhap", login.getString("Username"));
        assertEquals(77, login.getInt("Grade"));
        assertEquals("0", account.loginUser("dangnhap@dovui.example", "saimatkhau").getString("success"));

        JSONArray board = account.getHighGradeList().getJSONArray("user");
        boolean found = false;
        for (int i = 0; i < board.length(); i++) {
            JSONObject row = board.getJSONObject(i);
            found |= row.getString("Username").equals("Dangnhap") && row.getInt("NumofQuest") == 9;
            // Each row's grade must not exceed the grade of the row above it.
            assertTrue(i == 0 || board.getJSONObject(i - 1).getInt("Grade") >= row.getInt("Grade"));
        }
        assertTrue(found);
    }
}
