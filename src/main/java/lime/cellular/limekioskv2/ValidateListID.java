/*
 * Checks a list identifier against a remote HTTP endpoint on a background thread and shows a toast
 * warning when the check fails. doInBackground URL-encodes the first argument into a GET query and
 * sends it with redirects disabled. It stores whether the status was 200 in the shared pass field.
 * onPostExecute then reads that field on the UI thread. The returned string is the status code, or
 * "000" if the request threw.
 */
package lime.cellular.limekioskv2;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

public class ValidateListID extends AsyncTask<String, Void, String>
{
    private Context mContext;
    private ProgressDialog dialog;

    InputStream is;
    HttpGet httpget;
    boolean pass;
    DefaultHttpClient httpClient;
    HttpPost httpPost;
    public static File file;


    public ValidateListID(Context mContext)
    {
        this.mContext = mContext;
        // pass starts false, so a request that fails before a status is read counts as invalid.
        pass = false;
    }

    @Override
    protected String doInBackground(String... arg0)
    {
        String url = "";
        try {
            // Only arg0[0] is used; encoding keeps spaces or "&" from breaking the query, e.g. "a
            // b" becomes "a+b".
            url = "http://api.example/limeApi?ev=nativeParams&listId=" + URLEncoder.encode(arg0[0], "UTF-8");
            Log.d("one from validation", url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Stays "000" if execute throws before a status is read.
        String line = "000";

        try {

            // the return value from this method describes if the
            // redirect should be issued

            httpClient = new DefaultHttpClient();
            httpget = new HttpGet(url);
            httpget.setHeader("Content-Type","application/x-www-form-urlencoded");



            // Returning false makes a 301 or 302 come back as its own status instead of being
            // followed, so it fails the 200 check.
            httpClient.setRedirectHandler(new DefaultRedirectHandler() {
                @Override
                public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
                    return false;
                }
            });


            HttpResponse response = httpClient.execute(httpget);
            int status= response.getStatusLine().getStatusCode();

            Log.d("int",""+status);

            if (status==200)
            {pass=true;}
            else
            {pass=false;}


            line = ""+status;
            // Reached only when execute returned normally.
            httpClient.getConnectionManager().shutdown();
        } catch (UnsupportedEncodingException e) {
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        }
        Log.d("lineeeeee3", line);
        return line;
    }
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(final String success)
    {
        Log.d("poooost","I am on post validation");
        // Decides from pass as set in doInBackground; the success string is not consulted.
        if (!pass)
        {Toast.makeText(mContext,"Invalid List ID contact administrator !",Toast.LENGTH_LONG).show();}


    }
}
