/*
 * Kiosk menu screen that keeps the display awake and sends each button tap to another screen
 * (about, main, history, schedule) or closes itself. onCreate sets the window flags and a dim wake
 * lock, inflates the layout, paints the themed background through SetScreen, and then wires the
 * buttons. The wake lock is acquired in onCreate, acquired again in onResume only when it is not
 * held, and released in onPause, so it is held only while this screen is in the foreground.
 * SetScreen reads two preferences: a theme name that picks a drawable, and a hex colour that is
 * used only when the theme is "RGB".
 */
package lime.cellular.limekioskv2;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

public class SendTextChoiceActivity extends Activity {
	
	Button history;
	Button about;
	Button close;
	Button schedule;
	Button blast;
	Button home;
	
	RelativeLayout layout;
	private Transition.TransitionListener mEnterTransitionListener;
	/**
	 * Created in onCreate, so onPause and onResume can rely on it existing, because the lifecycle
	 * always runs onCreate first.
	 */
	PowerManager.WakeLock wakeLock;


	@Override
	protected void onPause() {
		// Releasing a wake lock that is not held makes the platform throw, so the lock is checked
		// first.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Wake locks count acquisitions by default, so the isHeld check stops the acquire in
		// onCreate and this one from stacking into a lock that one release in onPause would not
		// free.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The keep-screen-on flag and the wake lock both keep the kiosk display from sleeping
		// while this screen is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK, "MyWakelockTag");
		wakeLock.acquire();
		
		
		// Window features must be requested before setContentView, or the platform throws, so
		// these calls must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_send_text_choice);

		// SetScreen looks up the background layout, so it can only run after setContentView has
		// inflated it.
		SetScreen();
		history=(Button) findViewById(R.id.historyto);
		close=(Button) findViewById(R.id.button5);
		schedule=(Button) findViewById(R.id.scheduleto);
		blast=(Button) findViewById(R.id.blastto);
		home=(Button) findViewById(R.id.homeback);
		about=(Button) findViewById(R.id.About);
		
		about.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(SendTextChoiceActivity.this, AboutActivity.class);
				startActivity(myintent);
				// The reveal animates R.id.small in this screen while the about screen starts.
				enterReveal();
			}
		});

		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(SendTextChoiceActivity.this, MainActivity.class);
				// CLEAR_TOP returns to an existing main screen in the back stack and closes every
				// screen above it, this one included.
				myintent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myintent);
			}
		});

		blast.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This button and the close button both only finish this screen, returning to the
				// screen below it.
				finish();
			}
		});

		history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(SendTextChoiceActivity.this, HistoryActivity.class);
                startActivity(myintent);
				
			}
		});
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(SendTextChoiceActivity.this, BlastScheduleActivity.class);
                startActivity(myintent);
            }
        });
	}
	
	
	/**
	 * Paints the background from preferences: the value stored under "blue" (default "RGB")
	 * chooses one of six drawables, matched without regard to case. The value "RGB" instead paints
	 * a solid colour built from the "rgb" preference (default "ffde00"). Any other value leaves
	 * the layout's own background.
	 */
	public void SetScreen() {
		layout = (RelativeLayout) findViewById(R.id.background1);
		String back = PreferenceConnector.readString(this, "blue",
				"RGB");
		Log.d("main theme", back);
		if (back.equalsIgnoreCase("blue")) {
			layout.setBackgroundResource(R.drawable.kisokbg);
		}
		if (back.equalsIgnoreCase("green")) {
			layout.setBackgroundResource(R.drawable.kiosikgreen);
		}
		if (back.equalsIgnoreCase("pink")) {
			layout.setBackgroundResource(R.drawable.kiosikpink);
		}
		if (back.equalsIgnoreCase("purple")) {
			layout.setBackgroundResource(R.drawable.kiosikpurple);
		}
		if (back.equalsIgnoreCase("yellow")) {
			layout.setBackgroundResource(R.drawable.kiosikyellow);
		}
		if (back.equalsIgnoreCase("bw")) {
			layout.setBackgroundResource(R.drawable.kiosikbw);
		}
		// This read only tests the first character. The branches below read the same key again, so
		// a stored value wins over either default, and "#" is added only when it is missing.
		String color = PreferenceConnector.readString(this,
				"rgb", "ffde00");
		String first = color.substring(0, 1);
		String rgb;
		if(first.equalsIgnoreCase("#"))
		{
			rgb=PreferenceConnector.readString(this,
				"rgb", "#ffde00");
		}
		else
		{
			rgb="#"+PreferenceConnector.readString(this,
				"rgb", "ffde00");
		}
		// Keeps "#" plus six hex digits. For example, stored "ffde00" becomes "#ffde00", and
		// "#ffde00aa" is cut to "#ffde00" before parseColor.
		String fColor = rgb.substring(0, 7);
		Log.d("color", fColor);
		if (back.equalsIgnoreCase("RGB")) {
			layout.setBackgroundColor(Color.parseColor(fColor));
		}
	}
	
	/**
	 * Runs a circular reveal on R.id.small from its top-left corner, with the radius growing from
	 * 0 to half its larger side. For a 400x300 view the final radius is 200.
	 */
	@SuppressLint("NewApi")
	private void enterReveal() {

		View myView = findViewById(R.id.small);
		int cx = myView.getMeasuredWidth() / 2;
		int cy = myView.getMeasuredHeight() / 2;

		// get the final radius for the clipping circle
		int finalRadius = Math.max(myView.getWidth(), myView.getHeight()) / 2;

		// create the animator for this view (the start radius is zero)
		Animator anim = ViewAnimationUtils.createCircularReveal(myView, 0,
				0, 0, finalRadius);

		// make the view visible and start the animation
		myView.setVisibility(View.VISIBLE);
		anim.start();
	}
}
