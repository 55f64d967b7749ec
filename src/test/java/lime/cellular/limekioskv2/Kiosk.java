package lime.cellular.limekioskv2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the app's start, its stored settings and the server stand-in's state. */
class Kiosk {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the app's launcher, FirstActivity, as the device does. */
	static FirstActivity launch() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
	}

	/** Registers the kiosk from the start screen and opens the MainActivity it starts. */
	static MainActivity register(String part1, String part2) {
		FirstActivity first = launch();
		((EditText) first.findViewById(R.id.editText1)).setText(part1);
		((EditText) first.findViewById(R.id.Dollar)).setText(part2);
		first.findViewById(R.id.LoadMe).performClick();
		idle();
		return open(MainActivity.class, first);
	}

	/** Opens the activity of that class that {@code from} started, failing when it started none. */
	static <T extends Activity> T open(Class<T> type, Activity from) {
		Intent next = started(type, from);
		if (next == null) {
			throw new AssertionError(type.getSimpleName() + " was not started");
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** The newest intent {@code from} started for that class, or null; older ones are passed over. */
	static Intent started(Class<?> type, Activity from) {
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
				return next;
			}
		}
		return null;
	}

	static String pref(String key) {
		return PreferenceConnector.readString(app(), key, null);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types on MainActivity's keypad, e.g. "5551234567". */
	static void type(MainActivity main, String digits) {
		int[] keys = { R.id.Button00, R.id.Schedules, R.id.Button02, R.id.Button03, R.id.Button04,
				R.id.Button05, R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09 };
		for (char c : digits.toCharArray()) {
			main.findViewById(keys[c - '0']).performClick();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One request to the server stand-in, e.g. "ev=kioskParticipants&serial=1001-2001". */
	static String server(String query) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://kiosk-api.example/api?" + query).openConnection();
		if (connection.getResponseCode() != 200) {
			return String.valueOf(connection.getResponseCode());
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A toast with a view holding its text, as a device's makeText gives; Robolectric's has none. */
	@Implements(Toast.class)
	public static class ToastWithView extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			LinearLayout layout = new LinearLayout(context);
			TextView message = new TextView(context);
			message.setText(text);
			layout.addView(message);
			toast.setView(layout);
			return toast;
		}
	}
}
