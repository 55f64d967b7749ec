/*
 * Registers the device with a remote kiosk registry on a background thread and, on success, saves
 * the returned configuration to preferences and downloads a logo image. doInBackground builds a
 * GET URL from the application's udid and the serial passed as data[0], and treats status 200 as
 * success. It then parses the "configurations" object into preference keys, fetches the logo URL,
 * re-encodes it as PNG into the public pictures folder and records its path. It returns the status
 * code as text, or "000" when no response was obtained. The pass field carries the success flag
 * that onPostExecute reads on the UI thread to pick its toast.
 */
package lime.cellular.limekioskv2;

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

public class DownloadFirstRun extends AsyncTask<String, Void, String> {

	DefaultHttpClient httpClient;

	/**
	 * True only when the server answered 200 and the configuration JSON parsed; a failed logo
	 * download leaves it true.
	 */
	boolean pass;
	InputStream is;

	HttpGet httpget;
	HttpPost httpPost;
	/**
	 * Static, so it is shared by every instance; it points at smsfactory.png once a 200 reply has
	 * been handled.
	 */
	public static File file;
	private Context mContext;

	public DownloadFirstRun(Context c) {
		this.mContext = c;
		pass = false;
	}

	/*
	 * When the task finishes, onPostExecute() displays the success/failure
	 * message.
	 */
	@Override
	protected String doInBackground(String... data) {
		HttpResponse response;
		String val;
		String url = "";
		try {

			String udid = ((KioskApplication) mContext.getApplicationContext())
					.getUdid();
			Log.d("FIRST RUNNNNNN uuid.", udid);
			// Both values are URL-encoded so spaces or ampersands in the serial cannot break the
			// query string.
			url = "http://registry.example/kioskApi?ev=kioskRegister&uuid="
					+ URLEncoder.encode(udid, "UTF-8") + "&serial="
					+ URLEncoder.encode(data[0], "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		try {

			Log.d("FIRST RUNNNNNN query.", url);
			httpClient = new DefaultHttpClient();

			httpget = new HttpGet(url);
			httpget.setHeader("Content-Type",
					"application/x-www-form-urlencoded");

			// With redirects refused, a 3xx reply is returned as is and, not being 200, counts as
			// failure.
			httpClient.setRedirectHandler(new DefaultRedirectHandler() {
				@Override
				public boolean isRedirectRequested(HttpResponse response,
						HttpContext context) {
					return false;
				}
			});
			response = httpClient.execute(httpget);
			int code = response.getStatusLine().getStatusCode();
			Log.d("int", "" + code);
			if (code == 200) {
				pass = true;
				String result = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				Log.d("FIRST RUNNNNNN.", result);

				String photoURL = "";
				try {

					JSONObject json_data = new JSONObject(result)
							.getJSONObject("configurations");
					String footer = "\u00a9" + json_data.getString("footer");
					String logo = json_data.getString("logo");
					photoURL = logo;
					String pin = json_data.getString("pinCode");
					String name = json_data.getString("name");
					Log.d("FIRST Name.", name);
					// Example: "123456" becomes "123-456" and "1234567" becomes "123-4567"; pins
					// of three characters or fewer are kept unchanged.
					if (pin.length() > 3) {
						String first = pin.substring(0, 3);
						String second = pin.substring(3, pin.length());
						pin = first + "-" + second;
					}
					String tagline = json_data.getString("tag");
					String theme = json_data.getString("background");
					String info1 = json_data.getString("info1");
					String info2 = json_data.getString("info2");
					String info3 = json_data.getString("info3");
					String popup = json_data.getString("isPopup");
					String type = json_data.getString("type");
					String currency = json_data.getString("currencySymbol");
					String maxchar = json_data
							.getString("maxCharactersPerMessage");
					Log.d("FIRST Type.", type);
					// Stays "none" unless the type is Loyalty in any letter case, so other types
					// don't need a punchType key.
					String punchType = "none";
					if (type.equalsIgnoreCase("Loyalty")) {
						punchType = json_data.getString("punchType");
						Log.d("FIRST punch.", punchType);
					}
					Log.d("second RUUNNNN", footer + logo + pin);

					// FinishActivity.SetScreen reads "blue"; the value "RGB" makes it paint the
					// plain colour stored under "rgb" instead of a drawable.
					PreferenceConnector.writeString(mContext, "blue", "RGB");
					PreferenceConnector.writeString(mContext, "rgb", theme);
					PreferenceConnector.writeString(mContext, "footer", footer);
					PreferenceConnector.writeString(mContext, "name", name);
					// Cleared before the download so that a failed download leaves "" rather than
					// an earlier logo path.
					PreferenceConnector.writeString(mContext, "path", "");

					PreferenceConnector.writeString(mContext, "info1", info1);
					PreferenceConnector.writeString(mContext, "info2", info2);
					PreferenceConnector.writeString(mContext, "info3", info3);
					PreferenceConnector.writeString(mContext, "popup", popup);
					PreferenceConnector.writeString(mContext, "tagline",
							tagline);
					PreferenceConnector.writeString(mContext, "pincode", pin);
					PreferenceConnector.writeString(mContext, "type", type);
					PreferenceConnector
							.writeString(mContext, "symbol", currency);
					PreferenceConnector.writeString(mContext, "smslen", maxchar);
					PreferenceConnector.writeString(mContext, "punchtype",
							punchType);
					// The serial is stored under "key", which FinishActivity later passes to
					// SubmitList.
					PreferenceConnector.writeString(mContext, "key",
							data[0]);

				} catch (JSONException e1) {
					e1.printStackTrace();
					pass = false;
				}
				// Runs even after a JSON failure; an empty photoURL makes new URL throw
				// MalformedURLException, which the IOException catch below handles.
				Log.e("Downloading PHOTO NOW", photoURL);
				File sdCard = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

				file = new File(sdCard, "smsfactory.png");
				Log.d("PAth:", sdCard.getAbsolutePath());
				try {
					sdCard.mkdirs();
					URL url1 = new URL(photoURL);
					HttpURLConnection connection = (HttpURLConnection) url1
							.openConnection();
					connection.setDoInput(true);
					connection.connect();
					InputStream input = connection.getInputStream();

					Bitmap myBitmap = BitmapFactory.decodeStream(input);
					input.close();
					connection.disconnect();
					// decodeStream returns null when the bytes cannot be decoded as an image;
					// throwing sends control to the catch, so "path" stays "".
					if (myBitmap == null) {
						throw new IOException("the logo is not an image: " + photoURL);
					}

					Log.d("doing byte coding:", myBitmap.toString());
					FileOutputStream fos = new FileOutputStream(file);
					ByteArrayOutputStream bos = new ByteArrayOutputStream();

					// The image is re-encoded as PNG whatever its source format; PNG is lossless,
					// so the quality value of 100 has no effect.
					myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
					byte[] bytes = bos.toByteArray();
					fos.write(bytes);
					fos.close();
					Log.e("NEW LOGGGGGGGGO", file.getAbsolutePath());
					PreferenceConnector.writeString(mContext, "path", file
							.getAbsolutePath());

				} catch (IOException e) {
					Log.e("ImageManager", "Error: " + e);
				}

			} else {
				pass = false;
			}
			// The HTTP status as text, for example "200" or "404", whether or not the JSON parsed.
			val = "" + code;

		} catch (UnsupportedEncodingException e) {
			// "000" marks that no HTTP status was received.
			val = "000";
			e.printStackTrace();
		} catch (MalformedURLException e) {
			val = "000";
			e.printStackTrace();
		} catch (IOException e) {
			val = "000";
			e.printStackTrace();
		}

		Log.d("lineeeeee3", val);
		return val;
	}

	@Override
	protected void onPreExecute() {

		super.onPreExecute();
	}

	/*
	 * A key thing to know is that this runs on the UI Thread not the worker
	 * thread..
	 */
	@Override
	protected void onPostExecute(String val) {

		Log.d("poooost", "I am on post");
		// Decided by pass, not by the returned code, so a 200 reply with unparseable JSON still
		// reports an invalid serial.
		if (!pass) {
			Toast.makeText(mContext,
					"Invalid serial or device Id contact administrator !",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(mContext, "Configurations Sync success",
					Toast.LENGTH_LONG).show();
		}
	}
}
