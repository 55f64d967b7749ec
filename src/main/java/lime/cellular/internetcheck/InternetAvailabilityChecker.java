package lime.cellular.internetcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the network and tells its listeners, on the main thread, whether it is available: at
 * once when a listener is added, then on every change. Available means the active network is
 * connected.
 */
public class InternetAvailabilityChecker implements TaskFinished<Boolean> {

	private static InternetAvailabilityChecker instance;

	private final Context context;
	private final List<InternetConnectivityListener> listeners = new ArrayList<InternetConnectivityListener>();
	private boolean connected;

	/** Called once by the Application; registers for connectivity changes. */
	public static void init(Context context) {
		instance = new InternetAvailabilityChecker(context.getApplicationContext());
	}

	public static InternetAvailabilityChecker getInstance() {
		return instance;
	}

	private InternetAvailabilityChecker(Context context) {
		this.context = context;
		connected = isNetworkConnected();
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				onTaskFinished(isNetworkConnected());
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	@Override
	public void onTaskFinished(Boolean isConnected) {
		connected = isConnected;
		for (InternetConnectivityListener listener : new ArrayList<InternetConnectivityListener>(listeners)) {
			listener.onInternetConnectivityChanged(connected);
		}
	}

	public void addInternetConnectivityListener(InternetConnectivityListener listener) {
		listeners.add(listener);
		listener.onInternetConnectivityChanged(connected);
	}

	public void removeInternetConnectivityChangeListener(InternetConnectivityListener listener) {
		listeners.remove(listener);
	}
}
