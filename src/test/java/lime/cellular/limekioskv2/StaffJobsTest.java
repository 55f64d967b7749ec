/*
 * Covers the staff side that opens when the list's PIN is typed on the kiosk keypad: the message
 * screen with its subscriber count and 159-character limit, send-now and scheduled blasts, the
 * confirm screen, the side menus, the idle timeout, sync, history, and cancelling scheduled
 * blasts. login and pickTomorrow are shared steps. login returns the message screen only after its
 * subscriber count has loaded, and pickTomorrow must be called while the schedule picker is the
 * latest dialog. Results are checked on screen and also by querying the server with event strings
 * through Kiosk.server, which shows what was really stored.
 */
package lime.cellular.limekioskv2;

import static lime.cellular.limekioskv2.Kiosk.pref;
import static lime.cellular.limekioskv2.Kiosk.server;
import static lime.cellular.limekioskv2.Kiosk.text;
import static lime.cellular.limekioskv2.Kiosk.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {

	/**
	 * Longer than the 20-character minimum and written in plain characters, so every send path
	 * accepts it. Each test adds its own suffix so it can find its message on the server.
	 */
	static final String MESSAGE = "Lime Deli, two for one sandwiches today only";

	/** Logs in on the keypad with the list's PIN and opens the message screen it starts. */
	static SendTextActivity login() throws Exception {
		MainActivity main = Kiosk.register("1001", "2001");
		type(main, "12345");
		// The keypad groups the five typed digits as 123-45.
		assertEquals("123-45", text(main, R.id.Code));
		main.findViewById(R.id.Buttons).performClick();
		SendTextActivity send = Kiosk.open(SendTextActivity.class, main);
		// The subscriber count arrives asynchronously. Waiting for the label's suffix keeps
		// callers from reading the screen before the count is in.
		Kiosk.await(() -> text(send, R.id.subscribers).endsWith(" Subscribers."));
		return send;
	}

	/** Picks tomorrow 14:30 in the picker dialog, selects it and gives that time in GMT, to the minute. */
	static String pickTomorrow() {
		Dialog picker = ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		((TimePicker) picker.findViewById(R.id.timePicker1)).setHour(14);
		((TimePicker) picker.findViewById(R.id.timePicker1)).setMinute(30);
		// The same moment is built in the default time zone and then formatted in GMT. For
		// example, in a UTC+2 zone the picked 14:30 becomes 12:30 GMT. The seconds are never
		// zeroed, but the format stops at minutes, so they do not matter.
		tomorrow.set(Calendar.HOUR_OF_DAY, 14);
		tomorrow.set(Calendar.MINUTE, 30);
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		picker.findViewById(R.id.select).performClick();
		Kiosk.idle();
		// The string has no seconds, so callers match it as a prefix of the stored date.
		return gmt.format(tomorrow.getTime());
	}

	@Test
	public void theListsPinOpensTheMessageScreenWithKeyCountAndCounter() throws Exception {
		SendTextActivity send = login();
		assertEquals("License Key:1001-2001", text(send, R.id.thanks));
		assertEquals(" " + Kiosk.subscribers("1001-2001") + " Subscribers.", text(send, R.id.subscribers));
		// A one-element array lets the lambda hand back the count, because a local it captures
		// must be effectively final.
		String[] unknown = new String[1];
		// A key with a space in place of the dash is not a known list, and the count comes back as
		// 000.
		new SubscribersCount(send, count -> unknown[0] = count).execute("1001 2001");
		Kiosk.idle();
		assertEquals("000", unknown[0]);
		// The message box starts with an 11-character prefix, which is why the counter reads
		// 11/159.
		assertEquals("Lime Deli, ", text(send, R.id.editText1));
		assertEquals("Character Count: 11/159", text(send, R.id.TextCount));
		((EditText) send.findViewById(R.id.editText1)).setText(new String(new char[200]).replace('\0', 'a'));
		assertEquals(159, text(send, R.id.editText1).length());
		assertEquals("Character Count: 159/159", text(send, R.id.TextCount));
	}

	@Test
	public void aWrongPinOrNoNetworkKeepsStaffOut() {
		MainActivity main = Kiosk.register("1001", "2001");
		type(main, "54321");
		main.findViewById(R.id.Buttons).performClick();
		Kiosk.idle();
		assertEquals("Incorrect PIN code", ShadowToast.getTextOfLatestToast());
		assertNull(Kiosk.started(SendTextActivity.class, main));

		Kiosk.network(false);
		main.findViewById(R.id.Buttonc).performClick();
		type(main, "12345");
		main.findViewById(R.id.Buttons).performClick();
		assertEquals("Device must be connected to the internet to Access this menu", ShadowToast.getTextOfLatestToast());
		assertNull(Kiosk.started(SendTextActivity.class, main));
		Kiosk.network(true);
	}

	@Test
	public void shortOrInvalidMessagesAreRefused() throws Exception {
		SendTextActivity send = login();
		EditText msg = (EditText) send.findViewById(R.id.editText1);
		msg.setText("Too short");
		// All three send paths apply the same 20-character minimum; Too short has 9 characters.
		for (int button : new int[] { R.id.Send, R.id.Schedule, R.id.hometo }) {
			send.findViewById(button).performClick();
			assertEquals("Minimum message length 20 characters required !", ShadowToast.getTextOfLatestToast());
		}
		// The accented e fails the SMS character check, while the pound sign on the next line
		// passes it: the checker returns null for that text.
		msg.setText("Lime Deli, caf\u00e9 specials all week");
		send.findViewById(R.id.Send).performClick();
		assertEquals("Empty text or Invalid Character in the text Message !!", ShadowToast.getTextOfLatestToast());
		assertNull(SendTextActivity.checkInvalidCharactersForSMS("\u00a35 off every sandwich today"));
		// None of the refused attempts reached the finish screen.
		assertNull(Kiosk.started(SendTextFinishActivity.class, send));
	}

	@Test
	public void sendNowGoesToTheListAndItsHistory() throws Exception {
		SendTextActivity send = login();
		// The expected count is read before sending, so the finish screen's number can be compared
		// against it.
		String count = String.valueOf(Kiosk.subscribers("1001-2001"));
		((EditText) send.findViewById(R.id.editText1)).setText(MESSAGE + " at noon");
		send.findViewById(R.id.Send).performClick();
		Kiosk.idle();
		assertEquals("Message Sent successfully..", ShadowToast.getTextOfLatestToast());
		SendTextFinishActivity finish = Kiosk.open(SendTextFinishActivity.class, send);
		assertEquals("Your message is now sending to " + count + " numbers", text(finish, R.id.info1));
		assertTrue(server("ev=kioskBlastHistory&serial=1001-2001").contains(MESSAGE + " at noon"));

		finish.findViewById(R.id.closeme).performClick();
		// Closing the finish screen returns to the main screen with FLAG_ACTIVITY_CLEAR_TOP set,
		// and the bitwise test checks that flag alone.
		assertTrue((Kiosk.started(MainActivity.class, finish).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void scheduleSendsThePickedTimeInGmtAndCancelJustCloses() throws Exception {
		SendTextActivity send = login();
		((EditText) send.findViewById(R.id.editText1)).setText(MESSAGE + " at two");
		send.findViewById(R.id.Schedule).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.cancel).performClick();
		assertFalse(picker.isShowing());
		// Cancelling the picker only closes it; nothing is scheduled.
		assertNull(Kiosk.started(ScheduleTextFinishActivity.class, send));

		send.findViewById(R.id.Schedule).performClick();
		String when = pickTomorrow();
		assertEquals("Your message has been scheduled successfully", ShadowToast.getTextOfLatestToast());
		Kiosk.open(ScheduleTextFinishActivity.class, send);
		String scheduled = server("ev=kioskBlastScheduled&serial=1001-2001");
		assertTrue(scheduled, scheduled.contains("\"msg\":\"" + MESSAGE + " at two\""));
		// The test matches only the start of the date value, so any seconds the server appends do
		// not affect it.
		assertTrue(scheduled, scheduled.contains("\"date\":\"" + when));
	}

	@Test
	public void theConfirmScreenSendsSchedulesEditsAndCancels() throws Exception {
		SendTextActivity send = login();
		((EditText) send.findViewById(R.id.editText1)).setText(MESSAGE + " confirmed");
		send.findViewById(R.id.hometo).performClick();
		Intent next = Kiosk.started(ConfirmSendActivity.class, send);
		ConfirmSendActivity confirm = Robolectric.buildActivity(ConfirmSendActivity.class, next).setup().get();
		assertEquals(MESSAGE + " confirmed", text(confirm, R.id.confirm));
		assertEquals(Kiosk.subscribers("1001-2001") + " Subscribers.", text(confirm, R.id.subscribers_edit));
		confirm.findViewById(R.id.MenuButton).performClick();
		// The menu button on the confirm screen reveals the hidden side panel.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.small).getVisibility());

		confirm.findViewById(R.id.send_now).performClick();
		Kiosk.open(SendTextFinishActivity.class, confirm);
		assertTrue(server("ev=kioskBlastHistory&serial=1001-2001").contains(MESSAGE + " confirmed"));

		// A fresh confirm screen is built from the same intent for each branch, so every action
		// starts from the initial state rather than from wherever the previous one left the
		// screen.
		confirm = Robolectric.buildActivity(ConfirmSendActivity.class, next).setup().get();
		confirm.findViewById(R.id.schedule_now).performClick();
		String when = pickTomorrow();
		assertEquals("Your message has been scheduled successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(server("ev=kioskBlastScheduled&serial=1001-2001").contains("\"date\":\"" + when));

		confirm = Robolectric.buildActivity(ConfirmSendActivity.class, next).setup().get();
		confirm.findViewById(R.id.cancel_now).performClick();
		assertNotNull(Kiosk.started(MainActivity.class, confirm));
		// Cancel starts the main screen, while edit simply finishes, which goes back to the
		// message screen.
		confirm.findViewById(R.id.edit_now).performClick();
		assertTrue(confirm.isFinishing());
	}

	/**
	 * Clicks one button and asserts that it started the given screen. The screen's simple name
	 * becomes the failure message, so a failed assertion names the screen that did not open.
	 */
	static void menuOpens(Activity screen, int button, Class<?> opened) {
		screen.findViewById(button).performClick();
		assertNotNull(opened.getSimpleName(), Kiosk.started(opened, screen));
	}

	@Test
	public void theSideMenuRevealsOpensAndHides() throws Exception {
		for (Activity screen : new Activity[] { login(),
				Robolectric.buildActivity(ConfirmSendActivity.class).setup().get() }) {
			View panel = screen.findViewById(R.id.small);
			assertEquals(View.INVISIBLE, panel.getVisibility());
			screen.findViewById(R.id.MenuButton).performClick();
			assertEquals(View.VISIBLE, panel.getVisibility());
			menuOpens(screen, R.id.About, AboutActivity.class);
			menuOpens(screen, R.id.homeback, MainActivity.class);
			menuOpens(screen, R.id.historyto, HistoryActivity.class);
			menuOpens(screen, R.id.scheduleto, BlastScheduleActivity.class);
			for (int hide : new int[] { R.id.blastto, R.id.button5 }) {
				// The panel is made visible again before each hide button so that every click has
				// something to hide.
				panel.setVisibility(View.VISIBLE);
				screen.findViewById(hide).performClick();
				// Advancing a second means a hide that is not immediate still counts before the
				// check.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				assertEquals(View.INVISIBLE, panel.getVisibility());
			}
		}

		SendTextChoiceActivity choice = Robolectric.buildActivity(SendTextChoiceActivity.class).setup().get();
		menuOpens(choice, R.id.About, AboutActivity.class);
		// The choice screen's panel is still visible after a menu item is used.
		assertEquals(View.VISIBLE, choice.findViewById(R.id.small).getVisibility());
		menuOpens(choice, R.id.historyto, HistoryActivity.class);
		menuOpens(choice, R.id.scheduleto, BlastScheduleActivity.class);
		menuOpens(choice, R.id.homeback, MainActivity.class);
		// On the choice screen, both buttons that hide the panel on the other screens finish the
		// activity instead. A new instance is built for the second button because the first one
		// has already finished.
		choice.findViewById(R.id.blastto).performClick();
		assertTrue(choice.isFinishing());
		choice = Robolectric.buildActivity(SendTextChoiceActivity.class).setup().get();
		choice.findViewById(R.id.button5).performClick();
		assertTrue(choice.isFinishing());
	}

	@Test
	public void theMessageScreenClosesAfterEightySecondsWithoutATouchKeyOrTextChange() throws Exception {
		SendTextActivity send = login();
		// The idle limit is 80 seconds, and each text change or key press restarts it. After 70,
		// 70 and 70 seconds with a change between each, the screen is still open; ten more seconds
		// without input makes 80, and it finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		((EditText) send.findViewById(R.id.editText1)).append("!");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		send.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		assertFalse(send.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(send.isFinishing());
	}

	@Test
	public void syncDownloadsTheConfigurationAgainAndAnUnknownKeyIsTold() throws Exception {
		SendTextActivity send = login();
		// Making the tagline stale shows that Sync replaces it with the server's value rather than
		// leaving the stored one in place.
		PreferenceConnector.writeString(send, "tagline", "stale");
		send.findViewById(R.id.Sync).performClick();
		Kiosk.await(() -> "Text deals every Friday!".equals(pref("tagline")));
		assertEquals("\u00a9 Lime Deli 2026", pref("footer"));

		// Syncing with an unknown key reports the invalid list ID instead of updating the
		// settings.
		PreferenceConnector.writeString(send, "key", "0000-0000");
		send.findViewById(R.id.Sync).performClick();
		Kiosk.await(() -> ShadowToast.showedToast("Invalid List ID contact administrator !"));
	}

	@Test
	public void historyListsTheSentBlastsAndCloses() throws Exception {
		SendTextActivity send = login();
		// An empty third argument sends the blast now; the schedule test passes a date in that
		// position instead.
		new SendNowText(send).execute("1001-2001", MESSAGE + " in history", "");
		send.findViewById(R.id.History).performClick();
		HistoryActivity history = Kiosk.open(HistoryActivity.class, send);
		assertEquals(Color.parseColor("#1e88e5"), Kiosk.colour(history.findViewById(R.id.background)));
		ListView list = (ListView) history.findViewById(R.id.list);
		// The newest entry is expected in the last row. Passing a null convert view builds that
		// row from scratch.
		View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals(MESSAGE + " in history", text(row, R.id.id));
		// In history rows, categoryId holds the subscriber count; in schedule rows it holds an ID:
		// label.
		assertEquals(String.valueOf(Kiosk.subscribers("1001-2001")), text(row, R.id.categoryId));
		history.findViewById(R.id.CloseIt).performClick();
		assertTrue(history.isFinishing());

		PreferenceConnector.writeString(send, "key", "0000-0000");
		// Opening history with an unknown key reports a failure to load the blasts.
		Robolectric.buildActivity(HistoryActivity.class).setup();
		Kiosk.idle();
		assertEquals("Something Went Wrong getting Blast", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scheduledBlastsAreListedAndCancelled() throws Exception {
		SendTextActivity send = login();
		new SendNowText(send).execute("1001-2001", MESSAGE + " first", "2030-01-01 10:00:00");
		new SendNowText(send).execute("1001-2001", MESSAGE + " second", "2030-01-02 10:00:00");
		send.findViewById(R.id.Schedules).performClick();
		BlastScheduleActivity schedules = Kiosk.open(BlastScheduleActivity.class, send);
		ListView list = (ListView) schedules.findViewById(R.id.list);
		int rows = list.getAdapter().getCount();
		View row = list.getAdapter().getView(rows - 1, null, list);
		assertEquals(MESSAGE + " second", text(row, R.id.id));
		String id = text(row, R.id.categoryId);
		assertTrue(id.startsWith("ID:"));
		assertEquals(Color.parseColor("#1e88e5"), ((GradientDrawable) row.getBackground()).getColor().getDefaultColor());

		// In a schedule row, the copy view is the cancel control. A successful cancel removes the
		// row and the blast from the server.
		row.findViewById(R.id.copy).performClick();
		Kiosk.idle();
		assertEquals("Blast has been Canceled!", ShadowToast.getTextOfLatestToast());
		assertEquals(rows - 1, list.getAdapter().getCount());
		assertFalse(server("ev=kioskBlastScheduled&serial=1001-2001").contains(MESSAGE + " second"));

		row = list.getAdapter().getView(rows - 2, null, list);
		// substring(3) strips the ID: prefix to get the raw blast id.
		String first = text(row, R.id.categoryId).substring(3);
		// The first blast is cancelled directly on the server, so the app's own cancel then fails:
		// the error is shown and the row count stays at rows - 1.
		assertEquals("Canceled", server("ev=KioskCancelBlast&serial=1001-2001&id=" + first));
		row.findViewById(R.id.copy).performClick();
		Kiosk.idle();
		assertEquals("Something Went Wrong! Canceling Blast Schedule", ShadowToast.getTextOfLatestToast());
		assertEquals(rows - 1, list.getAdapter().getCount());
	}

	@Test
	public void validateListIdKnowsTheListsAndToldOfAnUnknownOne() throws Exception {
		Kiosk.register("1001", "2001");
		// A known list ID raises no toast, while an unknown one shows the invalid list message.
		new ValidateListID(Kiosk.app()).execute("1001-2001");
		Kiosk.idle();
		assertFalse(ShadowToast.showedToast("Invalid List ID contact administrator !"));
		new ValidateListID(Kiosk.app()).execute("0000-0000");
		Kiosk.idle();
		assertTrue(ShadowToast.showedToast("Invalid List ID contact administrator !"));
	}
}
