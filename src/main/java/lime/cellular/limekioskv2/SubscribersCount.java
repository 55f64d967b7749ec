/*
 * Asks the kiosk API for the participant count of one serial and hands the answer to an
 * OnTaskCompleted listener. A progress dialog is shown before the request and dismissed on the UI
 * thread just before the listener receives the text. The listener can be set in the constructor or
 * replaced with recievedsubscribers before the task completes.
 */
package lime.cellular.limekioskv2;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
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
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SubscribersCount extends AsyncTask<String, Void, String> {
	HttpPost httpPost;
	DefaultHttpClient httpClient;
	HttpGet httpget;
	private OnTaskCompleted listener;
	private Context mContext;
	private ProgressDialog dialog;
	String param1;
	String serial;

	public void recievedsubscribers(OnTaskCompleted listener) {
		this.listener = listener;
	}

	public SubscribersCount(Context mContext, OnTaskCompleted listener) {
		this.mContext = mContext;
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		serial = params[0];
		// The serial is percent-encoded with Uri.encode before being appended to the query string.
		String url = "http://kiosk-api.example/api?ev=kioskParticipants&uuid="
				+ ((KioskApplication) mContext.getApplicationContext())
						.getUdid() + "&serial=" + Uri.encode(params[0]);
		String LINE = null;

		try {

			// The result stays "000" when the request throws or the status is not 200.
			LINE = "000";

			// create a new {@link HttpClient} object
			httpClient = new DefaultHttpClient();
			// set the HTTP GEt request
			httpget = new HttpGet(url);
			// set its Header.
			httpget.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			// we skip auto redirect
			httpClient.setRedirectHandler(new DefaultRedirectHandler() {
				@Override
				public boolean isRedirectRequested(HttpResponse response,
						HttpContext context) {
					// Returning false turns off automatic redirects, so a 3xx answer comes back
					// with its own status and leaves the result at "000".
					return false;
				}
			});

			// Execute the request on {Http client} and make the response
			HttpResponse httpresponse = httpClient.execute(httpget);
			// Retrieve response code
			int i = httpresponse.getStatusLine().getStatusCode();

			Log.d("int", i + "");

			// only a success response carries the subscriber count
			if (i == 200) {
				HttpEntity entity = httpresponse.getEntity();
				String response = EntityUtils
						.toString(entity, HTTP.UTF_8);
				// Jsoup wraps a plain-text answer in a body element, so a response of just "42"
				// still yields "42"; for an HTML page, all text inside the body is joined.
				Document doc = Jsoup.parse(response);
				Elements body;
				body = doc.select("body");
				Log.d("Jsoup.", (body.text() + params[0]));
				LINE = body.text();
			}

		} catch (UnsupportedEncodingException e) {
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		Log.d("lineeeeee3", LINE);
		return LINE;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(mContext);
		dialog.setMessage("Loading messsage interface...");
		dialog.show();
	}

	@Override
	protected void onPostExecute(String count) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		listener.onTaskCompleted(count);

	}

}
