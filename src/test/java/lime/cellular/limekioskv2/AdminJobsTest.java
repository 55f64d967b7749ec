/*
 * Drives the admin menu through Robolectric: each test registers a kiosk, types the admin code to
 * open AdminMainActivity and picks a drawer section with section. Assertions read back stored
 * settings with pref, the views, toasts and the server's subscriber count, and several rebuild
 * MainActivity to check that saved settings reach the customer screen.
 */
package lime.cellular.limekioskv2;

import static lime.cellular.limekioskv2.Kiosk.pref;
import static lime.cellular.limekioskv2.Kiosk.server;
import static lime.cellular.limekioskv2.Kiosk.text;
import static lime.cellular.limekioskv2.Kiosk.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class AdminJobsTest {

	/** Types the admin code on the keypad and opens the admin menu it starts. */
	static AdminMainActivity admin(MainActivity main) {
		type(main, "220220");
		// The dashes PhoneNumberTextWatcher adds show the keypad took all six digits before
		// submit.
		assertEquals("220-220-", text(main, R.id.Code));
		main.findViewById(R.id.Buttons).performClick();
		// open fails when the submit started no AdminMainActivity, so a wrong code stops the test
		// here.
		return Kiosk.open(AdminMainActivity.class, main);
	}

	/** Chooses a section in the drawer, as a tap does. */
	static void section(AdminMainActivity admin, int position) {
		ListView drawer = (ListView) admin.findViewById(R.id.navigation_drawer);
		// performItemClick runs the drawer's OnItemClickListener, and so selectItem, with the
		// position; that listener ignores the null view.
		drawer.performItemClick(null, position, position);
		Kiosk.idle();
	}

	/** The drawer slides only while frames are drawn, which Robolectric does in its native graphics mode. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theHomeButtonOpensTheDrawerAndTheTitleFollowsTheChosenSection() {
		// Real draw traversals run layout and drawing each frame, which the drawer's slide needs
		// in order to end open.
		ShadowView.setUseRealDrawTraversals(true);
		AdminMainActivity admin = admin(Kiosk.register("1001", "2001"));
		ListView drawer = (ListView) admin.findViewById(R.id.navigation_drawer);
		String[] titles = { "Participants", "Message Setting", "Change Logo", "App Background" };
		assertEquals(titles.length, drawer.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], drawer.getAdapter().getItem(i));
		}
		// Participants is the title because setUp selects position 0 when the activity starts.
		assertEquals("Participants", admin.getSupportActionBar().getTitle());

		Toolbar bar = (Toolbar) admin.findViewById(androidx.appcompat.R.id.action_bar);
		DrawerLayout layout = (DrawerLayout) admin.findViewById(R.id.drawer_layout);
		ArrayList<View> home = new ArrayList<>();
		// The home button is found by its content description; the toggle made in
		// NavigationDrawerFragment.setUp handles its click.
		bar.findViewsWithText(home, "Open the menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		home.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(layout.isDrawerOpen(drawer));

		section(admin, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(layout.isDrawerOpen(drawer));
		assertNotNull(admin.findViewById(R.id.demoBox));
		assertEquals("Message Setting", admin.getSupportActionBar().getTitle());
		// Once the drawer has closed, the toggle's onDrawerClosed invalidates the options menu, so
		// the settings item is present again.
		assertNotNull(bar.getMenu().findItem(R.id.action_settings));
	}

	@Test
	public void participantsAreTheOfflineNumbersAndSubmitSendsThem() throws Exception {
		MainActivity main = Kiosk.register("1001", "2001");
		// before is read from the server so the final check counts only the two numbers sent here,
		// whatever earlier tests added.
		int before = Kiosk.subscribers("1001-2001");
		Database db = new Database(main);
		db.insertnumber(new Contact("555-040-0001"));
		db.insertnumber(new Contact("555-040-0002"));
		AdminMainActivity admin = admin(main);
		ListView numbers = (ListView) admin.findViewById(R.id.listView);
		// The Participants section, shown first, lists the numbers stored in Database.
		assertEquals(2, numbers.getAdapter().getCount());
		assertEquals("555-040-0001", numbers.getAdapter().getItem(0));

		// In this section logoi submits the list; on success the table and the shown list are
		// emptied.
		admin.findViewById(R.id.logoi).performClick();
		Kiosk.idle();
		assertEquals("Data List Sent To server", ShadowToast.getTextOfLatestToast());
		assertEquals(0, numbers.getAdapter().getCount());
		assertTrue(db.getAllnumbers().isEmpty());
		assertEquals(before + 2, Kiosk.subscribers("1001-2001"));
	}

	/**
	 * NetworkDown makes the HTTP client's execute throw while the network is off; instrumenting
	 * org.apache.http.impl.client lets the shadow take effect.
	 */
	@Test
	@Config(shadows = Kiosk.NetworkDown.class, instrumentedPackages = "org.apache.http.impl.client")
	public void aParticipantsSendThatFailsIsTold() {
		MainActivity main = Kiosk.register("1001", "2001");
		new Database(main).insertnumber(new Contact("555-040-0003"));
		AdminMainActivity admin = admin(main);
		Kiosk.network(false);
		admin.findViewById(R.id.logoi).performClick();
		Kiosk.idle();
		assertEquals("Something went Wrong, Not posted", ShadowToast.getTextOfLatestToast());
		// The failed send keeps the stored number for a later try.
		assertEquals(1, new Database(main).getAllnumbers().size());
		// Restores the network, since NetworkDown.down is static and would outlive this test.
		Kiosk.network(true);
	}

	@Test
	public void messageSettingShowsEditsAndSavesTheTextsAndDemoMode() {
		MainActivity main = Kiosk.register("1002", "2002");
		AdminMainActivity admin = admin(main);
		section(admin, 1);
		// The fields show the settings registration stored for serial 1002-2002; Code here is the
		// footer field, not the keypad entry.
		assertEquals("\u00a9Corner Cafe", text(admin, R.id.Code));
		assertEquals("1002-2002", text(admin, R.id.editText2));
		assertEquals("Welcome to the club!", text(admin, R.id.Dollar));
		assertEquals("Join our coffee club!", text(admin, R.id.EditText04));
		CheckBox demo = (CheckBox) admin.findViewById(R.id.demoBox);
		assertFalse(demo.isChecked());

		((EditText) admin.findViewById(R.id.Code)).setText("Cafe footer");
		((EditText) admin.findViewById(R.id.Dollar)).setText("New info one");
		((EditText) admin.findViewById(R.id.EditText03)).setText("New info three");
		((EditText) admin.findViewById(R.id.EditText04)).setText("New tagline");
		// After the cancel click the edited texts are in force, as the fresh MainActivity and
		// FinishActivity below show.
		admin.findViewById(R.id.cancel).performClick();
		// The check box writes demomode at once, yes or no, without a save click.
		demo.performClick();
		assertEquals("yes", pref("demomode"));
		// Leaving the section and coming back rebuilds it from the stored settings, so the box
		// shows checked.
		section(admin, 0);
		section(admin, 1);
		assertTrue(((CheckBox) admin.findViewById(R.id.demoBox)).isChecked());
		admin.findViewById(R.id.demoBox).performClick();
		assertEquals("no", pref("demomode"));

		// A fresh MainActivity reads the settings on creation, so it shows the saved tagline and
		// footer.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("New tagline", text(main, R.id.subscribers));
		assertEquals("Cafe footer", text(main, R.id.copyright));
		type(main, "5550400004");
		main.findViewById(R.id.Buttons).performClick();
		// Serial 1002-2002 has the confirm popup on, so submitting a number opens a dialog showing
		// info three.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("New info three", text(confirm, R.id.uid));
		confirm.findViewById(R.id.MenuButton).performClick();
		assertEquals("New info one", text(Kiosk.open(FinishActivity.class, main), R.id.info1));
	}

	@Test
	public void changeLogoStoresThePickedImagesPathAndMainActivityShowsIt() throws Exception {
		AdminMainActivity admin = admin(Kiosk.register("1001", "2001"));
		section(admin, 2);
		admin.findViewById(R.id.logoi).performClick();
		// The logo button starts an ACTION_PICK request for a result, which the test answers
		// itself below.
		Intent pick = shadowOf(admin).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picked = new File(admin.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// A real 10 by 10 PNG lets the stored path decode to a bitmap whose width the last
			// checks read.
			Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri image = Uri.parse("content://gallery.test/images/7");
		String[] path = { picked.getPath() };
		// The cursor answers the app's query for the picked Uri with the file path in column 0;
		// path is an array so the later null is seen by this cursor.
		shadowOf(admin.getContentResolver()).setCursor(image, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return 0;
			}

			@Override
			public String getString(int column) {
				return path[0];
			}

			@Override
			public void close() {
			}
		});
		// A RESULT_OK reply carrying the image Uri makes the app look the path up and store it
		// under the key path.
		shadowOf(admin).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));

		assertEquals(picked.getPath(), pref("path"));
		// no cursor, then no file path for the picked image: the logo stays
		path[0] = null;
		// Each round clicks again so that a fresh pick request exists to answer.
		for (Uri other : new Uri[] { Uri.parse("content://gallery.test/images/8"), image }) {
			admin.findViewById(R.id.logoi).performClick();
			shadowOf(admin).receiveResult(shadowOf(admin).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(other));
		}
		assertEquals(picked.getPath(), pref("path"));
		assertEquals(10, ((BitmapDrawable) ((ImageView) admin.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(10, ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView1)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void appBackgroundShowsTheStoredThemeAndSavesTheChosenOne() {
		AdminMainActivity admin = admin(Kiosk.register("1001", "2001"));
		section(admin, 3);
		// Registration stored theme RGB with colour 1e88e5, so radio6 is the RGB choice and Code
		// holds the hex value.
		assertTrue(((RadioButton) admin.findViewById(R.id.radio6)).isChecked());
		assertEquals("1e88e5", text(admin, R.id.Code));

		((RadioButton) admin.findViewById(R.id.radio1)).setChecked(true);
		admin.findViewById(R.id.logoi).performClick();
		// The theme name is stored under the key blue.
		assertEquals("green", pref("blue"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.kiosikgreen, shadowOf(main.findViewById(R.id.background).getBackground()).getCreatedFromResId());

		((RadioButton) admin.findViewById(R.id.radio6)).setChecked(true);
		((EditText) admin.findViewById(R.id.Code)).setText("ff0000");
		admin.findViewById(R.id.logoi).performClick();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With the RGB choice the background is a ColorDrawable of the typed hex, ff0000 giving
		// Color.RED.
		assertEquals(Color.RED, Kiosk.colour(main.findViewById(R.id.background)));

		((EditText) admin.findViewById(R.id.Code)).setText("");
		// An empty hex is saved as ffffff, not as an empty colour.
		admin.findViewById(R.id.logoi).performClick();
		assertEquals("RGB", pref("blue"));
		assertEquals("ffffff", pref("rgb"));
	}
}
