package lime.cellular.limekioskv2;

import android.app.Application;
import android.provider.Settings;

import lime.cellular.internetcheck.InternetAvailabilityChecker;

/**
 * The kiosk's Application: gives the device id and starts the connectivity checker.
 */
public class KioskApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		InternetAvailabilityChecker.init(this);
	}

	/** The device's ANDROID_ID, or "" when it has none. */
	public String getUdid() {
		String udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return udid == null ? "" : udid;
	}
}
