/*
 * Background task that sends texts through a web API in one of two modes, chosen by params[1].
 * "secnd" posts every number cached in Database as one bulk JSON form field. Any other value
 * except "third" is treated as a single mobile number and sent with a GET. doInBackground stores
 * phone and pass in fields that onPostExecute reads on the main thread. A failed single send
 * caches the number for later resending, and a bulk send that returns "500" empties the cache.
 */
package lime.cellular.limekioskv2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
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

public class SubmitList extends AsyncTask<String, Void, String> {

	String api_key;
	String phone;
	String internetFlag;
	boolean pass = false;
	boolean WE_HAVE_INTERNET = false;
	private Context mContext;

	public SubmitList(Context context) {
		mContext = context;

	}

	public interface TaskDelegate {
		public void taskCompletionResult(String result);
	}

	DefaultHttpClient httpClient;
	HttpPost httpPost;
	HttpGet httpget;

	/**
	 * Builds the bulk payload from every cached number: uuid, serial (preference "key", default
	 * "00000"), a GMT "yyyy-MM-dd HH:mm:ss" date, an id made of that date with the serial appended
	 * directly, and a "mobiles" array of {"mobile": number} objects.
	 */
	private JSONObject getOfflineListJson(String json) throws JSONException {

		Database db = new Database(mContext);
		List<Contact> contacts = db.getAllnumbers();
		List<String> Numbers = new ArrayList<String>();
		// The database is closed as soon as the numbers are copied into the list, before the JSON
		// is built.
		db.close();

		for (Contact cn : contacts) {
			String log = "Id: " + cn.getID() + " ,Name: " + cn.getPhone();
			// Writing Contacts to log
			Log.d("ServerName: ", log);
			Numbers.add(cn.getPhone());

		}

		JSONObject jsonObject = new JSONObject();

		JSONArray array = new JSONArray();

		for (String number : Numbers) {

			JSONObject obj = new JSONObject();

			obj.put("mobile", number);
			array.put(obj);
		}

		KioskApplication app = (KioskApplication) mContext
				.getApplicationContext();
		jsonObject.put("uuid", app.getUdid());
		String skey = PreferenceConnector.readString(mContext, "key", "00000");
		jsonObject.put("serial", skey);

		Date currentTime = new Date();
		String currentTimeStamp = "";

		DateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dff.setTimeZone(TimeZone.getTimeZone("GMT"));
		currentTimeStamp = dff.format(currentTime);
		jsonObject.put("date", currentTimeStamp);

		jsonObject.put("id", currentTimeStamp + skey);

		jsonObject.put("mobiles", array);
		Log.d("From Json builder method", jsonObject.toString());
		return jsonObject;
	}

	@Override
	protected String doInBackground(String... params) {

		// Expected params: [0] serial, [1] a phone number or the mode word "secnd" or "third", [2]
		// "true" or "false" for internet availability.
		api_key = params[0];
		phone = params[1];
		internetFlag = params[2];
		// parseBoolean is true only for "true" in any letter case; anything else, null included,
		// gives false.
		WE_HAVE_INTERNET = Boolean.parseBoolean(internetFlag);
		pass = false; // default response is fail

		httpClient = new DefaultHttpClient();
		String sid;
		// "100" is returned when no request completes, and for "third", which sends nothing.
		sid = "100";
		if (phone.equalsIgnoreCase("third")) {

		} else {
			if (phone.equalsIgnoreCase("secnd")) {

				httpPost = new HttpPost("http://sms.kiosk.example/api?ev=kioskSendBulk");

				try {
					JSONObject json = getOfflineListJson(api_key);

					List<NameValuePair> form = new ArrayList<NameValuePair>();

					form.add(new BasicNameValuePair("json", json.toString()));

					httpPost.setEntity(new UrlEncodedFormEntity(form,
							HTTP.UTF_8));

					Log.d("iohflaflhalf", json.toString());

					// sending the JSON to server
					HttpResponse httpResponse = httpClient.execute(httpPost);
					Log.d("int2", httpResponse.getStatusLine().getStatusCode()
							+ "");

					// On a non-200 reply the response body itself becomes the result, so
					// onPostExecute clears the cache only when the status was 200.
					sid = EntityUtils.toString(httpResponse.getEntity());
					Log.d("Lineeeeee isssssssssssss.", sid);
					// "500" marks a bulk send that the server took
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						sid = "500";
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			else {

				try {
					KioskApplication app = (KioskApplication) mContext
							.getApplicationContext();

					Date currentTime = new Date();
					String currentTimeStamp = "";

					DateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					dff.setTimeZone(TimeZone.getTimeZone("GMT"));
					currentTimeStamp = dff.format(currentTime);
					Log.d("timeeeeeee captured", currentTimeStamp);

					String uuid = app.getUdid();
					httpClient = new DefaultHttpClient();
					// The id sent is the encoded timestamp followed by the encoded serial, for
					// example the date text then "00000", with no separator.
					httpget = new HttpGet(							
							"http://sms.kiosk.example/api?ev=kioskSend&uuid=" + uuid
									+ "&serial=" + URLEncoder.encode(params[0], "UTF-8")
									+ "&mobile=" + URLEncoder.encode(params[1], "UTF-8")
									+ "&date="
									+ URLEncoder.encode(currentTimeStamp,
											"UTF-8") + "&id="
									+ URLEncoder.encode(currentTimeStamp, "UTF-8")
									+ URLEncoder.encode(params[0], "UTF-8"));
					httpget.setHeader("Content-Type","application/x-www-form-urlencoded");
					// redirects are not followed
					httpClient.setRedirectHandler(new DefaultRedirectHandler() {
					    @Override
					    public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
					        return false;
					    }
					});
					HttpResponse httpResponse = httpClient.execute(httpget);
					int status =  httpResponse.getStatusLine().getStatusCode();
					Log.d("int", httpResponse.getStatusLine().getStatusCode()+ "");

					sid = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
					Log.d("Single SMS SEND isssssssssssss1.", sid);
					// A 200 replaces the body with "200", the value the pass check below looks
					// for.
					if(status==200)
					{
						sid=""+status;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				Log.d("Single SMS SEND", sid);
				// When the caller reports internet, the send counts as passed even without a 200,
				// so the number is not cached.
				if (sid.equalsIgnoreCase("200") || WE_HAVE_INTERNET) {

					pass = true;
				}
			}

		}
		// Also runs for "third", so the client created above is always shut down.
		httpClient.getConnectionManager().shutdown();
		Log.d("3333ssLineeeeee issssss.", sid);
		return sid;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(String status) {

		// pass and phone were set in doInBackground; onPostExecute runs on the main thread after
		// it returns.
		if (pass) {

		} else {
			if (phone.equalsIgnoreCase("secnd")) {

			} else {
				// SAVE_THE_NUMBER_IN_THE_CACHE

				Database db = new Database(mContext);
				// Caches the number so the offline resend task can send it later from
				// getAllnumbers.
				db.insertnumber(new Contact(phone));

				db.close();

				Log.d("My reeeeeee.", "Else part");
			}
		}

		if (phone.equalsIgnoreCase("secnd")) {

			// "500" is set only when the bulk post got status 200, so the cache is cleared only
			// after the server took the whole list.
			if (status.equalsIgnoreCase("500")) {
				Database db = new Database(mContext);

				db.deleteAll();
				db.close();
			} else {

			}

		}

	}

}
