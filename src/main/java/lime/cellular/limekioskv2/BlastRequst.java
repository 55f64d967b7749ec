/*
 * Background task that fetches blast history with a GET request, sending the second parameter as
 * uuid and the first as serial, and returns the response body as text. The result starts as 000
 * and is replaced only when the server answers 200, so redirects, other status codes and I/O
 * errors all yield 000. onPostExecute is empty here, so callers only see the result if they
 * override it.
 */
package lime.cellular.limekioskv2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class BlastRequst extends AsyncTask<String, Void, String> {
    private Context mContext;
    DefaultHttpClient httpClient;
    HttpPost httpPost;
    HttpGet httpget;
    /**
     * param0 keeps the serial from the latest call.
     */
    String param0,param1;
    public BlastRequst(Context context) {   
        mContext = context;
    }    

    @Override
    protected String doInBackground(String... strParams) {
    	
    		param0 = strParams[0];
    		String urlApi = "http://api.example/limeApi";
    		String apiMethod = "kioskBlastHistory";
    		
    	// Parameters are appended exactly as given; uuid abc and serial 123 produce the query
    	// ev=kioskBlastHistory&uuid=abc&serial=123.
    	String url = urlApi+"?ev="+apiMethod+"&uuid="+strParams[1]+"&serial="+strParams[0];
    	Log.d("HISTORY URL", url);
    	String finalResult = null;
    	
    	try {
    		finalResult = "000";
			 httpClient = new DefaultHttpClient();            
           
                httpget = new HttpGet(url);
                httpget.setHeader("Content-Type", "application/x-www-form-urlencoded");
                // Redirects are not followed
                httpClient.setRedirectHandler(new DefaultRedirectHandler() {
                	@Override
                	public boolean isRedirectRequested(HttpResponse response,
                	        HttpContext context) {
                	    return false;
                	}
                });
                
                HttpResponse response = httpClient.execute(httpget);
                int responseCode = response.getStatusLine().getStatusCode();
            
              Log.d("int HISTORY",""+responseCode);
            
            
             // Only a 200 status replaces the default; the body is decoded as UTF-8.
             if (responseCode == 200) {
                    HttpEntity entity = response.getEntity();

                    String data = EntityUtils.toString(entity, HTTP.UTF_8);

                    finalResult = data;
                }
                httpClient.getConnectionManager().shutdown();

        } catch (UnsupportedEncodingException e) {
            // result stays "000"
        } catch (MalformedURLException e) {
            // result stays "000"
        } catch (IOException e) {
            // result stays "000"
        }
    	
        Log.d("lineeeeee3",finalResult);
        return finalResult;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    @Override
    protected void onPostExecute(String result) {
    }

}
