/*
 * Calls the remote account and scoring services for login, registration, grade updates, user rank
 * and high-score lists, and each call returns the parsed JSON response. Every method builds its
 * name-value parameters and passes them, with its endpoint, to JSONParser.getJSONFromUrl.
 * loginUser, UpdateGrade and GetRank swallow any exception and return null; registerUser and both
 * high-score methods let exceptions reach the caller.
 */
package raltabex.tunt.dovuidangian;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserAccountHandle {

    String urlLogin = "https://www.quizserver.example/dovui/dvlogin.php";
    String urlRegister = "https://www.quizserver.example/dovui/dvregistry.php";
    String urlGethighgradelist = "https://www.quizserver.example/dovui/dvgetHighGradeList.php";
    String urlGethighgradelist1121 = "https://www.quizserver.example/dovui/dvgetHighGradeList1121.php";
    String urlUpdateGrade = "https://www.quizserver.example/dovui/dvupdategrade.php";
    String urlGetUserRank = "https://quizserver.example/dovui/dvgetUserRank.php";

    // JSON Parser
    JSONParser jsonParser = new JSONParser();

    Context context;

    public UserAccountHandle(Context context) {
        this.context = context;
    }

    public JSONObject loginUser(String email, String password) {
        JSONObject json = null;
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));
        // getting JSON Object
        try {
            // A null result means the call threw or getJSONFromUrl itself returned null.
            json = jsonParser.getJSONFromUrl(urlLogin, params);
        } catch (Exception ex) {
        }
        return json;
    }

    public JSONObject registerUser(String name, String email,
                                   String password) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // There is no try/catch here, so a failure inside getJSONFromUrl reaches the caller
        // instead of becoming null.
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("password", password));

        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(urlRegister, params);

        return json;
    }

    /**
     * Grade and question count arrive as strings and are forwarded unchanged together with the
     * email.
     */
    public JSONObject UpdateGrade(String email,String grade,String numofquest) {
        JSONObject json = null;
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("grade", grade));
        params.add(new BasicNameValuePair("numofquest", numofquest));

        // getting JSON Object
        try {
            json = jsonParser.getJSONFromUrl(urlUpdateGrade,params);
        } catch (Exception ex) {
        }
        return json;
    }
    public JSONObject GetRank(String email) {
        JSONObject json = null;
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("email", email));
        // getting JSON Object
        try {
            json = jsonParser.getJSONFromUrl(urlGetUserRank,params);
        } catch (Exception ex) {
        }
        return json;
    }

    /**
     * Passes null instead of a parameter list, which leaves it to JSONParser to send the request
     * without parameters.
     */
    public JSONObject getHighGradeList() {
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(urlGethighgradelist,null);
        return json;
    }
    /**
     * Paged variant: both ints are sent as decimal strings, so index 20 and limit 10 become "20"
     * and "10"; exceptions reach the caller.
     */
    public JSONObject getHighGradeList1121(int vindex,int vlimit) {
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("index", vindex + ""));
        params.add(new BasicNameValuePair("limit", vlimit + ""));
        // getting JSON Object
        JSONObject json = jsonParser.getJSONFromUrl(urlGethighgradelist1121,params);
        return json;
    }
}
