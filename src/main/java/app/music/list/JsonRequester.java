package app.music.list;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

/**
 * requester to retrieve items from the specified url with the specified method
 *
 */
public class JsonRequester {
    /**
     * These three fields are static and shared by all instances. When a call fails, they keep
     * whatever an earlier call left.
     */
    public static String responseText = ""; //server response as text
    public static JSONObject response;//response object
    public static InputStream responseStream = null;//response data stream
    public JSONObject request(String requestUrl, String method,
                              List<NameValuePair> params) {//call this method for server request
        // Compared by reference, so only an interned "POST", such as the literal, takes this
        // branch. Any other method value skips both requests.
        if(method == "POST") {//use this to post data to server
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();//client
                HttpPost httpPost = new HttpPost(requestUrl);//post query
                httpPost.setEntity(new UrlEncodedFormEntity(params));//post parameters

                HttpResponse httpResponse = httpClient.execute(httpPost);//receive response
                HttpEntity httpEntity = httpResponse.getEntity();

                responseStream = httpEntity.getContent();//receive response
            } catch (Exception e) {//errors of a POST request go to the caller unchanged
                throw JsonRequester.<RuntimeException>rethrow(e);
            }
        }
        else if(method == "GET") {//use this to get the data from server
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();//client
                // For example, params a=1 and b="x y" format as a=1&b=x+y.
                String paramString = URLEncodedUtils.format(params, "utf-8");//parameter list
                requestUrl = AppUtils.concatTriple(requestUrl, "?",paramString);//url creation with arguments

                HttpGet httpGet = new HttpGet(requestUrl);//get query

                HttpResponse httpResponse = httpClient.execute(httpGet);//receive response
                HttpEntity httpEntity = httpResponse.getEntity();

                responseStream = httpEntity.getContent();//receive response
            } catch (IOException e) {//errors of a GET request go to the caller unchanged
                // The IOException escapes unchecked and aborts the call, so no previous response
                // is returned.
                throw JsonRequester.<RuntimeException>rethrow(e);
            }
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                responseStream, "UTF-8"), 8)) {//get url content as text; closing the reader closes the stream
            StringBuilder rb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Every line, including the last, gets a trailing newline.
                rb.append(line + "\n");
            }
            responseStream.close();
            responseText = rb.toString();
        } catch (Exception e) {//a failed read goes to the caller, not an earlier call's text
            throw JsonRequester.<RuntimeException>rethrow(e);
        }
        try {//return converted JSON object result
            response = new JSONObject(responseText);
        } catch (JSONException e) {//a reply that is not JSON goes to the caller as the error
            throw JsonRequester.<RuntimeException>rethrow(e);
        }
        return response;
    }

    //throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast lets a checked
        // exception pass through. The return type only lets callers write throw.
        throw (T) thrown;
    }
}
