/*
 * Shows the post-purchase confirmation screen. It themes the background, fills the message lines
 * from stored preferences and, unless demo mode is on, passes the key, phone, amount and
 * connectivity flag from the launching intent to SubmitPList. Online, the reply leads either to an
 * error toast and exit, or to a punch-card dialog showing progress toward a goal followed by
 * confirmation toasts. Offline, the task is started and the screen closes at once. A timer set in
 * onCreate closes the screen after SPLASH_DISPLAY_LENGTH on every path.
 */
package lime.cellular.limekioskv2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishPActivity extends Activity {
	TextView info1,info2,info3;
	ProgressBar prog1;
	
	/**
	 * In milliseconds, so both the screen and the punch dialog stay up for six seconds.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 6000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finish);
		// Must come after setContentView, because SetScreen looks up the background view in the
		// inflated layout.
		SetScreen();
		
		info1	=	(TextView) findViewById(R.id.info1);
		info2	=	(TextView) findViewById(R.id.info2);
		info3	=	(TextView) findViewById(R.id.info3);
		prog1	=	(ProgressBar) findViewById(R.id.prog1);
		
		ImageButton closeme = (ImageButton) findViewById(R.id.closeme);
		closeme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		info1.setText(PreferenceConnector.readString(this, "info1", "A message was sent to your phone"));
		info2.setText(PreferenceConnector.readString(this, "info2", "reply YES to opt-in"));
		
		Intent i = getIntent();

		boolean	internet	=	i.getBooleanExtra("internet", false);
		String	phone		=	i.getStringExtra("phone");
		String	amount		=	i.getStringExtra("amount");
		
		Log.d("valuee: ", phone);
		Log.d("amount: ", amount);
		
		// Any value other than "no" (ignoring case) counts as demo mode: nothing is submitted and
		// only the closing timer below runs.
		if (PreferenceConnector.readString(this, "demomode", "no").equalsIgnoreCase("no")) {
			String key			= PreferenceConnector.readString(this,
							"key", "00000");
			if (internet) {
					prog1.setVisibility(View.VISIBLE);
					prog1.animate();
					new SubmitPList(this) {
					@Override
					protected void onPostExecute(List<String> response) {
					super.onPostExecute(response);
					// A reply after the timer below has closed the screen shows nothing.
					if (isFinishing()) return;
					// first entry is the status code, second the response body
					String value = response.get(0);
					if (value.equalsIgnoreCase("200")){
						String	body	=	response.get(1);
						String punchStatus = "0";
						String goal = "5";
						
						// Only the first entry of "mobiles" is read. An empty array makes
						// getJSONObject(0) throw, which sends control to the error parsing below.
						try {
							JSONObject obj = new JSONObject(body);
							JSONArray mobiles = obj.getJSONArray("mobiles");
	
							for (int iy = 0; iy < 1; iy++) {
								JSONObject entry = mobiles.getJSONObject(iy);
	
								punchStatus = entry.getString("punchStatus");
								goal	= entry.getString("goal");
							}
						} catch (JSONException el) {
							el.printStackTrace();
							try {
								JSONObject obj = new JSONObject(body);
								JSONArray mobiles = obj.getJSONArray("mobiles");
	
								for (int iy = 0; iy < 1; iy++) {
									JSONObject entry = mobiles.getJSONObject(iy);
									String err = entry.getString("err");
									
									Toast	toast	=	Toast.makeText(FinishPActivity.this, err + "! , submission failed.", Toast.LENGTH_LONG);
									ViewGroup group = (ViewGroup) toast.getView();
									TextView messageTextView = (TextView) group.getChildAt(0);
									messageTextView.setTextSize(15);
									toast.show();
									finish();
								}
								return;
							} catch (JSONException ef) {
								try {
									JSONObject obj = new JSONObject(body);
									String err = obj.getString("err");
									Toast	toast	=	Toast.makeText(FinishPActivity.this, err + "! , submission failed.", Toast.LENGTH_LONG);
									ViewGroup group = (ViewGroup) toast.getView();
									TextView messageTextView = (TextView) group.getChildAt(0);
									messageTextView.setTextSize(15);
									toast.show();
									finish();
								} catch (JSONException efg) {
									Toast.makeText(FinishPActivity.this,"Submission failed !" + response, Toast.LENGTH_SHORT).show();
									efg.printStackTrace();
									finish();
								}
							}
							return;
						}
						// Blank values fall back to the same defaults as above, so a reply with
						// empty punchStatus and goal shows "0 out of 5".
						if (punchStatus.equalsIgnoreCase(""))
							punchStatus = "0";
	
						if (goal.equalsIgnoreCase(""))
							goal = "5";
	
						// A goal of 1 or less shows no punch card, only the toasts below.
						if (Integer.parseInt(goal) > 1) {
							LayoutInflater li = LayoutInflater.from(FinishPActivity.this);
							View v        = li.inflate(R.layout.largepunch, null);
							TextView thanks = (TextView) v.findViewById(R.id.thanks);
							thanks.setText(punchStatus + " out of " + goal);
	
							final Dialog dialog = new Dialog(FinishPActivity.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(v);
							Display display  = getWindowManager().getDefaultDisplay();
	
							Window window = dialog.getWindow();
							window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
							window.setGravity(Gravity.CENTER);
	
							int widthScreen = display.getWidth();
							int heightScreen = display.getHeight();
	
	
							// Overrides the WRAP_CONTENT size set above with margins that depend
							// on orientation. A 1080x1920 portrait display gives an 880x1220
							// dialog, and a 1920x1080 landscape display gives 1420x980.
							if (heightScreen > widthScreen) {
								dialog.getWindow().setLayout(widthScreen - 200,
										heightScreen - 700);
	
							} else {
								dialog.getWindow().setLayout(widthScreen - 500,
										heightScreen - 100);
	
							}
	
							dialog.show();
	
							// Counts from when the dialog is shown. The timer in onCreate was
							// posted earlier with the same delay, so that one fires first.
							final Handler handler = new Handler();
							final Runnable runnable = new Runnable() {
								@Override
								public void run() {
									if (dialog.isShowing()) {
										if (dialog != null) {
											dialog.dismiss();
											finish();
										}
									}
								}
							};
	
							// Dismissing the dialog by any means cancels the pending runnable, so
							// a dialog the user closes does not finish the screen from this path.
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									handler.removeCallbacks(runnable);
								}
							});
	
							handler.postDelayed(runnable, SPLASH_DISPLAY_LENGTH);
	
						}

						Log.e("RESONSE FROM API", body);
						// This toast and the one after the if/else both read "info1"; only their
						// fallback texts differ.
						Toast.makeText(FinishPActivity.this,PreferenceConnector.readString(FinishPActivity.this, "info1", "Purchase Complete !!"), Toast.LENGTH_LONG).show();
						
					}
					else{
						Toast.makeText(FinishPActivity.this,"Failed, purchase was not successful !", Toast.LENGTH_LONG).show();
						finish();
						return;
					}
		
				// Reached after success only: the non-200 path and the JSON error paths return
				// before this line.
				Toast.makeText(FinishPActivity.this,PreferenceConnector.readString(FinishPActivity.this, "info1", "A message was sent to your phone"), Toast.LENGTH_LONG).show();
					}
					}.execute(key,phone,amount,String.valueOf(internet));
			} else {

				// Replaces the preference text set earlier. The screen closes right after, and the
				// task is started without result handling, so no reply is shown here.
				info1.setText("Device is in offline mode, a confirmation message will be send to your phone later");
				SubmitPList task = new SubmitPList(this);
				task.execute(key,phone,amount,String.valueOf(internet));
				Toast.makeText(this,"Purchase Submitted (device in offline mode)", Toast.LENGTH_LONG).show();
				finish();
			}

		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
		
		
		
	}

	/**
	 * Applies the theme stored under the "blue" key. Six named themes map to background drawables,
	 * and "RGB", which is also the default, paints a solid colour from the "rgb" preference
	 * instead. Any other name leaves the layout's own background.
	 */
	public void SetScreen() {
		RelativeLayout background	=	(RelativeLayout) findViewById(R.id.background);
		
		String themestate	=	PreferenceConnector.readString(FinishPActivity.this, "blue", "RGB");
		Log.d("main theme", themestate);
		if (themestate.equalsIgnoreCase("blue"))
			background.setBackgroundResource(R.drawable.kisokbg);
		
		if (themestate.equalsIgnoreCase("green"))
			background.setBackgroundResource(R.drawable.kiosikgreen);

		if (themestate.equalsIgnoreCase("pink"))
			background.setBackgroundResource(R.drawable.kiosikpink);
		
		if (themestate.equalsIgnoreCase("purple"))
			background.setBackgroundResource(R.drawable.kiosikpurple);
		
		if (themestate.equalsIgnoreCase("yellow"))
			background.setBackgroundResource(R.drawable.kiosikyellow);

		if (themestate.equalsIgnoreCase("bw"))
			background.setBackgroundResource(R.drawable.kiosikbw);
		
		
		String rgb	=	PreferenceConnector.readString(FinishPActivity.this, "rgb", "ffde00");
		// Normalises the stored colour to "#rrggbb". "ffde00" becomes "#ffde00", "#ffde00" is kept
		// as is, and the trim below cuts "#ffde0080" to "#ffde00". This runs for every theme,
		// although the colour is only applied for RGB.
		String color	=	"#";
		if (rgb.substring(0, 1).equalsIgnoreCase("#"))
			color	=	PreferenceConnector.readString(FinishPActivity.this, "rgb", "#ffde00");
		else
			color	+=	 PreferenceConnector.readString(FinishPActivity.this, "rgb", "ffde00");

		color	=	color.substring(0, 7);	
		Log.d("color", color);

		if (themestate.equalsIgnoreCase("RGB")) {
				background.setBackgroundColor(Color.parseColor(color));
		}
	}
}
