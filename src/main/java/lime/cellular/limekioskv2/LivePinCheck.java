/*
 * Background task that registers the device id with the kiosk API, together with a serial passed
 * as the first argument. On HTTP 200 it saves the returned pin code in preferences, formatted like
 * "123-456". doInBackground returns the status code as a string, or "000" when the request fails.
 * The pass and error flags it sets decide which toasts onPostExecute shows on the UI thread.
 */
package lime.cellular.limekioskv2;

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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePinCheck extends AsyncTask <String, Void, String> {

	public static File file;
	DefaultHttpClient httpClient;
	HttpPost httpPost;
	InputStream inputStream;
	private Context   mContext;
	int status;
	HttpGet	httpget;
	/**
	 * pass means a 200 reply whose pin was read; error means an exception occurred. Both start
	 * false, and both can lead to toasts at the same time.
	 */
	boolean	error,pass;

	public LivePinCheck(Context context) {
		this.mContext = context;
		error		=	false;
		pass		=	false;
	}

	@Override
	protected String doInBackground(String... params) {

		String url="";
		try {
			String uuid = ((KioskApplication) mContext.getApplicationContext())
					.getUdid();

			Log.d("FIRST RUNNNNNN uuid.", uuid);

			// Both values are URL-encoded, so a serial such as "ab 12" is sent as "ab+12".
			url = "https://kiosk-api.example/limeApi?ev=kioskRegister&uuid="
					+ URLEncoder.encode(uuid, "UTF-8") + "&serial="
					+ URLEncoder.encode(params[0], "UTF-8");
			Log.d("PIN ADDRESS.", url);

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String code;
		try {

			httpget = new HttpGet(url);
			httpget.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			HttpParams httpParameters = new BasicHttpParams();

			// In milliseconds: 10 seconds to connect and 12 seconds of socket silence before the
			// IOException path returns "000".
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutConnection);
			int timeoutSocket = 12000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient httpclient	 	 = 	new DefaultHttpClient(httpParameters);
			// Redirects are not followed, so a redirect reply reaches the status check as a 3xx
			// code and counts as a failure.
			httpclient.setRedirectHandler(new DefaultRedirectHandler() {
				@Override
				public boolean isRedirectRequested(HttpResponse response,
						HttpContext context) {
					return false;
				}
			});

			HttpResponse response = httpclient.execute(httpget);

			status = response.getStatusLine().getStatusCode();
			Log.d("int", status + "");
			
			if (status == 200) {
				pass		=	true;
				error		=	false;
				
				String result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				
				Log.d("LIVE PINNNNN.", "response received");				
				
				String pin="";
				try {
					JSONObject	obj	=	new JSONObject(result);
					pin=	obj.getJSONObject("configurations").getString("pinCode");
					
					// store the pin as "123-456..."
					if (pin.length()>3)
				    	pin	=	pin.substring(0, 3)+"-"+pin.substring(3, pin.length());
				    
				    PreferenceConnector.writeString(mContext, "pincode", pin);
				    
				} catch (JSONException e) {
					e.printStackTrace();
					pass		=	false;
					error		=	true;
				} 
				
				
			} else
				pass		=	false;
			
			code = "" + status;
			httpclient.getConnectionManager().shutdown();

		} catch (UnsupportedEncodingException e) {
			code = "000";
			error		=	true;
		} catch (MalformedURLException e) {
			code = "000";
			error		=	true;
		} catch (IOException e) {
			code = "000";
			error		=	true;
		}

		Log.d("live pin last code", code);
		return code;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		// Only the flags are used, not the result string. A network failure leaves pass false and
		// error true, so both messages are shown.
		Log.d("poooost", "I am on post");
		if (pass == false)
			Toast.makeText(mContext, "Invalid Pincode Given !", Toast.LENGTH_LONG).show();

		if (error){
			Toast.makeText(mContext, "Exception in Pin Check, Invalid response from server, contact administrator !", Toast.LENGTH_SHORT).show();
		}
		
	}

}
