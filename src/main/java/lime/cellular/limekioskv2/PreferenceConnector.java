package lime.cellular.limekioskv2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the kiosk's settings, each a string, in one private SharedPreferences file.
 */
public class PreferenceConnector {
	public static final String PREF_NAME = "KIOSK_PREFERENCES";

	public static void writeString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static String readString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
