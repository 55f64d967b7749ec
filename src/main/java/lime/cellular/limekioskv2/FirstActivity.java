/*
 * Start screen for kiosk setup. It keeps the display awake with a window flag and a dim wake lock
 * that is held only while the activity is in the foreground. On Android 6 and later it asks for
 * external-storage write access, and it shows the device id. Once setup has succeeded it jumps
 * straight to MainActivity. Until then, LoadMe submits the phone and amount fields and, on a "200"
 * reply, records the first run as done and opens MainActivity.
 */
package lime.cellular.limekioskv2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class FirstActivity extends Activity {
	
	static boolean internet = true;
	ImageView offlineimage;
	
	// Handle the result of the storage permission request
	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String[] permissions, int[] grantResults) {
	    // Only request code 99, used in onCreate, is handled. A denial just warns that theming
	    // will not work.
	    switch (requestCode) {
	        case 99:{
	            if (grantResults.length > 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                // The requested permission is granted.
	            } else {
	                Toast
	                        .makeText(this,
	                        		"Permission denied to write your External storage! Theme cannot be applied.",
	                        		Toast.LENGTH_SHORT)
	                        .show();
	            }
	            break;
	        }
	    }
	}
	

	@SuppressLint("InvalidWakeLockTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       
		// Set the window to keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm;
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired here, then released in onPause and reacquired in onResume, each only when the
        // held state has to change.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, 
        "MyWakelockTag");
        wakeLock.acquire();
		
		setContentView(R.layout.activity_first);
		
		// Runtime permission checks exist only from API 23 on; older versions grant the permission
		// at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) 
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 99);
            }
        } 
			
		offlineimage = (ImageView) findViewById(R.id.offlineimage);
		offlineimage.setVisibility(View.INVISIBLE);
		
		// "NO" is written by LoadMe after a successful submission. MainActivity is started without
		// finishing this activity, so this one stays on the back stack.
		if (PreferenceConnector.readString(FirstActivity.this, "firstrun", "YES").equalsIgnoreCase("NO"))
		{
			Intent SignUp	= new Intent(FirstActivity.this, MainActivity.class);
			startActivity(SignUp);	
		}
		
		String udid	= ((KioskApplication) this.getApplicationContext()).getUdid();
		TextView txt	=	(TextView) findViewById(R.id.thanks);
		txt.setText("Device id:" + udid);

	}

	PowerManager.WakeLock wakeLock;
	/**
	 * Compares fully qualified class names against every running service the system reports, and
	 * returns true on the first match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
	
	public void Settings(View v) {
		Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);

		startActivityForResult(intent, 0);
	}
	
	public void LoadMe(View v)
	{
		
		// The two fields are joined as "phone-amount", so a phone of "5551234" and an amount of
		// "10" are sent as "5551234-10".
		String phone	=	((EditText) findViewById(R.id.editText1)).getText().toString();
		String amount	=	((EditText) findViewById(R.id.Dollar)).getText().toString();
		
		DownloadFirstRun task = new DownloadFirstRun(this) {
			@Override
			protected void onPostExecute(String rest) {
			super.onPostExecute(rest);
			Log.d("third RUNNNNNN.", rest);
			
			// Any reply other than "200" clears both fields and shows the reply text in a toast.
			if (rest.equalsIgnoreCase("200"))
			{
				PreferenceConnector.writeString(FirstActivity.this, "firstrun", "NO");
				Intent SignUp	= new Intent(FirstActivity.this, MainActivity.class);
				// CLEAR_TOP removes any activities above an existing MainActivity in the task
				// instead of stacking another on top of them.
				SignUp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(SignUp);
				
			}
			else
			{
				((EditText) findViewById(R.id.editText1)).setText("");
				((EditText) findViewById(R.id.Dollar)).setText("");
				Toast.makeText(FirstActivity.this, "Server responded:"+rest, Toast.LENGTH_LONG).show();
			}
			
			
			}
		};
		task.execute(phone+"-"+amount);
		
	}
	
	@Override
	protected void onPause() {
		if( wakeLock.isHeld() )
			wakeLock.release();
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if( !wakeLock.isHeld() )
			wakeLock.acquire();
	}
	
	
}
