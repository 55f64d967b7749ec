package lime.cellular.limekioskv2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitVList extends AsyncTask<String, Void, String> {

	public interface TaskDelegate {
		void taskCompletionResult(String result);
	}

	private Context mContext;
	String serial;
	String mode;
	HttpPost httpPost;
	DefaultHttpClient httpClient;
	HttpGet httpget;
	String internetFlag;
	boolean pass = false;
	boolean WE_HAVE_INTERNET = false;

	public SubmitVList(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * This method make a single object from local array list json object and
	 * serial number
	 * 
	 * @throws JSONException
	 */
	private JSONObject getOfflineListJson(String serial) throws JSONException {
		// we will read from our local database .

		Database databse = new Database(mContext);
		List<Contact> contacts = databse.getAllnumbers();
		List<String> nos = new ArrayList<String>();
		databse.close();

		for (Contact cn : contacts) {
			String log = "Id: " + cn.getID() + " ,Name: " + cn.getPhone();
			// Writing Contacts to log
			Log.d("ServerName: ", log);
			nos.add(cn.getPhone());
		}

		JSONObject jObject = new JSONObject();
		// Create a array for json entries
		JSONArray jArray = new JSONArray();

		// looping through All Phone array .from local database
		for (String line : nos) {
			JSONObject list = new JSONObject();
			list.put("mobile", line);
			jArray.put(list);
		}
		jObject.put("uuid", ((KioskApplication) mContext
				.getApplicationContext()).getUdid());
		String key = PreferenceConnector.readString(mContext, "key", "00000");
		jObject.put("serial", key);
		Date d = new Date();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		s.setTimeZone(TimeZone.getTimeZone("GMT"));
		String globalTime = s.format(d);
		jObject.put("date", globalTime);
		// here we set the date
		jObject.put("id", globalTime + key);

		jObject.put("mobiles", jArray);
		Log.d("From Json builder method", jObject.toString());
		return jObject;

	}

	@Override
	protected String doInBackground(String... arg) {
		mode = arg[1];
		serial = arg[0];
		internetFlag = arg[2];
		WE_HAVE_INTERNET = Boolean.parseBoolean(internetFlag);
		pass = false;
		httpClient = new DefaultHttpClient();
		String LINE = "100";

		// now process multiple numbers at ONCE
		if (mode.equalsIgnoreCase("secnd")) {
			// if its a multiple job
			// we are passing here json format object and serial
			httpPost = new HttpPost(
					"https://kiosk-api.example/api?ev=kioskSendBulk");
			Log.d("wE ARE IN VISIT BULK", "BULK UPLOAD TYPE VISIT");
			try {
				JSONObject json = getOfflineListJson(serial);

				// List to hold json encoded parameters
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("json", json
						.toString()));
				// Url Encoded Form entity of nameValuPairs
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);

				httpPost.setEntity(urlEntity);

				Log.d("iohflaflhalf", json.toString());
				HttpResponse httpresponse = httpClient.execute(httpPost);
				int i = httpresponse.getStatusLine().getStatusCode();
				Log.d("int2", i + "");
				HttpEntity entity = httpresponse.getEntity();
				LINE = EntityUtils.toString(entity);

				Log.d("Lineeeeee isssssssssssss.", LINE);
				// "500" marks a bulk send that the server took
				if (i == 200) {
					LINE = "500";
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

		} else {
			// its a single personded via slingle SMS
			Log.d("wE ARE IN VISIT SINGLE ENTRY SMS", "SINGLe UPLOAD TYPE VISIT");
			httpPost = new HttpPost(
					"https://kiosk-api.example/api?ev=kioskSendBulk");
			LINE = "R";
			// List to create JSON
			JSONObject jObject = new JSONObject();
			String i;

			try {
				jObject.put("uuid", ((KioskApplication) mContext
						.getApplicationContext()).getUdid());
				jObject.put("serial", serial);
				Date d = new Date();
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				s.setTimeZone(TimeZone.getTimeZone("GMT"));
				String globalTime = s.format(d);
				Log.d("timeeeeeee captured", globalTime);
				jObject.put("date", globalTime);
				// here we set the date
				jObject.put("id", globalTime + serial);

				// Create a array for json entries
				JSONArray jArray = new JSONArray();

				// looping through one Phone number .
				JSONObject list = new JSONObject();
				list.put("mobile", mode);
				jArray.put(list);

				jObject.put("mobiles", jArray);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("json", jObject
						.toString()));
				// Url Encoded Form entity of nameValuPairs
				UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
						nameValuePairs, HTTP.UTF_8);

				httpPost.setEntity(urlEntity);
				Log.d("3rdddd....", jObject.toString());

				// Sending The Json Object to API server
				HttpResponse httpresponse = httpClient.execute(httpPost);
				int o = httpresponse.getStatusLine().getStatusCode();
				Log.d("int2", o + "");
				HttpEntity entity = httpresponse.getEntity();
				LINE = EntityUtils.toString(entity);
				i = o + "";

			} catch (UnsupportedEncodingException e) {
				i = "100";
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				i = "100";
				e.printStackTrace();
			} catch (IOException e) {
				i = "100";
				e.printStackTrace();
			} catch (JSONException e) {
				i = "100";
				e.printStackTrace();
			}

			Log.d("Single visit SEND", i);

			if (i.equalsIgnoreCase("200") || WE_HAVE_INTERNET) {
				pass = true;
			}
			Log.d("Response Code from Server is :", i
					+ "; httpresponse: " + LINE);

		}
		return LINE;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected void onPostExecute(String RESULT) {
		if (!pass && !mode.equalsIgnoreCase("secnd")) {
			Database databse = new Database(mContext);
			// now place the failed caces to offline database.
			databse.insertnumber(new Contact(mode));
			databse.close();
			Log.d("My reeeeeee.", "Else part/" + mode);
		}
		if (mode.equalsIgnoreCase("secnd")) {
			if (RESULT.equalsIgnoreCase("500")) {
				Database databse = new Database(mContext);
				databse.deleteAll();
				databse.close();
			}
		}
	}

}
