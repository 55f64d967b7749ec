/*
 * Sends a cancel request for one scheduled blast in the background and returns the server's reply
 * body, or "000" when anything fails.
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
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class BlastScheduleCancelRequst extends AsyncTask<String, Void, String> {
	private Context mContext;

	public BlastScheduleCancelRequst(Context context) {
		this.mContext = context;
	}

	HttpPost httpPost;
	DefaultHttpClient httpClient;
	HttpGet httpget;
	String serial;
	String uuid;
	String id;

	@Override
	protected String doInBackground(String... params) {
		// Callers pass serial, uuid and blast id in that order; fewer than three arguments throws
		// here.
		serial = params[0];
		uuid = params[1];
		id = params[2];

		String result = null;
		// The values are joined into the query string without URL encoding.
		String url = "http://kiosk-api.example/kioskApi?ev=KioskCancelBlast&uuid=" + uuid
				+ "&serial=" + serial + "&id=" + id;
		Log.d("blast cancel URL", url);

		
		try {
			// Set first so that every path not reaching a 200 response, including the swallowed
			// exceptions below, returns this marker.
			result  = "000";			

			httpClient = new DefaultHttpClient();

			httpget = new HttpGet(url);
			httpget.setHeader("Content-Type",
					"application/x-www-form-urlencoded");

			// Do not follow redirects
			httpClient.setRedirectHandler(new DefaultRedirectHandler() {

				// Refusing redirects keeps a 3xx reply as the final response, and its status fails
				// the 200 check, so the result stays "000".
				@Override
				public boolean isRedirectRequested(HttpResponse arg0,
						HttpContext arg1) {
					return false;
				}

			});

			HttpResponse response = httpClient.execute(httpget);
			int status = response.getStatusLine().getStatusCode();
			Log.d("int Blast cancel", "" + status);
			if (status == 200) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity, "UTF-8");

			}
			httpClient.getConnectionManager().shutdown();

		} catch (UnsupportedEncodingException e) {

		} catch (MalformedURLException e) {

		} catch (IOException e) {

		} 
		
		Log.d("Blast cancel return>", result);
		return result;

	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	/**
	 * Left empty, so a caller that needs the result must override it, as BlastScheduleActivity
	 * does with the sibling request class.
	 */
	@Override
	protected void onPostExecute(String result) {
		
	}
}
