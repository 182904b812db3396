/*
 * Sends form parameters to a URL by HTTP POST and parses the reply body as a single JSON object.
 * getJSONFromUrl builds a new DefaultHttpClient for each call and attaches the parameters
 * URL-encoded only when the list is non-null. It reads the body as UTF-8 line by line and hands
 * the text to JSONObject. The stream, raw text and parsed object are kept in static fields, so
 * every instance shares the last values.
 */
package raltabex.tunt.dovuidangian;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class JSONParser {
	 
    static InputStream is = null;
    /**
     * Static, so shared by every instance; a call that throws sets it to null and returns null.
     */
    static JSONObject jobj = null;
    static String json = "";
 
    public JSONParser() {
 
    }
 
    public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) {
    	
        // Making HTTP request and parsing the response as JSON
        try 
        {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            if(params!=null)
            {
            	httpPost.setEntity(new UrlEncodedFormEntity(params));
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();
     
            // readLine strips line endings, so each line is re-joined with "\n"; the reader's
            // buffer is 8 characters.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
            jobj = new JSONObject(json);
        } catch (Exception e) {
            jobj = null;
        }
     
        return jobj;
     
    }
}
