package lime.cellular.limekioskv2;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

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
		return open(MainActivity.class, first);
	}

	/**
	 * Opens the activity of that class that {@code from} started, failing when it started none, and
	 * lets the tasks it starts finish.
	 */
	static <T extends Activity> T open(Class<T> type, Activity from) {
		Intent next = started(type, from);
		if (next == null) {
			throw new AssertionError(type.getSimpleName() + " was not started");
		}
		T activity = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return activity;
	}

	/** The newest intent {@code from} started for that class, or null; older ones are passed over. */
	static Intent started(Class<?> type, Activity from) {
		idle();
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

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The colour a view's plain colour background shows. */
	static int colour(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** Types on MainActivity's keypad, e.g. "5551234567". */
	static void type(MainActivity main, String digits) {
		int[] keys = { R.id.Button00, R.id.Schedules, R.id.Button02, R.id.Button03, R.id.Button04,
				R.id.Button05, R.id.Button06, R.id.Button07, R.id.Button08, R.id.Button09 };
		for (char c : digits.toCharArray()) {
			main.findViewById(keys[c - '0']).performClick();
		}
	}

	/** Lets the app's background tasks finish and runs what they post to the main thread. */
	static void idle() {
		long end = System.nanoTime() + 20_000_000_000L;
		do {
			while (CountedTasks.running.get() > 0) {
				if (System.nanoTime() > end) {
					throw new AssertionError("background tasks still running");
				}
				LockSupport.parkNanos(5_000_000);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (CountedTasks.running.get() > 0);
	}

	/**
	 * Counts the AsyncTasks still in the background, and fails a wait for one on the main thread,
	 * which freezes a device's screen until the network answers (every test's shadow,
	 * robolectric.properties).
	 */
	@Implements(AsyncTask.class)
	public static class CountedTasks<P, Q, R> extends ShadowPausedAsyncTask<P, Q, R> {
		static final AtomicInteger running = new AtomicInteger();

		@Implementation
		protected AsyncTask<P, Q, R> executeOnExecutor(Executor executor, P... params) {
			running.incrementAndGet();
			return super.executeOnExecutor(task -> executor.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			}), params);
		}

		@Implementation
		protected R get() {
			throw new AssertionError("the main thread waits on a background task");
		}
	}

	/** Lets background tasks finish, running what they post to the main thread, until done holds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Takes the network away, or gives it back, as the platform tells the app. */
	static void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected));
		NetworkDown.down = !connected;
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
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

	/**
	 * While the network is down, the HTTP client's requests fail as they do on a device with no
	 * network; needs @Config(instrumentedPackages = "org.apache.http.impl.client").
	 */
	@Implements(AbstractHttpClient.class)
	public static class NetworkDown {
		static boolean down;

		@RealObject
		AbstractHttpClient client;

		@Implementation
		protected HttpResponse execute(HttpUriRequest request) throws IOException {
			if (down) {
				throw new UnknownHostException(request.getURI().getHost());
			}
			return reflector(Client.class, client).execute(request);
		}

		@ForType(AbstractHttpClient.class)
		interface Client {
			@Direct
			HttpResponse execute(HttpUriRequest request);
		}
	}

	/** The stand-in's subscriber count for a list. */
	static int subscribers(String serial) throws IOException {
		return Integer.parseInt(server("ev=kioskParticipants&serial=" + serial));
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
