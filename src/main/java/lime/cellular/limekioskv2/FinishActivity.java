/*
 * Shows a confirmation screen after a phone number is entered, themed from stored preferences, and
 * closes itself after four seconds or when the close button is tapped. Unless the "demomode"
 * preference holds something other than "no", it runs a SubmitList task with the stored key, the
 * phone from the intent and the connectivity flag. Online, it shows a progress bar and toasts the
 * result, closing at once on failure. Offline, it submits the same way and tells the user the
 * confirmation will come later. SetScreen picks a drawable by the "blue" preference or, when that
 * is "RGB", a solid colour from "rgb".
 */
package lime.cellular.limekioskv2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class FinishActivity extends Activity {
	TextView info1;
	TextView info2;
	TextView info3;

	ProgressBar prog1;

	/**
	 * Milliseconds before the screen closes itself: 4000 is four seconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 4000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish);
		SetScreen();
		Intent i = getIntent();

		final String phone = i.getStringExtra("phone");

		Log.d("valuee: ", phone);

		// Defaults to false when the extra is absent, which selects the offline branch.
		final boolean connected = i.getBooleanExtra("internet", false);
		ImageButton closeme = (ImageButton) findViewById(R.id.closeme);
		closeme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

		info1 = (TextView) findViewById(R.id.info1);
		info2 = (TextView) findViewById(R.id.info2);
		info3 = (TextView) findViewById(R.id.info3);
		prog1 = (ProgressBar) findViewById(R.id.prog1);
		info1.setText(PreferenceConnector.readString(this, "info1",
				"A message was sent to your phone"));
		info2.setText(PreferenceConnector.readString(this, "info2",
				"reply YES to opt-in"));
		Log.e("Finish Activity called", "INSIDE");
		// With the default "no", submission happens whenever demo mode was never set.
		if (PreferenceConnector.readString(this, "demomode", "no")
				.equalsIgnoreCase("no")) {
			// "00000" is used when no serial has been stored by registration.
			String key = PreferenceConnector.readString(this, "key", "00000");

			if (connected) {
				prog1.setVisibility(View.VISIBLE);
				prog1.animate();
				new SubmitList(FinishActivity.this) {
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
					// Any result other than "200" counts as failure and closes the screen without
					// waiting for the timer.
					if (result.equalsIgnoreCase("200")) {
						Toast.makeText(FinishActivity.this,
								"Submission Complete", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(FinishActivity.this,
								"Submission failed !", Toast.LENGTH_LONG)
								.show();
						finish();
					}
					}
				}.execute(new String[] { key, phone,
						String.valueOf(connected) });

			} else {
				// The same three arguments are passed, with the flag as "false".
				SubmitList submitnumbers = new SubmitList(FinishActivity.this);
				submitnumbers.execute(new String[] { key, phone,
						String.valueOf(connected) });

				info1
						.setText("Device is in offline mode, a confirmation message will be send to your phone later");
				Toast
						.makeText(FinishActivity.this,
								"Purchase Submitted (device in offline mode)",
								Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(FinishActivity.this, "App Running in demo mode!",
					Toast.LENGTH_LONG).show();
		}

		/*
		 * Here is the code to automatically close this Activity after so many
		 * seconds
		 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	public void SetScreen() {
		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
		// "RGB" is the default, so a device without a stored theme gets the plain colour.
		String theme = PreferenceConnector.readString(this, "blue", "RGB");
		Log.d("main theme", theme);
		if (theme.equalsIgnoreCase("blue")) {
			background.setBackgroundResource(R.drawable.kisokbg);
		}
		if (theme.equalsIgnoreCase("green")) {
			background.setBackgroundResource(R.drawable.kiosikgreen);
		}
		if (theme.equalsIgnoreCase("pink")) {
			background.setBackgroundResource(R.drawable.kiosikpink);
		}
		if (theme.equalsIgnoreCase("purple")) {
			background.setBackgroundResource(R.drawable.kiosikpurple);
		}
		if (theme.equalsIgnoreCase("yellow")) {
			background.setBackgroundResource(R.drawable.kiosikyellow);
		}
		if (theme.equalsIgnoreCase("bw")) {
			background.setBackgroundResource(R.drawable.kiosikbw);
		}
		String rgb = PreferenceConnector.readString(this, "rgb", "ffde00");

		// Example: a stored "ffde00" has no leading "#", so it becomes "#ffde00"; "#ffde00" is
		// read as is.
		String first = rgb.substring(0, 1);

		if (first.equalsIgnoreCase("#")) {
			rgb = PreferenceConnector.readString(this, "rgb", "#ffde00");
		} else {
			rgb = "#" + PreferenceConnector.readString(this, "rgb", "ffde00");
		}

		// Keeps "#" plus six hex digits, so "#ffde00aa" becomes "#ffde00".
		String color = rgb.substring(0, 7);
		Log.d("color", color);
		// Only "RGB" applies the colour; the named themes keep the drawable chosen above.
		if (theme.equalsIgnoreCase("RGB")) {

			background.setBackgroundColor(Color.parseColor(color));
		}
	}

}
