/*
 * Runs a full-screen kiosk keypad where a customer keys in a mobile number, and the submit handler
 * routes the entry by its exact text and length. A fixed admin entry opens AdminMainActivity. Four
 * to seven characters are checked as a PIN against the server. More than eleven characters become
 * a loyalty visit, a loyalty purchase via a flip dialog, or an opt-in through FinishActivity.
 * Connectivity callbacks keep WE_HAVE_INTERNET current; it drives the offline image, is passed
 * with every submission, and on a later reconnect numbers held in the local Database are resent.
 * Preferences read through PreferenceConnector supply theme, colors, texts, key and mode flags,
 * and SetScreen reapplies them on each resume.
 */
package lime.cellular.limekioskv2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import lime.cellular.internetcheck.InternetAvailabilityChecker;
import lime.cellular.internetcheck.InternetConnectivityListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the shared InternetAvailabilityChecker in onCreate and removed in onDestroy, so
 * onInternetConnectivityChanged only reaches this activity between those two calls.
 */
public class MainActivity extends Activity implements
		InternetConnectivityListener {
	/**
	 * Connectivity as last set by onInternetConnectivityChanged or setInternet. It starts false in
	 * onCreate, so until the first callback arrives every submission carries internet=false and
	 * onResume shows the offline image.
	 */
	boolean WE_HAVE_INTERNET;
	Button one, two, three, four, five, six, seven, eight, nine, zero, submit,
			clear, backspace;
	SubmitOfflineList SubmitOffline;
	ImageView offlineimage;
	EditText punch;
	RelativeLayout layout;
	/**
	 * Static, so it is shared by every instance of this activity. The reconnect runnable hides the
	 * offline image while it is true and shows it otherwise, and isInternet logs it in place of
	 * WE_HAVE_INTERNET.
	 */
	static boolean internet = true;
	Context con;
	/**
	 * Makes the first connected callback skip the offline resend. Any connected callback sets it
	 * false, so only later reconnects resubmit stored numbers.
	 */
	boolean first = true;
	/**
	 * Dim-screen wake lock acquired in onCreate and onResume and released in onPause, so it is
	 * held only while this activity is in the foreground.
	 */
	PowerManager.WakeLock wakeLock;
	private InternetAvailabilityChecker mInternetAvailabilityChecker;
	/**
	 * Flip detector for the loyalty purchase flow. A new one is built each time the confirmation
	 * button is tapped, and dissmissListener disables whichever instance is current.
	 */
	OrientationEventListener myOrientationEventListener;

	/**
	 * super is not called, so Back never finishes the kiosk screen.
	 */
	@Override
	public void onBackPressed() {
		// clear the entry on back press
		punch.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// to keep device awake
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The screen-on flag only works while this window is visible. The wake lock has no
		// timeout, so it stays held until onPause releases it.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"MyWakelockTag");
		wakeLock.acquire();
		con = this;
		// Starts offline; the listener registered below changes this once the checker reports a
		// connection.
		WE_HAVE_INTERNET = false;
		SubmitOffline = new SubmitOfflineList(MainActivity.this);
		// requestWindowFeature must run before setContentView, or Android throws. That is why the
		// no-title and fullscreen settings come before the layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		layout = (RelativeLayout) findViewById(R.id.background);
		punch = (EditText) findViewById(R.id.Code);
		offlineimage = (ImageView) findViewById(R.id.offlineimage);
		// The digit 1 button uses the layout id Schedules. The other digits use ButtonNN ids, and
		// Buttons, Buttonc and buttonb are submit, clear and backspace.
		one = (Button) findViewById(R.id.Schedules);
		two = (Button) findViewById(R.id.Button02);
		three = (Button) findViewById(R.id.Button03);
		four = (Button) findViewById(R.id.Button04);
		five = (Button) findViewById(R.id.Button05);
		six = (Button) findViewById(R.id.Button06);
		seven = (Button) findViewById(R.id.Button07);
		eight = (Button) findViewById(R.id.Button08);
		nine = (Button) findViewById(R.id.Button09);
		zero = (Button) findViewById(R.id.Button00);
		submit = (Button) findViewById(R.id.Buttons);
		clear = (Button) findViewById(R.id.Buttonc);
		backspace = (Button) findViewById(R.id.buttonb);

		// The watcher sees every change to the entry field, including those made by the keypad
		// buttons, and it also gets the submit button.
		PhoneNumberTextWatcher tw = new PhoneNumberTextWatcher(punch, submit);
		punch.addTextChangedListener(tw);

		// Runtime permission requests exist only from API 23. The answer arrives in
		// onRequestPermissionsResult under request code 99.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(
						new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
						99);

			}
		}
		// attach listener to detect connectivity changes
		mInternetAvailabilityChecker = InternetAvailabilityChecker.getInstance();
		// Paired with removeInternetConnectivityChangeListener in onDestroy.
		mInternetAvailabilityChecker
				.addInternetConnectivityListener(MainActivity.this);

		punch.setText("");
		// TYPE_NULL keeps the soft keyboard from opening, so text comes only from the on-screen
		// keypad.
		punch.setInputType(InputType.TYPE_NULL);
		punch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The requestFocus calls in the button handlers only trigger this when the
					// field did not already have focus.
					punch.setSelection(punch.getText().length());
				}
			}
		});

		// Each digit button appends its digit to the current text and refocuses the field. The ten
		// handlers differ only in the digit.
		one.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "1");
				punch.requestFocus();

			}
		});
		two.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "2");
				punch.requestFocus();

			}
		});
		three.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "3");
				punch.requestFocus();
			}
		});
		four.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "4");
				punch.requestFocus();
			}
		});
		five.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "5");
				punch.requestFocus();

			}
		});
		six.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "6");
				punch.requestFocus();

			}
		});
		seven.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "7");
				punch.requestFocus();

			}
		});
		eight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "8");
				punch.requestFocus();

			}
		});
		nine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "9");
				punch.requestFocus();

			}
		});
		zero.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText(punch.getText() + "0");
				punch.requestFocus();

			}
		});
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				punch.setText("");
				punch.requestFocus();

			}
		});

		backspace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops the last character of the text as shown, so "5551" becomes "555". An empty
				// field is left as it is and only refocused.
				String entry = punch.getText().toString();
				if (entry.length() > 0) {
					punch.setText(entry.substring(0, entry.length() - 1));
				}
				punch.requestFocus();
			}
		});

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built before routing, so the phone text and connectivity are captured when
				// submit is pressed. The opt-in paths start this intent later with those values.
				final Intent myIntent = new Intent(MainActivity.this,
						FinishActivity.class);
				myIntent.putExtra("phone", punch.getText().toString());
				myIntent.putExtra("internet", WE_HAVE_INTERNET);
				// Routing uses the exact entry. The admin text is checked first, then 4 to 7
				// characters as a PIN, then more than 11 as a number. Entries of 0–3 or 8–11
				// characters fall through to the invalid-number branch.
				if (punch.getText().toString().equalsIgnoreCase("220-220-")) { // check a password for Admin Menu
					final Intent intent = new Intent(MainActivity.this,
							AdminMainActivity.class);
					startActivity(intent);
					return;
				} else if (punch.getText().toString().length() < 8 && punch.getText().toString().length() > 3) {
					// Both PIN steps are server calls, so this path needs a connection.
					if (isInternet()) {
						// The stored key is passed to LivePinCheck here and, on a match, to
						// DownloadFirstRun.
						String s = PreferenceConnector.readString(MainActivity.this, "key",
								"00000");
						Log.d("Pincode mode check.", "PIN entered");
						// Two-stage check. Only a "200" status from LivePinCheck leads to
						// comparing the entry with the stored pincode. A match runs
						// DownloadFirstRun, and its own "200" plus a second pincode match opens
						// SendTextActivity.
						LivePinCheck pinCheck = new LivePinCheck(con) {
							@Override
							protected void onPostExecute(String pinStatus) {
							super.onPostExecute(pinStatus);
							// 200 response code from live server and the pincode matches then allow admin menu option
							if (pinStatus.equalsIgnoreCase("200")) {
								String pincode = PreferenceConnector.readString(MainActivity.this, "pincode", "00000");
								Log.d("Pincode mode.", "PIN loaded");
								// Reads the entry as it is when the check finishes, not when
								// submit was pressed, so keys pressed during the request change
								// the outcome.
								if (punch.getText().toString().equalsIgnoreCase(pincode)) {
									DownloadFirstRun download = new DownloadFirstRun(con) {
										@Override
										protected void onPostExecute(String registerStatus) {
										super.onPostExecute(registerStatus);
										// Compares the entry with the pincode read again after the
										// download. Both comparisons must pass before
										// SendTextActivity opens.
										if (registerStatus
												.equalsIgnoreCase("200") && punch.getText().toString().equalsIgnoreCase(PreferenceConnector.readString(MainActivity.this, "pincode", "abcdef"))) {
											Intent intent = new Intent(MainActivity.this, SendTextActivity.class);
											startActivity(intent);
										}
										}
									};
									download.execute(s);
								} else {
									Toast.makeText(MainActivity.this, "Incorrect PIN code", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(MainActivity.this, "Cannot reach server, Connection Timeout !", Toast.LENGTH_SHORT).show();
							}
							}
						};
						Toast.makeText(MainActivity.this, "Sending request to Server", Toast.LENGTH_SHORT).show();
						pinCheck.execute(s);

					} else {

						Toast.makeText(MainActivity.this, "Device must be connected to the internet to Access this menu", Toast.LENGTH_SHORT).show();
					}

				} else if (punch.getText().toString().length() > 11) {

					// Only "Loyalty" takes the loyalty branches. Any other value, including the
					// "none" fallback, takes the opt-in path.
					String type = PreferenceConnector.readString(MainActivity.this, "type", "none");

					if (type.equalsIgnoreCase("Loyalty")) {
						String punchtype = PreferenceConnector.readString(MainActivity.this, "punchtype", "none");
						// "Visits" submits a visit once the confirmation is accepted. Any other
						// punch type shows the same confirmation and then the flip-to-purchase
						// dialog.
						if (punchtype.equalsIgnoreCase("Visits")) {
							Log.d("wE ARE IN VISIT", "PUNCH TYPE VISIT");
							String mode = PreferenceConnector.readString(MainActivity.this, "demomode", "no");
							if (mode.equalsIgnoreCase("no")) { // demo mode off: show the visit confirmation
								// The confirmation shows the entered number and the info3 text,
								// and its button is what submits the visit.
								final View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog, null);
								TextView thanks = (TextView) dialogView.findViewById(R.id.thanks);
								thanks.setText(punch.getText().toString());
								TextView uid = (TextView) dialogView.findViewById(R.id.uid);
								uid.setText(PreferenceConnector.readString(MainActivity.this, "info3", "By clicking this option confirm, you are making sure that you want to opt in your mobile #"));
								final Dialog a = new Dialog(MainActivity.this);
								a.requestWindowFeature(Window.FEATURE_NO_TITLE);
								a.setContentView(dialogView);
								Button close = (Button) dialogView.findViewById(R.id.MenuButton);
								RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.dialogtop);
								// Normalizes the stored rgb value to #RRGGBB. A value without a
								// leading # gets one, and only the first seven characters are
								// kept: "ffde00" becomes "#ffde00" and "#ffde00ff" becomes
								// "#ffde00". parseColor then reads it as an opaque color. The same
								// steps recur for every dialog header and in SetScreen.
								String color = PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
								if (!color.substring(0, 1).equalsIgnoreCase("#")) {
									color = "#" + PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
								}
								color = color.substring(0, 7);
								Log.d("color in", color);
								layout.setBackgroundColor(Color.parseColor(color));
								close.setOnClickListener(new android.view.View.OnClickListener() {
									@Override
									public void onClick(View v) {
										a.dismiss();
										// The number is captured and the field cleared before the
										// async submit, so the keypad is free for the next
										// customer while the request runs.
										final String phonedata = punch.getText().toString();
										punch.setText("");
										SubmitVList visit = new SubmitVList(MainActivity.this) {
										@Override
										protected void onPostExecute(String res) {
										super.onPostExecute(res);
										// iShowScore is fixed true, so parsing and the result
										// dialogs always follow a response.
										Boolean iShowScore = true;
										Log.d("My response.....", res);
										Toast.makeText(MainActivity.this, "Submission Complete", Toast.LENGTH_SHORT).show();
										Log.d("DEALLLLLLLLLLLLLLLLLL", "DEALLLLL");
										punch.setText("");
										if (iShowScore) {
											// Defaults used when the response gives empty values:
											// zero punches and a goal of 5.
											String ps = "0";
											String gl = "5";
											try {

												// Reads punchStatus and goal from the first element
												// of the mobiles array. A missing array, element or
												// field throws and moves on to the error readers
												// below.
												JSONObject json = new JSONObject(res);
												JSONArray member = json.getJSONArray("mobiles");

												for (int i = 0; i < 1; i++) {
													JSONObject c = member.getJSONObject(i);
													ps = c.getString("punchStatus");
													gl = c.getString("goal");

												}

											} catch (JSONException e) {
												e.printStackTrace();
												// no score in the response: show the server error or the offline notice
												try {
													JSONObject json = new JSONObject(res);
													JSONArray member = json.getJSONArray("mobiles");
													for (int i = 0; i < 1; i++) {
														JSONObject c = member.getJSONObject(i);
														String message1 = c.getString("err");
														Toast cancel = Toast.makeText(MainActivity.this, message1 + "! , submission failed.", Toast.LENGTH_LONG);
														// Enlarges the toast text to 18 by taking the first
														// child of its default view as the message TextView.
														ViewGroup group = (ViewGroup) cancel.getView();
														TextView messageTextView = (TextView) group.getChildAt(0);
														messageTextView.setTextSize(18);
														cancel.show();
													}
													// Returning here skips the score dialog, so nothing
													// but the error toast follows a server error.
													return;

												} catch (JSONException e2) {
													try {
														JSONObject json = new JSONObject(res);
														String message1 = json.getString("err");
														Toast cancel = Toast.makeText(MainActivity.this, message1 + "! , submission failed.", Toast.LENGTH_LONG);
														ViewGroup group = (ViewGroup) cancel.getView();
														TextView messageTextView = (TextView) group.getChildAt(0);
														messageTextView.setTextSize(18);
														cancel.show();
														return;
													} catch (JSONException e3) {
														// With no connection, a response that cannot be
														// parsed shows the deferred-points notice. Online,
														// it is reported as a failure with the raw response
														// appended.
														if (WE_HAVE_INTERNET) {
															Toast.makeText(MainActivity.this, "Submission failed !" + res, Toast.LENGTH_SHORT).show();
														} else {
															Toast cancel = Toast.makeText(MainActivity.this, "Thank you! Your points will be added once the tablet is back online.", Toast.LENGTH_LONG);
															ViewGroup group = (ViewGroup) cancel.getView();
															TextView messageTextView = (TextView) group.getChildAt(0);
															messageTextView.setTextSize(18);
															cancel.show();
														}
														e3.printStackTrace();
														return;
													}
												}
											}
											// Empty strings from the server fall back to the same
											// defaults as a failed read, so "" goal becomes 5.
											if (ps.equalsIgnoreCase(""))
												ps = "0";

											if (gl.equalsIgnoreCase(""))
												gl = "5";

											// A score dialog appears only when online and with a
											// punch count other than "0". Offline or a zero count
											// shows the offlinepunch dialog instead.
											if (isInternet() && !ps.equalsIgnoreCase("0")) {

												// Goals above 10 use the largepunch layout with only
												// the text count. Goals up to 10 use the punch
												// layout with stars drawn by setStars.
												int number = Integer.parseInt(gl);
												if (number > 10) {
													final Dialog dialog;
													View textEntryView = LayoutInflater.from(MainActivity.this).inflate(R.layout.largepunch, null);
													TextView thanks = (TextView) textEntryView.findViewById(R.id.thanks);
													thanks.setText(ps + " out of " + gl);
													dialog = new Dialog(MainActivity.this);
													dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													dialog.setContentView(textEntryView);

													Display getOrient = getWindowManager().getDefaultDisplay();
													Window window = dialog.getWindow();
													window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
													window.setGravity(Gravity.CENTER);
													int width = getOrient.getWidth();
													int height = getOrient.getHeight();
													// Sizes are in pixels. Portrait leaves 200 off the
													// width and 700 off the height, landscape 500 and
													// 100. For example, a 1200×1920 portrait screen
													// gives a 1000×1220 dialog.
													if (height > width) {
														dialog.getWindow().setLayout(width - 200, height - 700);
													} else {
														dialog.getWindow().setLayout(width - 500, height - 100);
													}
													dialog.show();
													// The dialog closes itself after 4 seconds. The
													// dismiss listener removes the pending runnable, so
													// a manual close does not leave it queued, and it
													// clears the entry either way.
													final Handler handler = new Handler();
													final Runnable runnable = new Runnable() {
														@Override
														public void run() {
															if (dialog.isShowing()) {
																if (dialog != null) {
																	dialog.dismiss();
																}
															}
														}
													};
													dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
														@Override
														public void onDismiss(DialogInterface dialog) {
															if (handler != null) {
																handler.removeCallbacks(runnable);
															}
															punch.setText("");
														}
													});
													handler.postDelayed(runnable, 4000);
												} else {

													final Dialog dialog;
													View textEntryView = LayoutInflater.from(MainActivity.this).inflate(R.layout.punch, null);
													TextView thanks = (TextView) textEntryView.findViewById(R.id.thanks);
													thanks.setText(ps + " out of " + gl);
													setStars(textEntryView, ps, gl);
													dialog = new Dialog(MainActivity.this);
													dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
													dialog.setContentView(textEntryView);
													Button purchase_now = (Button) textEntryView.findViewById(R.id.purchase_now);
													RelativeLayout layout = (RelativeLayout) textEntryView.findViewById(R.id.dialogtop);
													String color = PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
													if (!color.substring(0, 1).equalsIgnoreCase("#")) {
														color = "#" + PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
													}
													color = color.substring(0, 7);
													Log.d("color in", color);
													layout.setBackgroundColor(Color.parseColor(color));
													final Handler handler = new Handler();
													int number2 = Integer.parseInt(gl);
													Display getOrient = getWindowManager().getDefaultDisplay();
													Window window = dialog.getWindow();
													window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
													window.setGravity(Gravity.CENTER);
													int width = getOrient.getWidth();
													int height = getOrient.getHeight();
													// In portrait the height margin shrinks as the goal
													// grows: 600 for goals of 6–10, 700 for 2–5. A goal
													// of 1 or less keeps WRAP_CONTENT.
													if (height > width) {
														if (number2 > 10)
															window.setLayout(width - 200, height - 500);
														else if (number2 > 5)
															window.setLayout(width - 200, height - 600);
														else if (number2 > 1)
															window.setLayout(width - 200, height - 700);

													} else {
														window.setLayout(width - 500, height - 100);
													}

													dialog.show();
													final Runnable runnable = new Runnable() {
														@Override
														public void run() {
															if (dialog.isShowing()) {
																dialog.dismiss();
															}
														}
													};

													dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
														@Override
														public void onDismiss(DialogInterface dialog) {
															handler.removeCallbacks(runnable);
															punch.setText("");
														}
													});
													handler.postDelayed(runnable, 4000);

												}
											} else {
												// Shown when offline or when no punch was counted.
												// It has the same header color, sizing and 4-second
												// auto-dismiss as the score dialogs.
												View righttextEntryView = LayoutInflater.from(MainActivity.this).inflate(R.layout.offlinepunch, null);
												final Dialog dialog = new Dialog(MainActivity.this);
												dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dialog.setContentView(righttextEntryView);
												Button purchase_now = (Button) righttextEntryView.findViewById(R.id.purchase_now);
												RelativeLayout layout = (RelativeLayout) righttextEntryView.findViewById(R.id.dialogtop);
												String color = PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
												if (!color.substring(0, 1).equalsIgnoreCase("#")) {
													color = "#" + PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
												}
												color = color.substring(0, 7);
												Log.d("color in", color);
												layout.setBackgroundColor(Color.parseColor(color));
												Display getOrient = getWindowManager().getDefaultDisplay();
												Window window = dialog.getWindow();
												window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
												window.setGravity(Gravity.CENTER);
												int width = getOrient.getWidth();
												int height = getOrient.getHeight();
												if (height > width) {
													window.setLayout(width - 200, height - 700);
												} else {
													window.setLayout(width - 500, height - 100);
												}
												dialog.show();

												final Handler handler = new Handler();
												final Runnable runnable = new Runnable() {
													@Override
													public void run() {
														if (dialog.isShowing()) {
															dialog.dismiss();
														}
													}
												};
												dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
													@Override
													public void onDismiss(DialogInterface dialog) {
														handler.removeCallbacks(runnable);
														punch.setText("");

													}
												});
												handler.postDelayed(runnable, 4000);
											}
										}
										}
										};

										// The arguments are the stored key, the captured number,
										// and connectivity as the string "true" or "false".
										String s = PreferenceConnector.readString(MainActivity.this, "key", "00000");
										visit.execute(s, phonedata, String.valueOf(WE_HAVE_INTERNET));
									}
								});

								Display getOrient = getWindowManager().getDefaultDisplay();
								Window window = a.getWindow();
								window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
								window.setGravity(Gravity.CENTER);
								int width = getOrient.getWidth();
								int height = getOrient.getHeight();
								if (height > width) {
									a.getWindow().setLayout(width - 200, height - 400);
								} else {
									a.getWindow().setLayout(width - 400, height - 100);
								}
								a.show();
							} else {
								Toast.makeText(MainActivity.this, "App running in demo mode !", Toast.LENGTH_SHORT).show();
							}

							Log.d("this is visit", "visitttttt");
						}

						else {

							// Same confirmation as the visit path, but its button leads to the
							// flip dialog instead of submitting.
							final View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog, null);
							TextView thanks = (TextView) dialogView.findViewById(R.id.thanks);
							thanks.setText(punch.getText().toString());
							TextView uid = (TextView) dialogView.findViewById(R.id.uid);
							uid.setText(PreferenceConnector.readString(MainActivity.this, "info3", "By clicking this option confirm, you are making sure that you want to opt in your mobile #"));
							final Dialog a = new Dialog(MainActivity.this);
							a.requestWindowFeature(Window.FEATURE_NO_TITLE);
							a.setContentView(dialogView);
							Button close = (Button) dialogView.findViewById(R.id.MenuButton);
							RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.dialogtop);
							String color = PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
							if (!color.substring(0, 1).equalsIgnoreCase("#")) {
								color = "#" + PreferenceConnector.readString(MainActivity.this,
										"rgb", "ffde00");
							}
							color = color.substring(0, 7);
							Log.d("color in", color);
							layout.setBackgroundColor(Color.parseColor(color));
							close.setOnClickListener(new android.view.View.OnClickListener() {
								@SuppressLint("NewApi")
								@Override
								public void onClick(View v) {
									// The flip dialog waits up to 25 seconds. Tapping the thanks
									// text or flipping the device opens the purchase dialog, while
									// Cancel, the close button or the timeout return to the
									// keypad.
									a.dismiss();
									View righttextEntryView = LayoutInflater.from(MainActivity.this).inflate(R.layout.fllipdialog,
											null);
									final Dialog f = new Dialog(MainActivity.this);
									f.requestWindowFeature(Window.FEATURE_NO_TITLE);
									f.setContentView(righttextEntryView);
									TextView learnMore = (TextView) righttextEntryView.findViewById(R.id.thanks);
									TextView cancel = (TextView) righttextEntryView.findViewById(R.id.TextCancel);
									Button closebutton = (Button) righttextEntryView.findViewById(R.id.closebutton);
									final Handler handler = new Handler();
									final Runnable runnable = new Runnable() {
										@Override
										public void run() {
											// On timeout, the flip listener is disabled before
											// dismissing, so a later flip cannot open a purchase
											// dialog after the entry is cleared.
											if (f.isShowing()) {
												dissmissListener();
												f.dismiss();
												punch.setText("");
											}
										}
									};
									learnMore.setOnClickListener(new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// Order matters: purchase_amount_dialog reads the
											// entry field, so it must run before the field is
											// cleared here.
											dissmissListener();
											handler.removeCallbacks(runnable);
											purchase_amount_dialog();
											punch.setText("");
											f.dismiss();

										}
									});
									cancel.setText(Html.fromHtml("<u>Cancel</u>"));
									cancel.setOnClickListener(new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dissmissListener();
											punch.setText("");
											f.dismiss();
											handler.removeCallbacks(runnable);

										}
									});
									closebutton.setOnClickListener(new android.view.View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dissmissListener();
											// Turns system auto-rotate back on if possible. When
											// it is on, the activity follows the sensor again.
											if (enableAutoRotate())
												setRequestedOrientation(
														ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
											punch.setText("");
											f.dismiss();

											handler.removeCallbacks(runnable);

										}
									});

									f.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											handler.removeCallbacks(runnable);
											punch.setText("");
										}
									});
									handler.postDelayed(runnable, 25000);
									// Built fresh for each flip dialog. The previous instance is
									// only disabled through dissmissListener when its dialog ends.
									myOrientationEventListener = new OrientationEventListener(MainActivity.this, SensorManager.SENSOR_DELAY_NORMAL) {

										@Override
										public void onOrientationChanged(int orientation) {

											// flipping the tablet towards the customer opens the purchase dialog
											if (orientation >= 80 && orientation <= 235) {
												// Readings from 80 to 235 degrees count as a flip.
												// ORIENTATION_UNKNOWN (-1, device flat) and readings
												// outside that range do not. Disabling first keeps
												// repeated sensor events from opening several
												// purchase dialogs.
												dissmissListener();
												handler.removeCallbacks(runnable);
												purchase_amount_dialog();
												punch.setText("");
												f.dismiss();
											}
										}
									};

									// Without orientation support the flip never fires, so only
									// the on-screen text opens the purchase dialog.
									if (myOrientationEventListener.canDetectOrientation() == true) {

										myOrientationEventListener.enable();

									} else {
										Toast.makeText(MainActivity.this, "Can't detect flip on this device, Click on Thankyou!", Toast.LENGTH_LONG).show();
									}
									Display getOrient = getWindowManager().getDefaultDisplay();
									Window window = f.getWindow();
									window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
									window.setGravity(Gravity.CENTER);
									int width = getOrient.getWidth();
									int height = getOrient.getHeight();
									if (height > width) {
										f.getWindow().setLayout(width - 200, height - 300);
									} else {
										f.getWindow().setLayout(width - 300, height - 50);
									}
									// Outside touches do not close this dialog. It ends through
									// its own controls, the flip or the 25-second timeout.
									f.setCanceledOnTouchOutside(false);
									f.show();

								}
							});
							Display getOrient = getWindowManager().getDefaultDisplay();
							Window window = a.getWindow();
							window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
							window.setGravity(Gravity.CENTER);
							int width = getOrient.getWidth();
							int height = getOrient.getHeight();
							if (height > width) {
								a.getWindow().setLayout(width - 200, height - 400);
							} else {
								a.getWindow().setLayout(width - 400, height - 200);
							}
							a.show();
						}

					} else { // Not loyalty
						// Opt-in path. With popup set to "true", the confirmation must be accepted
						// before FinishActivity starts. Otherwise FinishActivity starts at once
						// and the field is cleared.
						Toast.makeText(MainActivity.this, "optin in progress!", Toast.LENGTH_SHORT).show();
						String popup = PreferenceConnector.readString(MainActivity.this, "popup", "false");
						if (popup.equalsIgnoreCase("true")) {
							final View dialogView = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog, null);
							TextView thanks = (TextView) dialogView.findViewById(R.id.thanks);
							thanks.setText(punch.getText().toString());
							TextView uid = (TextView) dialogView.findViewById(R.id.uid);
							uid.setText(PreferenceConnector.readString(MainActivity.this, "info3", "By clicking this option confirm, you are making sure that you want to opt in your mobile #"));
							final Dialog b = new Dialog(MainActivity.this);
							b.requestWindowFeature(Window.FEATURE_NO_TITLE);
							b.setContentView(dialogView);
							Button close = (Button) dialogView.findViewById(R.id.MenuButton);
							RelativeLayout layout = (RelativeLayout) dialogView.findViewById(R.id.dialogtop);
							String color = PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
							if (!color.substring(0, 1).equalsIgnoreCase("#")) {
								color = "#" + PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
							}
							color = color.substring(0, 7);
							Log.d("color in", color);
							layout.setBackgroundColor(Color.parseColor(color));
							close.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Log.e("Finish Activity called", "Now");
									// myIntent holds the number and connectivity captured when
									// submit was pressed, not when this button is tapped.
									startActivity(myIntent);
									b.dismiss();
								}
							});
							Display getOrient = getWindowManager().getDefaultDisplay();
							Window window = b.getWindow();
							window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
							window.setGravity(Gravity.CENTER);
							int width = getOrient.getWidth();
							int height = getOrient.getHeight();
							if (height > width) {
								b.getWindow().setLayout(width - 200, height - 400);
							} else {
								b.getWindow().setLayout(width - 400, height - 100);
							}
							b.show();
						} else {
							Toast.makeText(MainActivity.this, "Submission in progress!", Toast.LENGTH_SHORT).show();
							startActivity(myIntent);
							punch.setText("");
						}
					}

				} else {
					// Only entries of 0–3 characters reach here with fewer than 7, so those are
					// cleared. Entries of 8–11 characters are kept for correction.
					if (punch.getText().toString().length() < 7) // Auto clear the edit text if length is less than 7
						punch.setText("");
					Toast.makeText(MainActivity.this, "Please enter valid number first !", Toast.LENGTH_SHORT).show();
				}

			}

			// Builds the purchase dialog from the current entry, the normalized rgb color and the
			// connectivity flag, then clears the field. Callers must invoke it before clearing the
			// entry themselves. The soft keyboard is hidden and kept hidden, and the dialog is the
			// screen size less 200 pixels each way.
			private void purchase_amount_dialog() {

				String color = PreferenceConnector.readString(MainActivity.this, "rgb", "ffde00");
				if (!color.substring(0, 1).equalsIgnoreCase("#")) {
					color = "#" + PreferenceConnector.readString(MainActivity.this,
							"rgb", "ffde00");
				}
				color = color.substring(0, 7);
				Log.d("color in", color);

				final Dialog d = new PurchaseAmountTakeDialog(MainActivity.this, punch.getText().toString(), color, WE_HAVE_INTERNET
				);
				punch.setText("");
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Display getOrient = getWindowManager().getDefaultDisplay();
				Window window = d.getWindow();
				window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
				window.setGravity(Gravity.CENTER);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(d.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				int width = getOrient.getWidth();
				int height = getOrient.getHeight();
				d.getWindow().setLayout(width - 200, height - 200);
				d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				d.show();
			}
		});

	}

	@Override
	public void onInternetConnectivityChanged(boolean isConnected) {
		// The image is hidden first and shown again only on the offline branch, so a connected
		// callback leaves it hidden until the posted runnable runs.
		offlineimage = (ImageView) findViewById(R.id.offlineimage);
		offlineimage.setVisibility(View.INVISIBLE);
		if (isConnected) {

			offlineimage.setVisibility(View.INVISIBLE);
			Log.d("NEW Internet........", "YESSSSSSSSS");
			WE_HAVE_INTERNET = true;

			// A Database is opened on every connected callback and closed after any resend has
			// been started.
			Database db = new Database(con);
			// The first connected callback only clears first. Each later one updates the image and
			// resends stored numbers.
			if (first == false) {

				// The posted update takes the image state from the static internet flag, not from
				// isConnected.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if (internet) {
							offlineimage.setVisibility(View.INVISIBLE);
						} else {
							offlineimage.setVisibility(View.VISIBLE);
						}
					}
				});

				// resend the numbers stored while offline
				if (db.getAllnumbers().size() > 0) {
					Log.d("Internet........", "Some numbers" + db.getAllnumbers().size());
					SubmitList subl = new SubmitList(MainActivity.this.con);
					Log.d("Deleting offline list..", subl.execute(PreferenceConnector.readString(MainActivity.this, "key", "00000"), "secnd", String.valueOf(WE_HAVE_INTERNET)).toString());
				}
			}
			first = false;
			db.close();
		} else {
			offlineimage.setVisibility(View.VISIBLE);
			WE_HAVE_INTERNET = false;
			Log.d("NEW Internet........", "NOOOOO");
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Matches the storage request from onCreate. A denial or an empty result, which means the
		// request was interrupted, only shows a toast; a grant needs no action.
		switch (requestCode) {
			case 99: {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				} else {
					Toast.makeText(MainActivity.this, "Permission denied to write your External storage! Theme cannot be applied.", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	/**
	 * Scans the running services for one whose class name equals serviceClass, and returns false
	 * when none match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The "blue" preference holds a theme name. blue, green, pink, purple, yellow and bw pick
	 * drawables, and RGB (the fallback when unset) uses the normalized rgb color. Any other value
	 * leaves the background unchanged. Tagline, footer and logo are then loaded from preferences.
	 */
	public void SetScreen() {
		layout = (RelativeLayout) findViewById(R.id.background);
		String coloring = PreferenceConnector.readString(MainActivity.this,
				"blue", "RGB");
		Log.d("main theme SET SCREEN", coloring);
		if (coloring.equalsIgnoreCase("blue")) {
			layout.setBackgroundResource(R.drawable.kisokbg);
		}
		if (coloring.equalsIgnoreCase("green")) {
			layout.setBackgroundResource(R.drawable.kiosikgreen);
		}
		if (coloring.equalsIgnoreCase("pink")) {
			layout.setBackgroundResource(R.drawable.kiosikpink);
		}
		if (coloring.equalsIgnoreCase("purple")) {
			layout.setBackgroundResource(R.drawable.kiosikpurple);
		}
		if (coloring.equalsIgnoreCase("yellow")) {
			layout.setBackgroundResource(R.drawable.kiosikyellow);
		}
		if (coloring.equalsIgnoreCase("bw")) {
			layout.setBackgroundResource(R.drawable.kiosikbw);
		}

		String color = PreferenceConnector.readString(MainActivity.this, "rgb",
				"ffde00");
		if (!color.substring(0, 1).equalsIgnoreCase("#")) {
			color = "#" + PreferenceConnector.readString(MainActivity.this,
					"rgb", "ffde00");
		}
		color = color.substring(0, 7);
		Log.d("color in", color);

		if (coloring.equalsIgnoreCase("RGB")) {
			layout.setBackgroundColor(Color.parseColor(color));
		}

		TextView slogan = (TextView) findViewById(R.id.subscribers);
		String taglineText = PreferenceConnector.readString(MainActivity.this,
				"tagline", "Enter your mobile number to join!");
		slogan.setText(taglineText);
		TextView footer = (TextView) findViewById(R.id.copyright);
		String footerText = PreferenceConnector.readString(MainActivity.this,
				"footer", " SMS Kiosk ALL RIGHTS RESERVED");
		footer.setText(footerText);
		ImageView imageHolder;

		Bitmap bitmap;
		imageHolder = (ImageView) findViewById(R.id.imageView1);
		String path = PreferenceConnector.readString(MainActivity.this,
				"path", "");

		Log.d("picccc pathhhhhhh", path);
		// An empty path keeps the current image. A file that cannot be decoded makes decodeFile
		// return null, which leaves the view without an image.
		if (!path.equals("")) {
			bitmap = BitmapFactory.decodeFile(path);
			imageHolder.setImageBitmap(bitmap);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			startActivity(new Intent(this, FirstActivity.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Released on pause so the screen can turn off while the kiosk is not in front; onResume
		// reacquires it.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Each return to the keypad clears the entry and reapplies preferences through SetScreen,
		// so settings saved while away take effect. The offline image is then reset from
		// WE_HAVE_INTERNET.
		super.onResume();
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		offlineimage.setVisibility(View.INVISIBLE);
		punch.setText("");
		SetScreen();

		if (!WE_HAVE_INTERNET) {
			offlineimage.setVisibility(View.VISIBLE);
		} else {
			offlineimage.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns WE_HAVE_INTERNET. The logged value is the separate static flag.
	 */
	public boolean isInternet() {
		Log.d("Internet........", "internet is" + internet);
		return WE_HAVE_INTERNET;
	}

	public void setInternet(boolean internet_is) {
		WE_HAVE_INTERNET = internet_is;
		Log.d("Internet........", "internet set" + internet_is);
	}

	/**
	 * Goal and achieved counts are rounded from strings, so "7.6" counts as 8. Goals under 6 hide
	 * the second and third star rows, and goals under 11 hide the third. For example, ps "3" and
	 * gl "7" hide stars 8–15, set stars 1–7 to star_icon_g, then overwrite stars 1–3 with
	 * star_icon.
	 */
	private void setStars(View v, String punch, String limit) {
		LinearLayout linearLayout2 = (LinearLayout) v.findViewById(R.id.linearLayout2);
		LinearLayout linearLayout3 = (LinearLayout) v.findViewById(R.id.linearLayout3);
		Log.e("achieve:", punch);
		int goal = Math.round(Float.valueOf(limit));
		int Achieved = Math.round(Float.valueOf(punch));
		if (goal < 6) {
			linearLayout2.setVisibility(View.GONE);
			linearLayout3.setVisibility(View.GONE);
		} else if (goal < 11) {
			linearLayout3.setVisibility(View.GONE);
		}
		ImageView star1 = (ImageView) v.findViewById(R.id.star1);
		ImageView star2 = (ImageView) v.findViewById(R.id.star2);
		ImageView star3 = (ImageView) v.findViewById(R.id.star3);
		ImageView star4 = (ImageView) v.findViewById(R.id.star4);
		ImageView star5 = (ImageView) v.findViewById(R.id.star5);
		ImageView star6 = (ImageView) v.findViewById(R.id.star6);
		ImageView star7 = (ImageView) v.findViewById(R.id.star7);
		ImageView star8 = (ImageView) v.findViewById(R.id.star8);
		ImageView star9 = (ImageView) v.findViewById(R.id.star9);
		ImageView star10 = (ImageView) v.findViewById(R.id.star10);
		ImageView star11 = (ImageView) v.findViewById(R.id.star11);
		ImageView star12 = (ImageView) v.findViewById(R.id.star12);
		ImageView star13 = (ImageView) v.findViewById(R.id.star13);
		ImageView star14 = (ImageView) v.findViewById(R.id.star14);
		ImageView star15 = (ImageView) v.findViewById(R.id.star15);
		ImageView[] all = { star1, star2, star3, star4, star5, star6, star7,
				star8, star9, star10, star11, star12, star13, star14, star15 };

		// Runs up to index 14, the last of the 15 stars.
		for (int i = goal; i <= 14; i++) {
			all[i].setVisibility(View.GONE);
		}

		for (int i = 0; i < goal; i++) {
			all[i].setImageResource(R.drawable.star_icon_g);
		}

		for (int i = 0; i < Achieved; i++) {
			all[i].setImageResource(R.drawable.star_icon);
		}

	}

	/**
	 * Reads system auto-rotate, counting an unset value as on. If it is off, it tries to turn it
	 * on; that write can throw without the settings permission, and the exception is only printed.
	 * Returns the value read afterwards, so true means rotation is on now.
	 */
	public boolean enableAutoRotate() {
		boolean val = false;

		val = Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
		// Here 1 for on and 0 for off
		if (!val) {
			try {
				android.provider.Settings.System.putInt(getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 1);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		// Will return true if its on , false if its off

		return Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1) == 1;
	}

	@Override
	protected void onDestroy() {
		// Unregisters from the checker and disables any flip listener, so neither calls back into
		// a destroyed activity.
		mInternetAvailabilityChecker.removeInternetConnectivityChangeListener(MainActivity.this);
		dissmissListener();

		super.onDestroy();
	}

	private void dissmissListener() {
		// The null check covers the case where no flip dialog has been opened yet.
		if (myOrientationEventListener != null) {
			myOrientationEventListener.disable();
		}

	}
}
