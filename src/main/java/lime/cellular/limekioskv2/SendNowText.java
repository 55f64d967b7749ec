/*
 * Sends a text message to a list on a remote messaging service in the background by issuing one
 * HTTP GET. Its query carries the device id from KioskApplication, a serial, the message and an
 * optional date. The task's result is the HTTP status code as text, and onPostExecute does nothing
 * with it.
 */
package lime.cellular.limekioskv2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class SendNowText extends AsyncTask<String, Void, String> {
    private Context mContext;

    public SendNowText(Context context) {
        mContext = context;
    }


    DefaultHttpClient httpClient;
    HttpGet httpget;
    HttpPost httpPost;


    @Override
    protected String doInBackground(String... params) {

        String url;
        String udid= ((KioskApplication) mContext.getApplicationContext()).getUdid();
        try {

            if(params[2].equalsIgnoreCase(""))
            {
                url = "https://messaging.example/limeApi?ev=kioskSendMessageToList&uuid="+udid+"&serial=" + URLEncoder.encode(params[0], "UTF-8") + "&message=" +
                        URLEncoder.encode(params[1], "UTF-8");
            }
            else {
                url = "https://messaging.example/limeApi?ev=kioskSendMessageToList&uuid="+udid+"&serial=" + URLEncoder.encode(params[0], "UTF-8") + "&message=" +
                        URLEncoder.encode(params[1], "UTF-8") + "&date=" +
                        URLEncoder.encode(params[2], "UTF-8");
            }


        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
            url="";
        }

        // "000" is what gets returned when the request throws an IOException before any status is
        // read.
        String line="000";

        try {
            httpClient = new DefaultHttpClient();

            Log.d("calling Subscriber text ", url);

            httpget = new HttpGet(url);
            httpget.setHeader("Content-Type", "application/x-www-form-urlencoded");
            // Redirects are not followed, so a 3xx reply comes back as its own status code.
            httpClient.setRedirectHandler(new DefaultRedirectHandler() {
                @Override
                public boolean isRedirectRequested(HttpResponse response,
                                                   HttpContext context) {
                    return false;
                }
            });

            HttpResponse httpresponse = null;
            //------ GET-------------

            httpresponse = httpClient.execute(httpget);
            int status = httpresponse.getStatusLine().getStatusCode();
            Log.d("int",""+status);
            if (status == 200) {
                HttpEntity resEntity = httpresponse.getEntity();
                line = EntityUtils.toString(resEntity, "UTF-8");
                Log.d("Resp calling Subscriber.", line);
            }
            // This replaces the body read above, so the result is, for example, "200" or "404"
            // rather than the response text; the body is only logged.
            line=status+"";
            // Releases the client's connections; it is reached only after execute has returned a
            // response.
            httpClient.getConnectionManager().shutdown();
        } catch (UnsupportedEncodingException e) {

        } catch (MalformedURLException e) {

        }
        catch (IOException e) {

        }

        Log.d("lineeeeee3", line);

        return line;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String s) {

    }
}
