/*
 * Shows a full-screen device information screen: a fixed version string, the device id from the
 * application object, the current Wi-Fi IP address, and the key, name and type values saved
 * through PreferenceConnector. A screen-dim wake lock is created and acquired in onCreate. It is
 * released in onPause and acquired again in onResume, each time only if its held state needs to
 * change, so the screen stays on while the activity is in front. The menu button just finishes the
 * activity.
 */
package lime.cellular.limekioskv2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity {

	PowerManager.WakeLock wakeLock;
	Button menu;
	TextView version,udid,ip,lid,adv,prog;
	@Override
	protected void onPause() {
		// Checking isHeld first keeps release from running on a lock that is not currently held.
		if (wakeLock.isHeld())
			wakeLock.release();
	    super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate has already acquired the lock, so on the first resume this check skips a second
		// acquire; after a pause it takes the lock again.
		if (!wakeLock.isHeld())
			wakeLock.acquire();
	}
	
	@SuppressLint("InvalidWakeLockTag")
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyWakelockTag");
	        wakeLock.acquire();
	        // requestWindowFeature has to run before setContentView below, or the no-title request
	        // cannot take effect.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	                   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.activity_about);
	        menu = (Button) findViewById(R.id.MenuButton);
	        version = (TextView) findViewById(R.id.version);
	        udid = (TextView) findViewById(R.id.uid);
	        ip = (TextView) findViewById(R.id.ip);
	        lid = (TextView) findViewById(R.id.lkey);
	        adv = (TextView) findViewById(R.id.adv);
	        prog = (TextView) findViewById(R.id.program);
	        menu.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
	        version.setText("App Version 2.0.0");
			KioskApplication app = ((KioskApplication)getApplicationContext());
			String deviceId = app.getUdid();
				
			udid.setText(deviceId);
		 WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		 // getIpAddress returns the address as an int; formatIpAddress turns it into dotted IPv4
		 // text for display.
		 String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
		 
		 this.ip.setText(ip);
		 
		 // Empty strings are the defaults, so values that were never saved show as blank fields.
		 lid.setText(PreferenceConnector.readString(AboutActivity.this, "key",""));
		 adv.setText(PreferenceConnector.readString(AboutActivity.this, "name", ""));
		 prog.setText(PreferenceConnector.readString(AboutActivity.this, "type", ""));
		 
	}

}
