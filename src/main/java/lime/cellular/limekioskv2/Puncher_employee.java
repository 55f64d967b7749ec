/*
 * Shows a numeric keypad dialog that builds a purchase amount for the given phone number and, on
 * submit, starts FinishPActivity with the phone and amount as extras. The constructor stores the
 * number, the header color and the context, which is later cast to Activity, so it must be one.
 * onCreate wires every key to onClick, and onClick edits the text field, keeping at most two
 * decimal digits. The back key and submit both call enableAutoRotate, which may write the system
 * auto-rotate setting, before forcing portrait and dismissing.
 */
package lime.cellular.limekioskv2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class Puncher_employee extends Dialog implements android.view.View.OnClickListener {

	public Activity c;
    PowerManager.WakeLock wakeLock;
    Button one, two, three, four, five, six, seven, eight, nine, zero;
    Button clear, submit, dot;
    EditText punch;
    RelativeLayout layout;
    String color =  "#ffde00",number;
    Context con;
    static ImageView  offlineimage;
    SubmitOfflineList SubmitOffline;

	/**
	 * The color string must be one Color.parseColor accepts, or onCreate throws when it applies
	 * it.
	 */
	public Puncher_employee(Context context,String numb,String col) {
		super(context);
		con = context;
		number=numb;
		color=col;
	}


	@Override
	public void onBackPressed() {
		if (enableAutoRotate()) {
			((Activity) con)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puncher_employe);
		// Touches outside the dialog are ignored, so it only closes through back or submit.
		this.setCanceledOnTouchOutside(false); 


		layout = (RelativeLayout) findViewById(R.id.head);
		punch = (EditText) findViewById(R.id.Code);
		one = (Button) findViewById(R.id.one);
		two = (Button) findViewById(R.id.two);
		three = (Button) findViewById(R.id.three);
		four = (Button) findViewById(R.id.four);
		five = (Button) findViewById(R.id.five);
		six = (Button) findViewById(R.id.six);
		seven = (Button) findViewById(R.id.seven);
		eight = (Button) findViewById(R.id.eight);
		nine = (Button) findViewById(R.id.nine);
		zero = (Button) findViewById(R.id.zero);
		submit = (Button) findViewById(R.id.submit);
		clear = (Button) findViewById(R.id.clear);
		dot=(Button) findViewById(R.id.dot);

		layout.setBackgroundColor(Color.parseColor(color));

		// Hides the soft keyboard and disables typed input, so the keypad buttons are the only way
		// to change the text.
		punch.setShowSoftInputOnFocus(false);
		punch.setInputType(InputType.TYPE_NULL);

		punch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Moves the caret to the end so the text always reads as just appended.
					punch.setSelection(punch.getText().length());
				}
			}
		});

		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		four.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		seven.setOnClickListener(this);
		eight.setOnClickListener(this);
		nine.setOnClickListener(this);
		zero.setOnClickListener(this);
		dot.setOnClickListener(this);

		clear.setOnClickListener(this);
		submit.setOnClickListener(this);

	}




	@Override
	public void onClick(View v) {

		String value=punch.getText().toString();
		int dotIndex = value.indexOf(".");

		// At most two digits may follow the decimal point; submit and clear are always allowed
		if(dotIndex>=0 && value.substring(dotIndex).length()>2 && v.getId()!=R.id.submit && v.getId()!=R.id.clear){

			Toast.makeText(con, "Cannot enter decimal value more than two (.xx)",Toast.LENGTH_SHORT).show();

		}else{
			switch (v.getId()) {
				case R.id.one:

					punch.setText(punch.getText() + "1");
					punch.requestFocus();
					break;
				case R.id.two:
					punch.setText(punch.getText() + "2");
					punch.requestFocus();
					break;
				case R.id.three:
					punch.setText(punch.getText() + "3");
					punch.requestFocus();
					break;
				case R.id.four:
					punch.setText(punch.getText() + "4");
					punch.requestFocus();
					break;
				case R.id.five:
					punch.setText(punch.getText() + "5");
					punch.requestFocus();
					break;
				case R.id.six:
					punch.setText(punch.getText() + "6");
					punch.requestFocus();
					break;
				case R.id.seven:
					punch.setText(punch.getText() + "7");
					punch.requestFocus();
					break;
				case R.id.eight:
					punch.setText(punch.getText() + "8");
					punch.requestFocus();
					break;
				case R.id.nine:
					punch.setText(punch.getText() + "9");
					punch.requestFocus();
					break;
				case R.id.clear:
					// Acts as backspace, removing the last character; on an empty field it only
					// resets the hint.
					if (value.length() > 0) {
						value = value.substring(0, value.length() - 1);
						punch.setText(value);
					} else if (value.length() <= 0) {
						punch.setHint("0.0");
					}
					punch.requestFocus();
					break;
				case R.id.zero:
					punch.setText(punch.getText() + "0");
					punch.requestFocus();
					break;
				case R.id.dot:
					// A second dot is ignored, since dotIndex is set once the field holds one.
					if (dotIndex < 0) {
						punch.setText(punch.getText() + ".");
						punch.requestFocus();
					}
					break;
				case R.id.submit:
					Intent purchaseIntent = new Intent(con, FinishPActivity.class);
					purchaseIntent.putExtra("phone", number);
					String purchase_amount = punch.getText().toString();
					// An empty field or a lone "$" is sent as "0"; otherwise every "$" is
					// stripped, so "$12.50" is sent as "12.50".
					if(purchase_amount.equalsIgnoreCase("") || purchase_amount.equalsIgnoreCase("$")){
						purchase_amount="0";
					}
					purchase_amount = purchase_amount.replace("$", "");
					purchaseIntent.putExtra("amount", purchase_amount);
					// Clears the field before leaving so a reopened dialog starts empty.
					punch.setText("");
					if (enableAutoRotate()) {
						((Activity) con)
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					con.startActivity(purchaseIntent);
					((Activity) con)
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					this.dismiss();
					break;
			}
		}


	}



	/********************** Turns auto-rotate on if it is off and reports whether it is on ************************/
	public boolean enableAutoRotate() {
		boolean flag = false;
		if (android.provider.Settings.System.getInt(
				con.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1) == 1) {
			flag = true;
		} else {
			flag = false;
		}

		if (!flag) {
			// Writing system settings needs the WRITE_SETTINGS permission; a failed write is only
			// printed, and the re-read below then returns false.
			try {
				android.provider.Settings.System
						.putInt(con.getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (android.provider.Settings.System.getInt(
				con.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 1) == 1) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

}
