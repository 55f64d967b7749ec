/*
 * Drives the customer screen: each test registers a kiosk, types on the MainActivity keypad
 * through Kiosk.type, submits with Buttons and follows the started FinishActivity or confirm
 * dialog. Subscriber counts read before and after a submit show what reached the server, and idle
 * or await let AsyncTasks and posted UI work finish before the assertions.
 */
package lime.cellular.limekioskv2;

import static lime.cellular.limekioskv2.Kiosk.text;
import static lime.cellular.limekioskv2.Kiosk.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

	@Test
	public void keypadTypesWithDashesDeletesAndClears() {
		MainActivity main = Kiosk.register("1001", "2001");
		// Kiosk.type clicks each digit's key view, and PhoneNumberTextWatcher inserts the dashes
		// as the digits arrive.
		type(main, "5551234567");
		assertEquals("555-123-4567", text(main, R.id.Code));

		// Buttonc clears the entry, so the next digits start from empty.
		main.findViewById(R.id.Buttonc).performClick();
		type(main, "220220");
		assertEquals("220-220-", text(main, R.id.Code));
		main.findViewById(R.id.buttonb).performClick();
		// The first delete takes the trailing dash and the second the last 0, leaving 220-22; the
		// watcher adds no dash while deleting.
		main.findViewById(R.id.buttonb).performClick();
		assertEquals("220-22", text(main, R.id.Code));
		type(main, "0");
		// Typing 0 restores six digits, and the watcher rebuilds them with the trailing dash.
		assertEquals("220-220-", text(main, R.id.Code));

		// Back clears the entry instead of leaving the screen.
		main.onBackPressed();
		assertEquals("", text(main, R.id.Code));
		type(main, "12");
		main.findViewById(R.id.Buttons).performClick();
		// Two digits are too few to submit, and the entry is cleared as well.
		assertEquals("Please enter valid number first !", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(main, R.id.Code));
	}

	@Test
	public void optingInANumberSubmitsItShowsTheTextsAndClosesAfterFourSeconds() throws Exception {
		MainActivity main = Kiosk.register("1001", "2001");
		int before = Kiosk.subscribers("1001-2001");
		type(main, "5550100001");
		main.findViewById(R.id.Buttons).performClick();

		FinishActivity finish = Kiosk.open(FinishActivity.class, main);
		assertEquals("Submission Complete", ShadowToast.getTextOfLatestToast());
		assertEquals("Thanks for joining!", text(finish, R.id.info1));
		assertEquals("Reply YES to confirm", text(finish, R.id.info2));
		// FinishActivity's background is a plain colour built from the stored rgb value 1e88e5.
		assertEquals(Color.parseColor("#1e88e5"), Kiosk.colour(finish.findViewById(R.id.background)));
		assertEquals(before + 1, Kiosk.subscribers("1001-2001"));
		// Four seconds of main looper time run the delayed finish that closes the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(finish.isFinishing());
	}

	@Test
	public void withPopupTheColouredConfirmDialogComesFirst() {
		MainActivity main = Kiosk.register("1002", "2002");
		type(main, "5550100002");
		main.findViewById(R.id.Buttons).performClick();

		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog repeats the formatted number and colours its top as this serial's settings
		// give.
		assertEquals("555-010-0002", text(confirm, R.id.thanks));
		assertEquals(Color.parseColor("#43a047"), Kiosk.colour(confirm.findViewById(R.id.dialogtop)));
		// MenuButton confirms, and only then is FinishActivity started.
		confirm.findViewById(R.id.MenuButton).performClick();
		Kiosk.open(FinishActivity.class, main);
	}

	@Test
	public void demoModeSubmitsNothingAndARefusedSubmissionFails() throws Exception {
		MainActivity main = Kiosk.register("1001", "2001");
		int before = Kiosk.subscribers("1001-2001");
		// Demo mode still shows FinishActivity and a toast but sends nothing, so the count stays
		// at before.
		PreferenceConnector.writeString(main, "demomode", "yes");
		type(main, "5550100003");
		main.findViewById(R.id.Buttons).performClick();
		Kiosk.open(FinishActivity.class, main);
		assertEquals("App Running in demo mode!", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Kiosk.subscribers("1001-2001"));

		PreferenceConnector.writeString(main, "demomode", "no");
		// A key the server does not know makes the submit fail, and the refused FinishActivity
		// finishes itself.
		PreferenceConnector.writeString(main, "key", "0000-0000");
		type(main, "5550100003");
		main.findViewById(R.id.Buttons).performClick();
		FinishActivity refused = Kiosk.open(FinishActivity.class, main);
		assertEquals("Submission failed !", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());
	}

	@Test
	@Config(shadows = Kiosk.NetworkDown.class, instrumentedPackages = "org.apache.http.impl.client")
	public void offlineNumbersAreKeptAndResentInBulkWhenTheNetworkComesBack() throws Exception {
		MainActivity main = Kiosk.register("1001", "2001");
		int before = Kiosk.subscribers("1001-2001");
		Kiosk.network(false);
		// network(false) broadcasts the connectivity change, InternetAvailabilityChecker passes it
		// to MainActivity, and the offline image appears.
		assertEquals(View.VISIBLE, main.findViewById(R.id.offlineimage).getVisibility());

		type(main, "5550100004");
		main.findViewById(R.id.Buttons).performClick();
		FinishActivity finish = Kiosk.open(FinishActivity.class, main);
		assertEquals("Device is in offline mode, a confirmation message will be send to your phone later", text(finish, R.id.info1));
		Database db = new Database(main);
		// The number is stored from a background task, so await polls until it appears.
		Kiosk.await(() -> db.getAllnumbers().size() == 1);
		assertEquals("555-010-0004", db.getAllnumbers().get(0).getPhone());
		// A bulk send while NetworkDown is still set fails and keeps the number.
		new SubmitOfflineList(Kiosk.app()).execute("1001-2001", "secnd");
		Kiosk.idle();
		assertEquals(1, db.getAllnumbers().size());

		// Bringing the network back hides the image and resends the stored number, which then
		// leaves the table.
		Kiosk.network(true);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.offlineimage).getVisibility());
		Kiosk.await(() -> db.getAllnumbers().isEmpty());
		assertEquals(before + 1, Kiosk.subscribers("1001-2001"));
	}

	@Test
	public void submitOfflineListSendsTheStoredNumbersOneByOne() throws Exception {
		Kiosk.register("1001", "2001");
		int before = Kiosk.subscribers("1001-2001");
		Database db = new Database(Kiosk.app());
		db.insertnumber(new Contact("555-010-0005"));
		db.insertnumber(new Contact("555-010-0006"));

		// SubmitOfflineList posts each stored number for the serial given first; on success the
		// table ends empty and the count grows by two.
		new SubmitOfflineList(Kiosk.app()).execute("1001-2001", "secnd");
		Kiosk.idle();
		assertTrue(db.getAllnumbers().isEmpty());
		assertEquals(before + 2, Kiosk.subscribers("1001-2001"));
	}

	@Test
	public void setScreenAppliesEachThemeTheColourTextsAndLogoOnResume() {
		Kiosk.register("1001", "2001");
		String[] themes = { "blue", "green", "pink", "purple", "yellow", "bw" };
		// Each theme name maps to one drawable, checked by the resource the background bitmap was
		// created from.
		int[] drawables = { R.drawable.kisokbg, R.drawable.kiosikgreen, R.drawable.kiosikpink,
				R.drawable.kiosikpurple, R.drawable.kiosikyellow, R.drawable.kiosikbw };
		for (int i = 0; i < themes.length; i++) {
			PreferenceConnector.writeString(Kiosk.app(), "blue", themes[i]);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			BitmapDrawable background = (BitmapDrawable) main.findViewById(R.id.background).getBackground();
			assertEquals(themes[i], drawables[i], shadowOf(background).getCreatedFromResId());
		}
		PreferenceConnector.writeString(Kiosk.app(), "blue", "RGB");
		// The stored rgb works with or without a leading #, both giving the same colour.
		for (String rgb : new String[] { "#8e24aa", "8e24aa" }) {
			PreferenceConnector.writeString(Kiosk.app(), "rgb", rgb);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			assertEquals(Color.parseColor("#8e24aa"), Kiosk.colour(main.findViewById(R.id.background)));
			assertEquals("Text deals every Friday!", text(main, R.id.subscribers));
			assertEquals("\u00a9Lime Deli 2026", text(main, R.id.copyright));
			assertNotNull(((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
		}
	}

	@Test
	public void settingsMenuItemOpensTheSignInScreenWhichForwardsARegisteredKiosk() {
		MainActivity main = Kiosk.register("1001", "2001");
		RoboMenu menu = new RoboMenu(main);
		// RoboMenu lets the test build the options menu without an action bar.
		main.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_settings));

		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings)));
		// The settings item starts FirstActivity, which forwards a registered kiosk on to
		// MainActivity.
		Kiosk.open(MainActivity.class, Kiosk.open(FirstActivity.class, main));
	}

	@Test
	public void aboutShowsVersionDeviceAndListThenMenuClosesIt() {
		Kiosk.register("1001", "2001");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("App Version 2.0.0", text(about, R.id.version));
		assertEquals(((KioskApplication) Kiosk.app()).getUdid(), text(about, R.id.uid));
		assertEquals("0.0.0.0", text(about, R.id.ip));
		assertEquals("1001-2001", text(about, R.id.lkey));
		assertEquals("Lime Deli", text(about, R.id.adv));
		assertEquals("Opt-in", text(about, R.id.program));
		assertFalse(about.isFinishing());
		// MenuButton finishes AboutActivity.
		about.findViewById(R.id.MenuButton).performClick();
		assertTrue(about.isFinishing());
	}
}
