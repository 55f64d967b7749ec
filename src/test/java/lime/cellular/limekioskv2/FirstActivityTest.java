/*
 * Covers the start screen, FirstActivity, launched through the package's launch intent.
 * Registration types the two serial parts, clicks LoadMe and, on the server's answer, stores the
 * serial's configuration and starts MainActivity. Settings are read back with pref, failures
 * through toasts and Kiosk.started.
 */
package lime.cellular.limekioskv2;

import static lime.cellular.limekioskv2.Kiosk.pref;
import static lime.cellular.limekioskv2.Kiosk.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import lime.cellular.internetcheck.InternetAvailabilityChecker;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	@Test
	public void launcherStartsThroughKioskApplicationAndShowsTheDeviceId() {
		assertTrue(Kiosk.app() instanceof KioskApplication);
		// KioskApplication.onCreate runs init, so the checker exists before any activity.
		assertNotNull(InternetAvailabilityChecker.getInstance());
		// The id is set before launch, since FirstActivity reads it when it is created.
		Settings.Secure.putString(Kiosk.app().getContentResolver(), Settings.Secure.ANDROID_ID, "kiosk-42");

		assertEquals("Device id:kiosk-42", text(Kiosk.launch(), R.id.thanks));
	}

	@Test
	public void registeringASeededSerialStoresItsConfigurationAndLogoThenOpensMainActivity() {
		MainActivity main = Kiosk.register("1001", "2001");

		// firstrun NO marks the kiosk registered, so a later launch goes straight to MainActivity.
		assertEquals("NO", pref("firstrun"));
		assertEquals("1001-2001", pref("key"));
		assertEquals("123-45", pref("pincode"));
		assertEquals("Opt-in", pref("type"));
		assertEquals("none", pref("punchtype"));
		assertEquals("RGB", pref("blue"));
		assertEquals("1e88e5", pref("rgb"));
		assertEquals("\u00a9Lime Deli 2026", pref("footer"));
		assertEquals("Text deals every Friday!", pref("tagline"));
		assertEquals("Thanks for joining!", pref("info1"));
		assertEquals("Reply YES to confirm", pref("info2"));
		assertEquals("Tap confirm to opt in your mobile #", pref("info3"));
		assertEquals("false", pref("popup"));
		assertEquals("159", pref("smslen"));
		assertEquals("$", pref("symbol"));
		assertEquals("Lime Deli", pref("name"));
		// The logo is saved to a file named smsfactory.png whose path is stored; decoding it
		// proves the file is a real image.
		File logo = new File(pref("path"));
		assertEquals("smsfactory.png", logo.getName());
		assertNotNull(BitmapFactory.decodeFile(logo.getPath()));
		assertEquals("Text deals every Friday!", text(main, R.id.subscribers));
	}

	/**
	 * Native graphics mode makes BitmapFactory really decode, so a logo that is no image can be
	 * told apart from one that is.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLogoThatIsNoImageIsLeftOutOfRegistrationAndSync() {
		MainActivity main = Kiosk.register("1006", "2006");
		// This serial's logo does not decode, so an empty path is stored and the later sync still
		// reports success.
		assertEquals("", pref("path"));
		new SyncMyApp(main).execute("1006-2006");
		Kiosk.idle();
		assertEquals("Configurations downloaded successfully", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownSerialClearsBothFieldsAndShowsTheServersAnswer() {
		FirstActivity first = Kiosk.launch();
		((android.widget.EditText) first.findViewById(R.id.editText1)).setText("9999");
		((android.widget.EditText) first.findViewById(R.id.Dollar)).setText("0000");
		first.findViewById(R.id.LoadMe).performClick();
		// Waits for the registration request to finish and its answer to be shown.
		Kiosk.idle();

		assertEquals("", text(first, R.id.editText1));
		assertEquals("", text(first, R.id.Dollar));
		assertTrue(ShadowToast.showedToast("Server responded:404"));
		// The default YES comes back because a failed registration leaves firstrun unwritten.
		assertEquals("YES", PreferenceConnector.readString(first, "firstrun", "YES"));
		// started returns null, so no MainActivity was started.
		assertEquals(null, Kiosk.started(MainActivity.class, first));
	}

	@Test
	public void aRegisteredKioskGoesStraightToMainActivity() {
		PreferenceConnector.writeString(Kiosk.app(), "firstrun", "NO");
		Kiosk.open(MainActivity.class, Kiosk.launch());
	}

	@Test
	public void settingsOpensTheSystemSettingsAndADeniedStoragePermissionIsToldOnBothScreens() {
		FirstActivity first = Kiosk.launch();
		first.findViewById(R.id.Settings).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(first).getNextStartedActivityForResult().intent.getAction());

		// Launching also asked for a permission with request code 99, which is answered below with
		// a denial.
		assertEquals(99, shadowOf(first).getLastRequestedPermission().requestCode);
		first.onRequestPermissionsResult(99, new String[0], new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Permission denied to write your External storage! Theme cannot be applied.", ShadowToast.getTextOfLatestToast());

		MainActivity main = Kiosk.register("1001", "2001");
		// Reset drops the first screen's toast, so the next check sees only MainActivity's.
		ShadowToast.reset();
		main.onRequestPermissionsResult(99, new String[0], new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("Permission denied to write your External storage! Theme cannot be applied.", ShadowToast.getTextOfLatestToast());
	}
}
