/*
 * Drives the kiosk's loyalty flows under Robolectric: a visit punch, the large-goal dialog, the
 * server-error and offline branches, demo mode, and the purchase path from the flip dialog through
 * the amount keypad into FinishPActivity. confirm is the shared entry step: it types a number,
 * submits it, checks the confirmation dialog's header against the list's colour, confirms, and
 * returns whichever dialog appears next; amountDialog builds on it for purchase lists. Every test
 * first registers a key pair, and the tests that switch the network off switch it back on before
 * they end. Timed closes are checked by advancing the main looper's clock rather than by waiting.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Kiosk.ToastWithView.class)
public class LoyaltyJobsTest {

	/** Types the number, submits it and confirms in the dialog, which is coloured with the list's colour. */
	static Dialog confirm(MainActivity main, String number, String colour) {
		type(main, number);
		main.findViewById(R.id.Buttons).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Checking the header colour here makes a test fail at once if the registered pair loaded
		// a different list than the test expects.
		assertEquals(Color.parseColor(colour), Kiosk.colour(confirm.findViewById(R.id.dialogtop)));
		confirm.findViewById(R.id.MenuButton).performClick();
		// The returned dialog is read only after idling, so it is the one the confirmed submission
		// opened.
		Kiosk.idle();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Returns 0 for a hidden star and otherwise the drawable resource it was created from. This
	 * lets a single assertion tell a filled star, an empty star and a star slot beyond the goal
	 * apart.
	 */
	static int star(Dialog punch, int id) {
		ImageView star = (ImageView) punch.findViewById(id);
		return star.getVisibility() == View.GONE ? 0 : shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void visitsArePunchedAndShownAsStarsThenTheDialogClosesAfterFourSeconds() {
		MainActivity main = Kiosk.register("1003", "2003");
		Dialog punch = confirm(main, "5550200001", "#ffde00");
		assertEquals("1 out of 5", text(punch, R.id.thanks));
		assertEquals(R.drawable.star_icon, star(punch, R.id.star1));
		assertEquals(R.drawable.star_icon_g, star(punch, R.id.star2));
		assertEquals(R.drawable.star_icon_g, star(punch, R.id.star5));
		// With a goal of 5, the sixth slot is hidden, so star returns 0 for it.
		assertEquals(0, star(punch, R.id.star6));
		assertEquals(View.GONE, punch.findViewById(R.id.linearLayout2).getVisibility());
		assertEquals(View.GONE, punch.findViewById(R.id.linearLayout3).getVisibility());
		// Advancing the looper four seconds fires the dialog's timed close; the keypad entry is
		// also expected to be empty afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(punch.isShowing());
		assertEquals("", text(main, R.id.Code));

		// A second visit with the same number moves the count from 1 to 2, so the punch is counted
		// per phone number across submissions.
		Dialog second = confirm(main, "5550200001", "#ffde00");
		assertEquals("2 out of 5", text(second, R.id.thanks));
		assertEquals(R.drawable.star_icon, star(second, R.id.star2));
		assertEquals(R.drawable.star_icon_g, star(second, R.id.star3));
	}

	@Test
	public void goalsOverTenShowTheLargePunchDialog() {
		MainActivity main = Kiosk.register("1004", "2004");
		Dialog punch = confirm(main, "5550200002", "#8e24aa");
		assertEquals("1 out of 12", text(punch, R.id.thanks));
		// A goal of 12 uses a layout without the star views, which is why star1 is null.
		assertEquals(null, punch.findViewById(R.id.star1));
	}

	@Test
	public void serverErrorsAreToldAndOfflineShowsTheOfflinePunchDialog() {
		MainActivity main = Kiosk.register("1003", "2003");
		// This number has eleven digits, one more than the valid numbers used elsewhere, and the
		// server rejects it.
		confirm(main, "55502000031", "#ffde00");
		assertEquals("Invalid mobile number! , submission failed.", ShadowToast.getTextOfLatestToast());

		// Overwriting the stored key with an unknown serial produces the serial error instead of
		// the number error.
		PreferenceConnector.writeString(main, "key", "0000-0000");
		confirm(main, "5550200003", "#ffde00");
		assertEquals("Invalid serial! , submission failed.", ShadowToast.getTextOfLatestToast());

		// The key is restored to the registered pair, so the only thing that changes for the
		// offline step is the network state.
		PreferenceConnector.writeString(main, "key", "1003-2003");
		Kiosk.network(false);
		Dialog offline = confirm(main, "5550200003", "#ffde00");
		assertNotNull(offline.findViewById(R.id.purchase_now));
		// The offline dialog has a purchase_now view but no thanks text, which separates it from
		// the online punch dialog.
		assertEquals(null, offline.findViewById(R.id.thanks));
		Kiosk.network(true);
	}

	@Test
	public void demoModeVisitSubmitsNothing() {
		MainActivity main = Kiosk.register("1003", "2003");
		PreferenceConnector.writeString(main, "demomode", "yes");
		type(main, "5550200004");
		main.findViewById(R.id.Buttons).performClick();
		assertEquals("App running in demo mode !", ShadowToast.getTextOfLatestToast());
		// No dialog of any kind was opened, so demo mode stops before the confirmation step.
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	/** Confirms a purchase and taps the flip dialog, which opens the amount keypad. */
	static PurchaseAmountTakeDialog amountDialog(MainActivity main, String number) {
		Dialog flip = confirm(main, number, "#e53935");
		// Tapping the thanks view on the flip dialog closes it and opens the keypad.
		flip.findViewById(R.id.thanks).performClick();
		assertFalse(flip.isShowing());
		return (PurchaseAmountTakeDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void aPurchaseAmountIsTypedSubmittedAndPunchedThenTheScreenClosesAfterSixSeconds() {
		MainActivity main = Kiosk.register("1005", "2005");
		PurchaseAmountTakeDialog amount = amountDialog(main, "5550300001");
		assertEquals(Color.parseColor("#e53935"), Kiosk.colour(amount.findViewById(R.id.head)));
		// The key sequence is 1, 2, dot, dot, 5, 0, 9. The expected text 12.50 shows that the
		// second dot and the third decimal digit are both dropped, and the toast checked next is
		// the latest one shown.
		for (int key : new int[] { R.id.one, R.id.two, R.id.dot, R.id.dot, R.id.five, R.id.zero, R.id.nine }) {
			amount.findViewById(key).performClick();
		}
		assertEquals("Cannot enter decimal value more than two (.xx)", ShadowToast.getTextOfLatestToast());
		TextView entry = (TextView) amount.findViewById(R.id.Code);
		assertEquals("12.50", entry.getText().toString());
		// clear removes the last character, so 12.50 becomes 12.5.
		amount.findViewById(R.id.clear).performClick();
		assertEquals("12.5", entry.getText().toString());
		amount.findViewById(R.id.submit).performClick();

		Intent started = Kiosk.started(FinishPActivity.class, main);
		// The ten typed digits reach FinishPActivity grouped 3-3-4 with dashes.
		assertEquals("555-030-0001", started.getStringExtra("phone"));
		assertEquals("12.5", started.getStringExtra("amount"));
		assertTrue(started.getBooleanExtra("internet", false));
		// The started intent is launched by hand so that its extras drive FinishPActivity, just as
		// the main screen's launch would.
		FinishPActivity finish = Robolectric.buildActivity(FinishPActivity.class, started).setup().get();
		Kiosk.idle();
		assertEquals("1 out of 8", text(ShadowDialog.getLatestDialog(), R.id.thanks));
		assertEquals("Purchase recorded!", ShadowToast.getTextOfLatestToast());
		// Six seconds after the punch dialog appears, the purchase screen finishes itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertTrue(finish.isFinishing());
	}

	@Test
	public void anEmptyAmountSendsZeroAndTheClearKeyResetsTheHint() {
		MainActivity main = Kiosk.register("1005", "2005");
		PurchaseAmountTakeDialog amount = amountDialog(main, "5550300002");
		TextView entry = (TextView) amount.findViewById(R.id.Code);
		// The hint is blanked first, so the next check shows that clear sets it to 0.0 and does
		// not just keep the layout's value.
		entry.setHint("");
		amount.findViewById(R.id.clear).performClick();
		assertEquals("0.0", entry.getHint().toString());
		amount.findViewById(R.id.submit).performClick();
		// An empty entry is submitted as the string 0.
		assertEquals("0", Kiosk.started(FinishPActivity.class, main).getStringExtra("amount"));
	}

	@Test
	public void theFlipDialogOpensTheKeypadWhenTurnedAndEndsOnCancelCloseOrAfterTwentyFiveSeconds() {
		MainActivity main = Kiosk.register("1005", "2005");
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// A shadow accelerometer is added so the orientation listener has a sensor to register
		// with. The listener checks further down rely on this.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		Dialog flip = confirm(main, "5550300003", "#e53935");
		// An orientation of 120 degrees counts as the device being turned over: the flip dialog
		// closes and the keypad opens.
		main.myOrientationEventListener.onOrientationChanged(120);
		assertFalse(flip.isShowing());
		assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseAmountTakeDialog);

		flip = confirm(main, "5550300003", "#e53935");
		flip.findViewById(R.id.TextCancel).performClick();
		assertFalse(flip.isShowing());
		flip = confirm(main, "5550300003", "#e53935");
		flip.findViewById(R.id.closebutton).performClick();
		assertFalse(flip.isShowing());
		flip = confirm(main, "5550300003", "#e53935");
		// While the flip dialog is showing, a sensor listener is registered. After the 25-second
		// timeout that listener is removed and the keypad entry is cleared.
		assertFalse(shadowOf(sensors).getListeners().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		assertFalse(flip.isShowing());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		assertEquals("", text(main, R.id.Code));
	}

	@Test
	public void purchaseErrorsAreToldAndClose() {
		Kiosk.register("1005", "2005");
		Intent purchase = new Intent(Kiosk.app(), FinishPActivity.class)
				.putExtra("phone", "555-030-00041").putExtra("amount", "5").putExtra("internet", true);
		FinishPActivity finish = Robolectric.buildActivity(FinishPActivity.class, purchase).setup().get();
		Kiosk.idle();
		assertEquals("Invalid mobile number! , submission failed.", ShadowToast.getTextOfLatestToast());
		assertTrue(finish.isFinishing());

		PreferenceConnector.writeString(Kiosk.app(), "key", "0000-0000");
		// The same intent is reused with a valid number, so this time only the unknown serial set
		// above causes the failure.
		finish = Robolectric.buildActivity(FinishPActivity.class, purchase.putExtra("phone", "555-030-0004")).setup().get();
		Kiosk.idle();
		assertEquals("Invalid serial! , submission failed.", ShadowToast.getTextOfLatestToast());
		assertTrue(finish.isFinishing());

		// stored purchases sent in bulk are cleared once the server takes them
		PreferenceConnector.writeString(Kiosk.app(), "key", "1005-2005");
		Database db = new Database(Kiosk.app());
		// Stored purchases keep the phone and the amount in one string, separated by a colon.
		db.insertnumber(new Contact("555-030-0007:5"));
		// The key goes first of the four string arguments; the list is expected to be empty once
		// the server accepts the upload.
		new SubmitPList(Kiosk.app()).execute("1005-2005", "secnd", "", "true");
		Kiosk.idle();
		assertTrue(db.getAllnumbers().isEmpty());
	}

	@Test
	@Config(shadows = { Kiosk.ToastWithView.class, Kiosk.NetworkDown.class }, instrumentedPackages = "org.apache.http.impl.client")
	public void anOfflinePurchaseIsKeptAsPhoneAndAmount() throws Exception {
		Kiosk.register("1005", "2005");
		Kiosk.network(false);
		Intent purchase = new Intent(Kiosk.app(), FinishPActivity.class)
				.putExtra("phone", "555-030-0005").putExtra("amount", "7.25").putExtra("internet", false);
		FinishPActivity finish = Robolectric.buildActivity(FinishPActivity.class, purchase).setup().get();
		// With internet false, the screen shows the offline notice and finishes without waiting
		// for the server.
		assertEquals("Device is in offline mode, a confirmation message will be send to your phone later", text(finish, R.id.info1));
		assertTrue(finish.isFinishing());
		Database db = new Database(Kiosk.app());
		// The purchase is written in the background, so the test waits until exactly one row
		// exists before reading it.
		Kiosk.await(() -> db.getAllnumbers().size() == 1);
		assertEquals("555-030-0005:7.25", db.getAllnumbers().get(0).getPhone());
		// Claiming internet while the network is still down takes the online path, and that path
		// fails.
		finish = Robolectric.buildActivity(FinishPActivity.class, purchase.putExtra("internet", true)).setup().get();
		Kiosk.idle();
		assertEquals("Failed, purchase was not successful !", ShadowToast.getTextOfLatestToast());
		Kiosk.network(true);
	}
}
