/*
 * Fetches a batch of quiz questions as JSON from a remote service, sending the caller's filter
 * condition and a count limit.
 */
package raltabex.tunt.dovuidangian;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuestionHandle {

    String urlQuestionList = "http://www.quizserver.example/dovui/dvgetQuestionList22.php";

    // JSON Parser
    JSONParser jsonParser = new JSONParser();

    Context context;

    public QuestionHandle(Context context) {
        this.context = context;
    }
    /**
     * Parameters go through JSONParser.getJSONFromUrl; any exception is swallowed and null is
     * returned, so callers must check for null before reading the result.
     */
    public JSONObject getQuestionList(String strunchoosequestion,String strNumofquestion) {
        JSONObject json = null;
        // Building Parameters
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("condition", strunchoosequestion));
        params.add(new BasicNameValuePair("limit", strNumofquestion));
        // getting JSON Object
        try {
            json = jsonParser.getJSONFromUrl(urlQuestionList, params);
        } catch (Exception ex) {
        }
        return json;
    }

}
