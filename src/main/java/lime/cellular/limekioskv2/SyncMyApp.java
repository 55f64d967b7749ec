/*
 * Registers the kiosk with the API under a serial, stores the returned configuration in
 * preferences and saves the partner logo as a PNG in the public Pictures directory. doInBackground
 * makes a GET with redirects turned off. A 200 answer is parsed from its configurations object,
 * then the logo URL it names is downloaded; any other status leaves the preferences as they were.
 * The pass flag, true only for a 200 whose JSON parsed, decides which toast onPostExecute shows,
 * and the logo download does not change it. The serial is stored under "key", which the upload
 * tasks read to tag bulk sends.
 */
package lime.cellular.limekioskv2;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncMyApp extends AsyncTask<String, Void, String> {
	private Context mContext;
	InputStream is = null;
	HttpPost httpPost;
	DefaultHttpClient httpClient;
	HttpGet httpget;
	/**
	 * Static, so the latest saved logo file can be reached from other classes without an instance.
	 */
	public static File file;
	private ProgressDialog dialog;
	boolean pass;

	public SyncMyApp(Context mContext) {
		this.mContext = mContext;
		pass = false;
	}

	@Override
	protected String doInBackground(String... strings) {

		String url;
		try {
			String udid = ((KioskApplication) mContext
					.getApplicationContext()).getUdid();
			// An empty id is sent as "UNKNOWN" rather than as an empty parameter.
			udid = udid.equalsIgnoreCase("") ? "UNKNOWN" : udid;

			url = "http://kiosk-api.example/api?ev=kioskRegister&uuid="
					+ URLEncoder.encode(udid, "UTF-8") + "&serial="
					+ URLEncoder.encode(strings[0], "UTF-8");

		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
			url = "";
		}
		// Holds the status code as text once a response arrives; an exception from the request
		// leaves "000".
		String LINE = "000";
		try {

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
					// Redirects are not followed, so a 3xx status is reported as is and counts as
					// a failure.
					return false;
				}
			});

			// Execute the request on {Http client} and make the response
			HttpResponse httpresponse = httpClient.execute(httpget);
			// Retrieve response code
			int i = httpresponse.getStatusLine().getStatusCode();

			Log.d("int", i + "");

			// here we are filtering the response whether from server got a
			// success message
			// or failure .
			if (i == 200) {
				// pass is raised before parsing and lowered again if the body is not JSON or any
				// expected key is missing.
				pass = true;
				String json = EntityUtils.toString(httpresponse.getEntity(),
						"UTF-8");

				Log.d("FIRST RUNNNNNN.", json);
				String footer;
				String logo = "";

				try {
					JSONObject all = new JSONObject(json);
					JSONObject configuration = all
							.getJSONObject("configurations");

					// retrieve information from the server

					footer = "\u00a9 " + configuration.getString("footer");
					logo = configuration.getString("logo");
					String pin = configuration.getString("pinCode");
					String name = configuration.getString("name");
					// A pin longer than three characters gets a dash after the third, e.g.
					// "123456" becomes "123-456"; shorter pins are kept as they are.
					if (pin.length() > 3) {
						pin = pin.substring(0, 3) + "-"
								+ pin.substring(3, pin.length());
					}
					String tag = configuration.getString("tag");
					String rgb = configuration.getString("background");
					String info1 = configuration.getString("info1");
					String info2 = configuration.getString("info2");
					String info3 = configuration.getString("info3");
					String popup = configuration.getString("isPopup");
					String type = configuration.getString("type");
					String symbol = configuration.getString("currencySymbol");
					String punchType = "none";
					// punchType is read only for type "Loyalty" (any case); other types store
					// "none".
					if (type.equalsIgnoreCase("Loyalty")) {
						punchType = configuration.getString("punchType");
					}

					Log.d("SYNCCCC RUNNNNNN.", strings[0]);

					// The preferences are written only after every getString above succeeded, so a
					// missing key leaves the earlier configuration in place.
					PreferenceConnector.writeString(mContext, "blue", "RGB");
					PreferenceConnector.writeString(mContext, "rgb", rgb);
					PreferenceConnector.writeString(mContext, "footer", footer);
					PreferenceConnector.writeString(mContext, "name", name);
					// path is cleared before the download, so a failed download leaves it empty
					// rather than pointing at an older logo file.
					PreferenceConnector.writeString(mContext, "path", "");
					PreferenceConnector.writeString(mContext, "info1", info1);
					PreferenceConnector.writeString(mContext, "info2", info2);
					PreferenceConnector.writeString(mContext, "info3", info3);
					PreferenceConnector.writeString(mContext, "popup", popup);
					PreferenceConnector.writeString(mContext, "tagline", tag);
					PreferenceConnector.writeString(mContext, "pincode", pin);
					PreferenceConnector.writeString(mContext, "key",
							strings[0]);

					PreferenceConnector.writeString(mContext, "type", type);
					PreferenceConnector.writeString(mContext, "symbol", symbol);
					PreferenceConnector.writeString(mContext, "punchtype",
							punchType);

					Log.d("I am in API key:", PreferenceConnector.readString(
							mContext, "key", ""));

				} catch (JSONException e) {
					e.printStackTrace();
					pass = false;
				}

				// save the partner logo into the public pictures directory
				File sdCard = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

				File directory = sdCard;
				file = new File(directory, "smsfactory.png");
				// If the configuration failed to parse, logo is still empty and new URL throws
				// MalformedURLException, an IOException, so the catch below only logs it.
				try {
					directory.mkdirs();

					// we need to redownload the partner logo

					URL url2 = new URL(logo);
					HttpURLConnection con = (HttpURLConnection) url2
							.openConnection();
					con.setDoInput(true);
					con.connect();
					InputStream input = con.getInputStream();
					Bitmap myBitmap = BitmapFactory.decodeStream(input);
					input.close();
					con.disconnect();
					if (myBitmap == null) {
						// decodeStream returns null for data it cannot decode; throwing here
						// reuses the catch below and skips writing both the file and the path.
						throw new IOException("the logo is not an image: " + logo);
					}
					OutputStream fOut = null;

					fOut = new FileOutputStream(file);
					// re-encode the logo as PNG at full quality
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// The downloaded image is re-encoded, so the saved file is a PNG whatever
					// format the server sent.
					myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					fOut.write(byteArray);
					fOut.close();

					Log.d("NEW LOGGGGGGGGO", file.getAbsolutePath());
					PreferenceConnector.writeString(mContext, "path", file
							.getAbsolutePath());
				} catch (IOException e) {
					Log.d("ImageManager", "Error: " + e);

				}
			} else {
				// not 200
				pass = false;
			}
			// Every status reaches this line, so LINE stays "000" only when the request itself
			// threw.
			LINE = i + "";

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
		dialog.setMessage("Sync with server Inprogress...");
		dialog.show();
	}

	@Override
	protected void onPostExecute(String errorCode) {
		dialog.dismiss();
		Log.d("poooost", "I am on post");

		// The toast depends on pass alone, not on the returned code.
		if (!pass) {
			Toast.makeText(mContext,
					"Invalid List ID contact administrator !",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, "Configurations downloaded successfully",
					Toast.LENGTH_LONG).show();
		}
	}

}
