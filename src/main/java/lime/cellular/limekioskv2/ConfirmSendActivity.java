/*
 * Confirms a composed text message before it goes out to a list's subscribers. It shows the
 * message and subscriber count from the launching intent, then sends at once or, through a date
 * and time dialog, schedules it, both via SendNowText with the stored list key. A GMT timestamp as
 * third argument marks a scheduled send, an empty string an immediate one. It holds a screen wake
 * lock while in front, tracks connectivity in onResume for the send handlers, and animates a small
 * menu panel in and out with circular reveals.
 */
package lime.cellular.limekioskv2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ConfirmSendActivity extends Activity {
	 /**
	  * Refreshed on every onResume; the send and schedule handlers read it instead of checking the
	  * network, so a drop while the screen is up is not seen until the next resume.
	  */
	 boolean internet = true;
	TextView msg, subs;
	Button edit, cancel, schedule, send, menu, about, home, blast, hhistory, sschedule, close,next;
	RelativeLayout layout;
	/**
	 * Acquired in onCreate and onResume, released in onPause; the isHeld checks keep acquire and
	 * release balanced, since onResume right after onCreate finds it already held.
	 */
	PowerManager.WakeLock wakeLock;
	protected void onPause() {
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		internet = network != null && network.isConnected();
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Set to this activity in onCreate so the menu listener can pass it to enterReveal.
	 */
	Context con;
	@SuppressLint("InvalidWakeLockTag") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		con = this;
		// Window features and flags are set before setContentView, as Android requires for feature
		// requests.
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A dim-screen lock keeps the kiosk display on while this screen is in front.
		wakeLock = pm
					.newWakeLock(
							PowerManager.SCREEN_DIM_WAKE_LOCK,
							"MyWakelockTag");
		wakeLock.acquire();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Log.d("Internet........", "Killllll SERVICEEEEE");

		setContentView(R.layout.activity_confirm_send);
		SetScreen();
        
        
        edit = (Button) findViewById(R.id.edit_now);
        cancel = (Button) findViewById(R.id.cancel_now);
        schedule = (Button) findViewById(R.id.schedule_now);
        send = (Button) findViewById(R.id.send_now);
        
        
        menu = (Button) findViewById(R.id.MenuButton);
        msg = (TextView) findViewById(R.id.confirm);
        subs = (TextView) findViewById(R.id.subscribers_edit);
        String number = "";
        String message = "";
		// With no extras both values stay empty; with extras but a missing key getString gives
		// null, which shows as "null Subscribers.".
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			number = extras.getString("SUB");
			message = extras.getString("MSG");
		}
		// Copied into locals so the anonymous listeners below can capture them.
		String finalsubs = number;
		String finalmessage = message;
		msg.setText(finalmessage);
		subs.setText(finalsubs+" Subscribers.");
		menu.setOnClickListener(new View.OnClickListener() {
			
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			public void onClick(View v) {
				enterReveal((Activity)con);
				
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConfirmSendActivity.this.finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ConfirmSendActivity.this,
						MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		// Same stored list key as the blast screens, "00000" when none is saved; it is the first
		// argument to every SendNowText call here.
		final String ListID = PreferenceConnector.readString(this,
				"key", "00000");
		Log.d("Jsoup List ID is  ", ListID);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SendNowText T;
				
				// The flag comes from the last onResume; offline only a toast is shown and nothing
				// is sent.
				if(internet){
					Toast.makeText(ConfirmSendActivity.this, "Sending text Message...", Toast.LENGTH_SHORT).show();
				T = new SendNowText(ConfirmSendActivity.this) {
				@Override
				protected void onPostExecute(String response) {
					super.onPostExecute(response);
					Log.d("Response was ", response);

					// SendNowText signals success with the string "200"; anything else is treated
					// as failure.
					if (!response.equalsIgnoreCase("200")) {
						Toast.makeText(ConfirmSendActivity.this, "Send failed, something went wrong on server!",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ConfirmSendActivity.this, "Message Sent successfully..",
								Toast.LENGTH_SHORT).show();
					}
					// Whether or not the send succeeded, the screen moves on to
					// SendTextFinishActivity with the subscriber count and closes.
					msg.setText("");
					Intent intent = new Intent(ConfirmSendActivity.this,
							SendTextFinishActivity.class);
					intent.putExtra("SUBSCRIBERS", finalsubs);
					startActivity(intent);
					ConfirmSendActivity.this.finish();
				}
				};
				// The empty third argument marks an immediate send, in contrast to the GMT time
				// passed when scheduling.
				T.execute(ListID, msg.getText().toString(), "");
				} else{
					Toast.makeText(ConfirmSendActivity.this, "Device must be connected to Internet !", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		schedule.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				final Dialog dialog = new Dialog(ConfirmSendActivity.this);
				dialog.setContentView(R.layout.picker);
				dialog.setTitle("Pick date and time");
				dialog.show();
				final DatePicker dp = (DatePicker) dialog
						.findViewById(R.id.datePicker1);
				// Stops days before today from being picked; the time picker is not limited, so an
				// earlier hour today can still be chosen.
				dp.setMinDate(System.currentTimeMillis() - 1000);
				final TimePicker Tp = (TimePicker) dialog
						.findViewById(R.id.timePicker1);
				Button btn_cancel = (Button) dialog.findViewById(R.id.cancel);
				btn_cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {

						// This cancel handler only builds and logs the chosen time and then
						// dismisses the dialog; nothing is sent.
						Calendar current = Calendar.getInstance();
						current.set(dp.getYear(), dp.getMonth(),
								dp.getDayOfMonth(),
								Tp.getCurrentHour(),
								Tp.getCurrentMinute());

						Log.d("lolololloltt", "Current Time: " + current.getTime());

						String date;
						// DatePicker months are zero-based, so month index 2 becomes "3" and is
						// padded to "03".
						String month = "" + (dp.getMonth() + 1);
						if (month.length() < 2)
							month = "0" + month;

						String day = "" + (dp.getDayOfMonth());
						if (day.length() < 2)
							day = "0" + day;
						date = "" + dp.getYear() + "-" + month + "-" + day;
						Tp.clearFocus();
						String time;
						String hour = "" + Tp.getCurrentHour();
						if (hour.length() < 2)
							hour = "0" + hour;

						String minute = "" + Tp.getCurrentMinute();
						if (minute.length() < 2)
							minute = "0" + minute;
						// Hour 9 and minute 5 give "09:05:00".
						time = hour + ":" + minute + ":00";
						Log.d("timeeeeeee", date + " " + time);
						
						Date d = new Date();
						Log.d("DATEEEEE", ""+d);						
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
						Log.d("ttttttttt", "Current Time: " + d);
						Log.d("ttttttttt", "GMT Time: " + formatter.format(current.getTime()));
							dialog.cancel();
					}
				});
				Button btn_select = (Button) dialog.findViewById(R.id.select);
				btn_select.setOnClickListener(new OnClickListener() {
					SendNowText T;

					public void onClick(View view) {
						
						// getInstance starts from now in the device zone; set replaces date, hour
						// and minute but keeps the current seconds and milliseconds.
						Calendar current = Calendar.getInstance();
						current.set(dp.getYear(), dp.getMonth(),
								dp.getDayOfMonth(), Tp.getCurrentHour(),
								Tp.getCurrentMinute());
						// The schedule time is sent to the server in GMT
						 SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));						    
						
						// The picked local time is formatted in GMT, so on a device two hours
						// ahead of GMT picking 14:30 yields 12:30 plus the current seconds.
						String gmttime = formatter.format(current.getTime());
						
						Log.d("timeeeeeee",gmttime);
						if (internet) {
							Toast.makeText(ConfirmSendActivity.this,
									"Text message sending in progress...", Toast.LENGTH_SHORT).show();
							T = new SendNowText(ConfirmSendActivity.this) {
							@Override
							protected void onPostExecute(String response) {
								super.onPostExecute(response);
								Log.d("Response was ", response);
								// On failure the dialog stays open so the user can try again or
								// cancel.
								if (!response.equalsIgnoreCase("200")) {
									Toast.makeText(ConfirmSendActivity.this, "Send failed, something went wrong on server!",
											Toast.LENGTH_LONG).show();

								} else {
									Toast.makeText(ConfirmSendActivity.this,
											"Your message has been scheduled successfully",
											Toast.LENGTH_SHORT).show();
									msg.setText("");
									Intent intent = new Intent(
											ConfirmSendActivity.this,
											SendTextFinishActivity.class);
									// Unlike the immediate send, no SUBSCRIBERS extra is passed
									// here.
									startActivity(intent);
									ConfirmSendActivity.this.finish();

									dialog.cancel();
								}

							}
							};
							// Passing the GMT string from above as third argument makes this a
							// scheduled send.
							T.execute(ListID, msg.getText().toString(), gmttime);
						} else{
							Toast.makeText(ConfirmSendActivity.this,
									"Device must be connected to Internet !",Toast.LENGTH_SHORT).show();
							}
					}
				});
			}
		});
	
	hhistory = (Button) findViewById(R.id.historyto);
	close = (Button) findViewById(R.id.button5);
	sschedule = (Button) findViewById(R.id.scheduleto);
	blast = (Button) findViewById(R.id.blastto);	
	home = (Button) findViewById(R.id.homeback);

	about = (Button) findViewById(R.id.About);
	about.setOnClickListener(new OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(ConfirmSendActivity.this,
					AboutActivity.class);

			startActivity(intent);

		}
	});
	// Home and cancel both return to MainActivity; CLEAR_TOP closes the screens above an existing
	// MainActivity instead of stacking a new one on top.
	home.setOnClickListener(new OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(ConfirmSendActivity.this,
					MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);

		}
	});
	
	// Blast and close both only hide the menu panel; neither opens another screen.
	blast.setOnClickListener(new OnClickListener() {
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		public void onClick(View v) {
			exitReveal();

		}
	});
	
	hhistory.setOnClickListener(new OnClickListener() {
		public void onClick(View v) {

			Intent intent = new Intent(ConfirmSendActivity.this,
					HistoryActivity.class);

			startActivity(intent);

		}
	});
	
	close.setOnClickListener(new OnClickListener() {
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		public void onClick(View v) {

			exitReveal();
			

		}
	});
	sschedule.setOnClickListener(new OnClickListener() {

		public void onClick(View v) {

			Intent intent = new Intent(ConfirmSendActivity.this,
					BlastScheduleActivity.class);

			startActivity(intent);

		}
	});
	}
	/**
	 * Same theming rule as BlastScheduleActivity, applied to background1, and in the RGB theme the
	 * small menu panel gets the colour too.
	 */
	public void SetScreen() {
		
		layout = (RelativeLayout) findViewById(R.id.background1);
		
		String theme = PreferenceConnector.readString(this, "blue",
				"RGB");
		
		Log.d("main theme", theme);
		if (theme.equalsIgnoreCase("blue")) {

			layout.setBackgroundResource(R.drawable.kisokbg);
			

		}
		if (theme.equalsIgnoreCase("green")) {
			

			layout.setBackgroundResource(R.drawable.kiosikgreen);
			

		}
		if (theme.equalsIgnoreCase("pink")) {
			

			layout.setBackgroundResource(R.drawable.kiosikpink);
			

		}
		if (theme.equalsIgnoreCase("purple")) {
			

			layout.setBackgroundResource(R.drawable.kiosikpurple);
			

		}
		if (theme.equalsIgnoreCase("yellow")) {
			

			layout.setBackgroundResource(R.drawable.kiosikyellow);
			

		}
		if (theme.equalsIgnoreCase("bw")) {
			

			layout.setBackgroundResource(R.drawable.kiosikbw);
			

		}
		String first="";
		
		String rgb = PreferenceConnector.readString(this, "rgb",
				"ffde00");
		
		
		// Make sure the stored colour starts with '#'
		first = rgb.substring(0, 1);
		if(first.equalsIgnoreCase("#")){
			
		 rgb = PreferenceConnector.readString(this, "rgb",
				"#ffde00");
		}
		 else{
		 rgb = "#"+ PreferenceConnector.readString(this, "rgb",
					"ffde00");
	             }
		// Keeps '#' plus six hex digits; the stored value must hold at least six characters or
		// substring throws.
		String color = rgb.substring(0, 7);
		Log.d("color", color);
		if (theme.equalsIgnoreCase("RGB")) {
			
			layout.setBackgroundColor(Color.parseColor(color));
			RelativeLayout small = (RelativeLayout) findViewById(R.id.small);
			small.setBackgroundColor(Color.parseColor(color));
	        

		}
	}
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void enterReveal(Activity act) {
		hideKeyboard(act);		
		final View myView = findViewById(R.id.small);		

		// The integer division happens before the float conversion, so a 301 by 200 view gives
		// 150.
		float finalRadius = Math.max(myView.getWidth(), myView.getHeight()) / 2;

		// The circle grows from point 50,50 in the view's own coordinates, from radius 0 to half
		// its larger side.
		Animator anim = ViewAnimationUtils.createCircularReveal(myView, 50, 50, 0, finalRadius);

			
		// The view is made visible before start so the reveal is seen as it grows.
		myView.setVisibility(View.VISIBLE);
		anim.start();

}
	public static void hideKeyboard(Activity activity) {
	    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    //Find the currently focused view, so we can grab the correct window token from it.
	    View view = activity.getCurrentFocus();
	    //If no view currently has focus, create a new one, just so we can grab a window token from it
	    if (view == null) {
	        view = new View(activity);
	    }
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
private void exitReveal() {
    final View myView = findViewById(R.id.small);
    Log.d("Closssssssssssssssssing","in exit invisitble");

    float initialRadius = Math.max(myView.getWidth(), myView.getHeight()) / 2;

    // Runs the reveal backwards, shrinking from the same centre to radius 0.
    Animator anim = ViewAnimationUtils.createCircularReveal(myView,50,50,initialRadius, 0);

    anim.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // Without hiding it at the end, the panel would show fully again once the animation
            // finished.
            myView.setVisibility(View.INVISIBLE);
        }
    });

    anim.start();
}
}
