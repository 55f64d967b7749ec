/*
 * Background task that resends each number cached in Database, one POST per number. A number is
 * deleted from the cache when its status is 200 or 500. Any other outcome shows a toast with the
 * text of the response's HTML body. The database opened in doInBackground stays open through the
 * loop and is closed in onPostExecute. The result is the status of the last number tried, or "100"
 * when the cache is empty.
 */
package lime.cellular.limekioskv2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SubmitOfflineList extends AsyncTask<String, Void, String> {

	String serial;
	boolean pass = false;
	DefaultHttpClient httpClient;
	HttpPost httpPost;
	HttpGet httpget;
	/**
	 * Kept as a field because numbers are deleted inside the loop and the connection is closed
	 * later, in onPostExecute.
	 */
	Database db;

	private Context mContext;

	public SubmitOfflineList(Context context) {
		mContext = context;

	}

	public interface TaskDelegate {
		public void taskCompletionResult(String result);
	}

	String phone;

	@Override
	protected String doInBackground(String... params) {

		String result = "";

		phone = params[1];
		serial = params[0];
		pass = false; // default response is fail

		httpClient = new DefaultHttpClient();

		// Reading all contacts
		db = new Database(mContext);
		List<Contact> contacts = db.getAllnumbers();
		List<String> Numbers = new ArrayList<String>();

		for (Contact cn : contacts) {
			String log = "Id: " + cn.getID() + " ,Name: " + cn.getPhone();
			// Writing Contacts to log
			Log.d("ServerName: ", log);
			Numbers.add(cn.getPhone());

		}// end loop

		// Returned unchanged when the cache holds no numbers.
		result = "100";
		for (int i = 0; i < Numbers.size(); i++) {

			Log.d("total entries in the offline list", "" + i);
			pass = false;
			final String recipient = Numbers.get(i);
			// response body, left empty when the request fails
			String body = "";
			// Reset for each number so that a request failing before any response does not carry
			// over the previous number's status.
			result = "100";
			try {
				KioskApplication app = (KioskApplication) mContext
						.getApplicationContext();

				String uuid = app.getUdid();

				Date currentTime = new Date();
				String currentTimeStamp = "";

				DateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dff.setTimeZone(TimeZone.getTimeZone("GMT"));
				currentTimeStamp = dff.format(currentTime);
				Log.d("timeeeeeee captured", currentTimeStamp);

				// Same shape as the bulk payload in SubmitList, but with one mobile entry, so each
				// number succeeds or fails on its own.
				JSONObject json = new JSONObject();

				JSONArray jArray = new JSONArray();
				JSONObject entry = new JSONObject();
				try {
					entry.put("mobile", recipient);
					jArray.put(entry);
					json.put("uuid", uuid);
					json.put("serial", params[0]);
					json.put("date", currentTimeStamp);
					json.put("id", currentTimeStamp + params[0]);
					json.put("mobiles", jArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// A new client is made for each number because the previous one is shut down at
				// the end of each pass.
				httpClient = new DefaultHttpClient();

				httpPost = new HttpPost("http://sms.kiosk.example/api?ev=kioskSendBulk");

				List<NameValuePair> form = new ArrayList<NameValuePair>();

				form.add(new BasicNameValuePair("json", json.toString()));

				httpPost.setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));

				Log.e("sent in URL", json.toString());

				// sending the JSON to server
				httpClient.setRedirectHandler(new DefaultRedirectHandler() {
					@Override
					public boolean isRedirectRequested(HttpResponse response,
							HttpContext context) {
						return false;
					}
				});

				HttpResponse httpResponse = httpClient.execute(httpPost);
				int status =  httpResponse.getStatusLine().getStatusCode();
				Log.d("int", httpResponse.getStatusLine().getStatusCode() + "");

				body = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);
				Log.d("Single SMS SEND isssssssssssss1.", body);

				// The status code as text, for example 200 becomes "200".
				result = "" + status;
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpClient.getConnectionManager().shutdown();

			Log.d("Single offline SMS SEND code:", result);
			// Both 200 and 500 count as accepted, and only that recipient is removed, so numbers
			// that fail stay cached for the next run.
			if (result.equalsIgnoreCase("200") || result.equalsIgnoreCase("500")) {
				pass = true;
				db.deleteOnenumber(recipient);
			}else {
            // The body is parsed as HTML and the text of its body element is shown. When the
            // request threw, body is "" and the toast reads just "Error: ".
            final Document doc = Jsoup.parse(body);
            final Elements elements = doc.select("body");

            // Toasts must be shown from the main thread, so the Handler on the main looper posts
            // it from this background thread.
            new Handler(mContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext,"Error: " + elements.text(),
                                    Toast.LENGTH_SHORT).show();

                }
            });
			}
		}// end loop

		Log.d("Offline response this issssss.", result);
		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(String status) {
	
		// Closes the database that doInBackground opened and used for deletes.
		db.close();	
		if (phone.equalsIgnoreCase("secnd")) {
			if (status.equalsIgnoreCase("500")) {

			} else {

			}

		}

	}

}
