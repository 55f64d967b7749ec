/*
 * Shows a keypad dialog over a coloured background where the user types a purchase amount with
 * on-screen digit, dot and backspace keys. On submit it hands that amount, the phone number and
 * the internet flag to FinishPActivity. onCreate routes every key to this dialog's onClick, which
 * edits the text field and, on submit, builds the intent. Both back navigation and submit call
 * enableAutoRotate, which may switch the system auto-rotate setting on before reporting its state.
 * The context passed in must be an Activity, because onBackPressed casts it to one.
 */
package lime.cellular.limekioskv2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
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

import androidx.annotation.RequiresApi;

public class PurchaseAmountTakeDialog extends Dialog implements android.view.View.OnClickListener {
    public Activity c;
    RelativeLayout layout;
    EditText punch;
    Button one, two, three, four, five, six, seven, eight, nine, zero, submit, clear, dot;
    String number;
    String color="#ffde00";
    boolean is_internet=false;
    PowerManager.WakeLock wakeLock;
    Context con;
    SubmitOfflineList SubmitOffline;
    static ImageView offlineimage;
    /**
     * Stores the values that onCreate and onClick use later. color must be a string that
     * Color.parseColor accepts, such as "#ffde00", or onCreate throws when it applies the colour.
     */
    public PurchaseAmountTakeDialog(Context con, String number, String color, boolean is_internet) {
        super(con);
        this.con = con;
        this.number = number;
        this.color=color;
        this.is_internet=is_internet;

    }
    @Override
    public void onBackPressed()
    {
        // The orientation request on the host Activity is reset only when auto-rotate is on, or
        // has just been turned on; the dialog is dismissed either way.
        if(enableAutoRotate())
        {
            ((Activity)con).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        dismiss();
    }

    /**
     * setShowSoftInputOnFocus, called below, exists only from API 21, which is why the method is
     * marked with this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puncher_employe);
        setCanceledOnTouchOutside(false);
        layout =(RelativeLayout) findViewById(R.id.head);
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
        dot = (Button) findViewById(R.id.dot);

        layout.setBackgroundColor(Color.parseColor(color));
        // input comes only from the on-screen keypad buttons
        punch.setShowSoftInputOnFocus(false);
        punch.setInputType(InputType.TYPE_NULL);
        punch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Moves the cursor after the last character whenever the field gains focus, so the
                // cursor sits where the keypad appends.
                if(hasFocus) {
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


    public void onClick(View v) {

        // The decimal check below uses the text as it was before this key press.
        String newVal=punch.getText().toString();

        // find the character in the string
        int idx = newVal.indexOf(".");

        //get the sub-string value using the idx (index)
        String text = "";
        // text holds the dot and everything after it, so "12.3" gives ".3".
        if(idx >= 0) {
            text = newVal.substring(idx);
        }


        // Digit and dot keys are blocked once two decimals exist. "12.34" gives ".34", length 3,
        // so the press is refused with a toast, while "12.3" gives ".3", length 2, and still
        // accepts one more digit. Clear and submit pass through, so the user can still delete or
        // finish.
        if((idx >= 0)  && (text.length() > 2) && (v.getId() != R.id.submit && v.getId() != R.id.clear) ) {
            Toast.makeText(con, "Cannot enter decimal value more than two (.xx)", Toast.LENGTH_SHORT).show();
            return;
        }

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
            case R.id.zero:
                punch.setText(punch.getText() + "0");
                punch.requestFocus();
                break;
            case R.id.dot:
                // A second dot is ignored because idx already found one in the text.
                if (idx < 0) {
                    punch.setText(punch.getText() + ".");
                    punch.requestFocus();
                }
                break;
            case R.id.clear:
                // Backspace drops the last character; on an empty field only the hint is set to
                // "0.0".
                if (newVal.length() > 0) {
                    String trimmed = newVal.substring(0, newVal.length() - 1);
                    punch.setText(trimmed);
                } else if (newVal.length() <= 0) {
                    punch.setHint("0.0");
                }
                punch.requestFocus();
                break;
            case R.id.submit:

                Intent finish=new Intent(con, FinishPActivity.class);
                finish.putExtra("phone",number);
                finish.putExtra("internet",is_internet);
                String amt_entered=punch.getText().toString();
                // An empty field or a lone "$" is sent as "0". Any "$" is then stripped, so
                // "$12.5" becomes "12.5".
                if(amt_entered.equalsIgnoreCase("") || amt_entered.equalsIgnoreCase("$") )
                {
                    amt_entered="0";
                }
                amt_entered=amt_entered.replace("$","");
                finish.putExtra("amount",amt_entered);
                // Emptying the field means a reused dialog starts from a blank amount.
                punch.setText("");
                // The dialog is dismissed only when auto-rotate ends up on; otherwise it stays
                // open while FinishPActivity starts.
                if(enableAutoRotate())
                {
                    PurchaseAmountTakeDialog.this.dismiss();
                }
                con.startActivity(finish);



                break;
            default:
                break;

        }
    }

    /**
     * Returns whether system auto-rotate is on after trying to turn it on. The setting is read
     * with a default of 1, so a missing value counts as on. When it reads 0, the method writes 1,
     * printing and otherwise ignoring any failure of that write. It then reads the setting again,
     * so the result reflects what was actually stored.
     */
    public boolean enableAutoRotate()

    {
        boolean autoRotateOn;
        autoRotateOn = (Settings.System.getInt(con.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1) == 1);
        if(!autoRotateOn)
        {
            try
            {
                // Enable autorotate
                Settings.System.putInt(con.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean currentState = (Settings.System.getInt(con.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1) == 1);
        return currentState;
    }

}
