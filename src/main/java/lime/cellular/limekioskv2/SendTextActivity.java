/*
 * Runs a kiosk screen where a user writes a text message and either sends it at once or schedules
 * it, using SendNowText tasks that take the list key, the message and an optional GMT time.
 * onCreate does all the setup: it reads stored preferences for the license key, the length limit,
 * a greeting prefix and the theme, starts a SubscribersCount task whose result comes back through
 * onTaskCompleted, and attaches the click handlers. The send, schedule and next handlers apply the
 * same checks in the same order: at least 20 characters, then checkInvalidCharactersForSMS, then,
 * for send and schedule only, the connectivity flag captured at creation. A Handler-posted
 * runnable finishes the activity after 80 seconds with no touch, text edit or key press, and a
 * wake lock is held between resume and pause. A circular reveal shows and hides a menu panel.
 */
package lime.cellular.limekioskv2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.transition.Transition;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SendTextActivity extends Activity implements OnTaskCompleted {
    /**
     * Set only once, in onCreate, from the active network. The send and schedule handlers read
     * this stored value and do not check connectivity again.
     */
    boolean internet =true;
    /**
     * Created and first acquired in onCreate, then released in onPause and acquired again in
     * onResume.
     */
    PowerManager.WakeLock wakeLock ;

    /**
     * Subscriber count text from the latest SubscribersCount result. It is empty until that result
     * arrives, and it is passed as an extra to the finish and confirm screens.
     */
    String subsc;
    TextView tv;
    RelativeLayout mainLayout;
/**
 * Maximum message length from the "smslen" preference, 159 when none is stored. The EditText
 * length filter enforces it.
 */
int Limit;
Context con;
 /**
  * License key read from the "key" preference. onCreate treats the fallback value, used when no
  * key is stored, as an error.
  */
 String ListID;
    Button  history,Blastschedules,schedule, about, send,MenuButton,close,next,hhistory,sschedule,home,blast;
RelativeLayout layout;
    private Transition.TransitionListener mEnterTransitionListener;
    EditText msg;
    TextView serial;
    /**
     * r finishes the activity, and h posts it with the idle delay. Both are created in onCreate
     * before the first shutIdleAppCode call.
     */
    Runnable r ;
    Handler h;
    /**
     * Restarts the idle countdown. Removing the pending run before posting again keeps at most one
     * run queued, so each call moves the deadline to 80 seconds (80000 ms) after the latest
     * activity.
     */
    public void shutIdleAppCode(){
        Log.d("Shutttt IDLE","YESSSS");
        h.removeCallbacks(r);
        h.postDelayed(r, 80000);

    }
    @Override
    protected void onPause() {

        // The lock is released on every pause and acquired again on resume. The isHeld check
        // avoids the exception thrown when an unheld reference-counted lock is released.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Onresume runs right after onCreate has already acquired the lock. Without this guard,
        // that first resume would take a second count on the reference-counted lock.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }
    /**
     * Callback that SubscribersCount reports its result to. The lookup covers a call made before
     * tv is assigned. A result of "42" shows " 42 Subscribers." and is kept in subsc.
     */
    public void onTaskCompleted(String s) {
        if(tv==null)tv=(TextView)findViewById(R.id.subscribers);
          tv.setText(" "+s+" Subscribers.");
        subsc=s;

    }


    /**
     * Matches the given class name against each running service. Passing Integer.MAX_VALUE asks
     * for every running service rather than a limited number.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActiveNetworkInfo returns null when no network is active, and the null check then
        // makes internet false.
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        this.internet = network != null && network.isConnected();
        con=this;
        // Window features must be requested before setContentView, or Android throws. The same
        // holds for requestWindowFeature below.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock keeps the screen on, possibly dimmed, for as long as it is held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyWakelockTag");
        wakeLock.acquire();
        Log.d("Internet........","Killllll SERVICEEEEE");
        subsc="";

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_send_text);
        SetScreen();
        ImageButton closeme = (ImageButton) findViewById(R.id.closeme);
        closeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is the same background1 view that SetScreen stores in layout.
        mainLayout = findViewById(R.id.background1);
        h = new Handler();
        // closes the screen after the idle timeout
        r = new Runnable() {
            @Override
            public void run() {
                Log.d("killme........","OHHHHH Killed");
                finish();
            } };


        // Returning false lets the touch carry on to the views underneath, so restarting the timer
        // never swallows a tap.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                shutIdleAppCode();
                Log.d(" touched........","Canceling the Shut code");
                return false;
            }
        });

        // Starts the first countdown, so the screen closes after 80 seconds even if no one touches
        // it.
        shutIdleAppCode();


        final TextView countText=(TextView)findViewById(R.id.TextCount);

        history =(Button)findViewById(R.id.History);
        Blastschedules=(Button)findViewById(R.id.Schedules);
        schedule=(Button)findViewById(R.id.Schedule);
        send=(Button)findViewById(R.id.Send);
        next=(Button)findViewById(R.id.hometo);

        msg = (EditText)findViewById(R.id.editText1);
        // Prefills the stored name plus ", " and puts the cursor after it. With the name "Joe" the
        // field starts as "Joe, ", and those 5 characters count toward the 20-character minimum.
        msg.setText(PreferenceConnector.readString(this, "name", "") + ", ");
        msg.setSelection(msg.getText().length());
        Limit = Integer.parseInt(PreferenceConnector.readString(this, "smslen", "159"));
        countText.setText("Character Count: " + msg.getText().length()+"/"+ PreferenceConnector.readString(this, "smslen", "159"));

        // The length filter cuts off typed or pasted text past Limit, so with the default limit
        // the counter stops at 159/159. The counter's second number is read from the preference
        // again on each edit, while Limit keeps the value read here.
        msg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Limit)});
        msg.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                Log.d(" pressed........","Canceling the Shut code");
                shutIdleAppCode();
                // Every edit also restarts the idle timer, and the counter shows the new text
                // length.
                countText.setText("Character Count: " + s.length()+"/"+ PreferenceConnector.readString(SendTextActivity.this, "smslen", "159"));
            }
        });
        MenuButton=(Button)findViewById(R.id.MenuButton);
        tv = (TextView)findViewById(R.id.subscribers);

        serial=(TextView)findViewById(R.id.thanks);



        MenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(final View v) {
                // Opens the menu panel with the circular reveal.
                enterReveal(SendTextActivity.this);

            }
        });

        hhistory= (Button) findViewById(R.id.historyto);
        close=(Button)findViewById(R.id.button5);

        sschedule=(Button) findViewById(R.id.scheduleto);
        blast=(Button) findViewById(R.id.blastto);
        home=(Button) findViewById(R.id.homeback);
        about=(Button) findViewById(R.id.About);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent i = new Intent(SendTextActivity.this,AboutActivity.class);
                startActivity(i);

            }
        });
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent i = new Intent(SendTextActivity.this,MainActivity.class);
                // CLEAR_TOP: if MainActivity is already in the task, the activities above it,
                // including this one, are closed instead of a new copy being stacked on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(i);

            }
        });
        blast.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(final View v) {
                // The blast and close buttons both hide the panel by reversing the reveal.
                exitReveal();

            }
        });
        hhistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SendTextActivity.this,HistoryActivity.class);
                startActivity(i);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onClick(final View v) {
                exitReveal();

            }
        });
        sschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent i = new Intent(SendTextActivity.this,BlastScheduleActivity.class);
                startActivity(i);

            }
        });
        ListID=PreferenceConnector.readString(this, "key","00000");
        Log.d("Jsoup List ID is  ",ListID);
        serial.setText("License Key:"+ListID);
        // With no stored key, no count request starts, so the subscriber label keeps the text from
        // the layout.
        if(ListID.equalsIgnoreCase("00000")){
            Toast.makeText(this, "Error Reading Serial Code, contact administrator !", Toast.LENGTH_SHORT).show();
        }else {

            // This activity is passed both as the context and as the OnTaskCompleted listener, so
            // the count arrives in onTaskCompleted.
            new SubscribersCount(this, this).execute(ListID);
            subsc="";
            // Placeholder text, shown until the callback replaces it.
            tv.setText("waitinig subscribers... ");
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minimum length check includes the prefilled name and comma.
                if(msg.getText().toString().length()<20){
                    Toast.makeText(SendTextActivity.this, "Minimum message length 20 characters required !", Toast.LENGTH_SHORT).show();
                }else{
                // A null result means no disallowed character was found.
                if (checkInvalidCharactersForSMS(msg.getText().toString()) == null
                        && (!msg.getText().equals(""))) {

                    if(internet){
                        Toast.makeText(SendTextActivity.this,
                                "Text Sending In Progress", Toast.LENGTH_SHORT).show();
                        // The response is compared with "200" ignoring case, and any other string
                        // is treated as a failed send.
                        SendNowText send = new SendNowText(SendTextActivity.this) {
                        @Override
                        protected void onPostExecute(String response) {
                            super.onPostExecute(response);
                            Log.d("Response was ",response);
                            // Both outcomes clear the message and move on to the finish screen,
                            // and only the toast differs.
                            if(!response.equalsIgnoreCase("200")){
                                Toast.makeText(SendTextActivity.this,
                                        "Send failed, something went wrong on server!",
                                        Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(SendTextActivity.this,
                                        "Message Sent successfully..", Toast.LENGTH_SHORT).show();


                            }
                            msg.setText("");
                            Intent i = new Intent(SendTextActivity.this,SendTextFinishActivity.class);
                            // Passes the subscriber count along. It is still empty if the count
                            // request has not answered yet.
                            i.putExtra("SUBSCRIBERS",subsc);
                            startActivity(i);
                            // Finishing removes this screen from the back stack, so Back from the
                            // finish screen does not return to the sent message.
                            finish();


                        }
                        };
                        // The third argument is empty for an immediate send, and the schedule
                        // path passes a GMT timestamp in that slot.
                        send.execute(ListID, msg.getText().toString(),"");
                    }else{
                        Toast.makeText(SendTextActivity.this,"Device must be connected to Inetnet !", Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Toast.makeText(SendTextActivity.this,
                            "Empty text or Invalid Character in the text Message !!",
                            Toast.LENGTH_SHORT).show();
                }
            }}
        });
        schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(msg.getText().toString().length()<20){
                    Toast.makeText(SendTextActivity.this, "Minimum message length 20 characters required !", Toast.LENGTH_SHORT).show();
                }else{
                final Dialog dialog = new Dialog(SendTextActivity.this);
                dialog.setContentView(R.layout.picker);
                dialog.setTitle("Pick date and time");
                dialog.show();
                final DatePicker dp=(DatePicker)dialog.findViewById(R.id.datePicker1);
                // The earliest allowed date is one second before now, so today can still be picked
                // while every earlier day is blocked.
                dp.setMinDate(System.currentTimeMillis() - 1000);
                final TimePicker Tp = (TimePicker)dialog.findViewById(R.id.timePicker1);
                Button cancel=(Button)dialog.findViewById(R.id.cancel);
                // Only closes the dialog and sends nothing. The time it builds is just written to
                // the log.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Calendar  cal = Calendar.getInstance();
                        cal.set(dp.getYear(),dp.getMonth(),dp.getDayOfMonth(),Tp.getCurrentHour(),Tp.getCurrentMinute());
                        Log.d("lolololloltt", "Current Time: " + cal.getTime());
                        String sc="";
                        String year=dp.getYear()+"";
                        String month=(dp.getMonth()+1)+"";
                        // DatePicker months start at zero, hence the +1. March comes back as 2,
                        // becomes 3, and is padded to "03".
                        if(month.length()<2)month="0"+month;
                        String day=dp.getDayOfMonth()+"";
                        if(day.length()<2)day="0"+day;
                        sc=""+year+"-"+month+"-"+day;
                        Tp.clearFocus();
                        String hr=""+Tp.getCurrentHour()+"";
                        if(hr.length()<2)hr="0"+hr;
                        String min=""+Tp.getCurrentMinute()+"";
                        if(min.length()<2)min="0"+min;
                        hr+=":"+min+":00";
                        Log.d("timeeeeeee",sc+" "+hr);
                        Date date = new Date();
                        Log.d("DATEEEEE",date+"");
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                        Log.d("ttttttttt", "Current Time: " + date);
                        Log.d("ttttttttt", "GMT Time: " + sdf.format(cal.getTime()));
                        dialog.cancel();
                    }
                });
                Button select =(Button)dialog.findViewById(R.id.select);
                select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Calendar.getInstance uses the device's default time zone, so the picked
                        // date and time are read as local time and then formatted in GMT. Picking
                        // 14:30 on a device two hours ahead of GMT gives a time part that starts
                        // with 12:30.
                        Calendar  cal = Calendar.getInstance();
                        cal.set(dp.getYear(),dp.getMonth(),dp.getDayOfMonth(),Tp.getCurrentHour(),Tp.getCurrentMinute());

                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String sc=sdf.format(cal.getTime());

                        Log.d("timeeeeeee",sc);
     // The text is checked when the time is confirmed, so edits made while the dialog was open are
     // included. No length check runs here; the 20-character check ran when the dialog opened.
     if (checkInvalidCharactersForSMS(msg.getText().toString())==null && (!msg.getText().equals(""))) {

                            Toast.makeText(SendTextActivity.this, "Schedule setting in progress.. ",Toast.LENGTH_SHORT).show();
                            if(internet){
                                     SendNowText send = new SendNowText(SendTextActivity.this) {
                                   @Override
                                   protected void onPostExecute(String response) {
                                      super.onPostExecute(response);
                                    Log.d("Response was ",response);
                                     // On failure the dialog stays open, so the user can try again
                                     // or pick another time.
                                     if (!response.equalsIgnoreCase("200")) {
                                    Toast.makeText(SendTextActivity.this,
                                        "scheduled failed, something went wrong on server! Try again later",
                                        Toast.LENGTH_LONG).show();
                                                     } else {
                                    Toast.makeText(SendTextActivity.this,
                                        "Your message has been scheduled successfully", Toast.LENGTH_LONG).show();
                                    // On success the text is cleared and the schedule confirmation
                                    // screen opens. Because this activity then finishes, Back does
                                    // not return to the scheduled text.
                                    msg.setText("");
                                    Intent i = new Intent(SendTextActivity.this, ScheduleTextFinishActivity.class);
                                    startActivity(i);
                                    finish();
                                    // Also closes the picker dialog, which belongs to the activity
                                    // being finished.
                                    dialog.cancel();
                                                     }
                                      }
                                   };
                                   send.execute(ListID, msg.getText().toString(), sc);
                            }else{
                                Toast.makeText(SendTextActivity.this, "Device must be connected to Internet !", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(SendTextActivity.this,
                                    "Empty text or Invalid Character in the text Message !!",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }}
        });




        history.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SendTextActivity.this,HistoryActivity.class);
                startActivity(i);
            }
        });



        next.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
         // Uses the same two checks as send. It then hands off to ConfirmSendActivity without
         // checking connectivity and without finishing, so Back returns here with the text still
         // in place.
         if(msg.getText().toString().length()<20){
         Toast.makeText(SendTextActivity.this, "Minimum message length 20 characters required !", Toast.LENGTH_SHORT).show();
     }else{
         if (checkInvalidCharactersForSMS(msg.getText().toString()) == null
                 && (!msg.getText().equals(""))) {
             Intent i = new Intent(SendTextActivity.this,ConfirmSendActivity.class);
             // The confirm screen gets the subscriber count and the message text as extras.
             i.putExtra("SUB",subsc);
             i.putExtra("MSG",msg.getText().toString());
             startActivity(i);



         } else {
             Toast.makeText(SendTextActivity.this,
                     "Empty text or Invalid Character in the text Message !!",
                     Toast.LENGTH_SHORT).show();
         }
     }}

        });
        // Opens the same schedule list screen as the sschedule button in the menu panel.
        Blastschedules.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SendTextActivity.this,BlastScheduleActivity.class);
                startActivity(i);
            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press restarts the idle timer. Default handling still runs, so Back and the
        // other keys behave as usual.
        shutIdleAppCode();
        return super.onKeyDown(keyCode, event);
    }
    /**
     * The View parameter matches the signature Android requires for a layout onClick handler.
     * SyncMyApp gets the stored key, or an empty string when none is stored.
     */
    public void SyncMe(View v){
        new SyncMyApp(this).execute(PreferenceConnector.readString(this, "key", ""));
    }



/**
 * Returns the first disallowed character as a one-character string, or null when there is none,
 * which includes null input. Codes up to and including 128 pass. "Café" returns "é" (233). An
 * emoji is stored as two surrogate chars, both above 128, so it is rejected at its first half.
 */
public static String checkInvalidCharactersForSMS(String text) {
    if (text == null) {
        return null;
    }
    for (int i = 0; i < text.length(); i++) {
        int codePoint = text.charAt(i);

        // anything above 128 except the pound sign is rejected
        if ((codePoint > 128) && (codePoint != 163)) {
            return String.valueOf(text.charAt(i));
        }
    }
    return null;
}

    /**
     * Sets the background from the theme stored under the "blue" key, which defaults to "RGB". An
     * unrecognised theme leaves the layout's own background unchanged. Only the RGB theme applies
     * the custom colour.
     */
    public void SetScreen(){
        layout =(RelativeLayout)findViewById(R.id.background1) ;
        RelativeLayout small=(RelativeLayout)findViewById(R.id.small) ;

        next=(Button)findViewById(R.id.hometo);
        String theme=PreferenceConnector.readString(this, "blue", "RGB");
        Log.d("main theme",theme);
        if(theme.equalsIgnoreCase("blue")){
            layout.setBackgroundResource(R.drawable.kisokbg);
        }
        if(theme.equalsIgnoreCase("green")){
            layout.setBackgroundResource(R.drawable.kiosikgreen);
        }
        if(theme.equalsIgnoreCase("pink")){
            layout.setBackgroundResource(R.drawable.kiosikpink);
        }
        if(theme.equalsIgnoreCase("purple")){
            layout.setBackgroundResource(R.drawable.kiosikpurple);
        }
        if(theme.equalsIgnoreCase("yellow")){
            layout.setBackgroundResource(R.drawable.kiosikyellow);
        }
        if(theme.equalsIgnoreCase("bw")){
            layout.setBackgroundResource(R.drawable.kiosikbw);
        }

        String colour="";
        colour=PreferenceConnector.readString(this, "rgb", "ffde00");
        // Makes sure the colour starts with '#'. "ffde00aa" becomes "#ffde00aa", while "#12ab34"
        // is read again and kept as it is.
        String first=colour.substring(0,1);
        if(first.equalsIgnoreCase("#")){
            colour=PreferenceConnector.readString(this, "rgb", "#ffde00");

        }else{
            colour="#"+colour;
        }
        // Keeps '#' plus six hex digits, so Color.parseColor gets #RRGGBB. "#ffde00aa" is cut to
        // "#ffde00".
        colour=colour.substring(0,7);
        Log.d("color",colour);
        if(theme.equalsIgnoreCase("RGB")){


            next.setBackgroundColor(Color.parseColor(colour));
            // The next button and the small menu panel share the colour.
            small.setBackgroundColor(Color.parseColor(colour));

        }
    }

    /**
     * Static, so any activity can call it. It needs only the activity to find the input service
     * and a window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Flags of 0 ask for no special hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Hides the soft keyboard, then grows the small panel from a circle of radius 0 centred at
     * (50,50) in the panel's own coordinates, out to half its larger side. A 400×300 panel gives a
     * final radius of 200.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void enterReveal(Activity v) {
        hideKeyboard(v);
        // previously invisible view
        final View myView = findViewById(R.id.small);


        // get the center for the clipping circle
        int cx = 50;
        int cy = 50;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(myView.getWidth(), myView.getHeight())/2;

        // create the animator for this view (the start radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);

        // make the view visible and start the animation
        myView.setVisibility(View.VISIBLE);
        // The panel is made visible before the animation starts, so the growing clip can be drawn.
        anim.start();

    }
    /**
     * Shrinks the small panel from half its larger side down to radius 0, around the same (50,50)
     * centre the opening animation uses.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void exitReveal() {
        // previously visible view
        final View myView = findViewById(R.id.small);
        Log.d("Closssssssssssssssssing","in exit invisitble");
        int cx = myView.getMeasuredWidth();
        int cy = myView.getMeasuredHeight();

        // get the initial radius for the clipping circle
        int initialRadius = Math.max(myView.getWidth(), myView.getHeight())/2;

        // create the animation (the final radius is zero)
        Animator anim =
                ViewAnimationUtils.createCircularReveal(myView, 50, 50, initialRadius, 0);

        // make the view invisible when the animation is done
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The panel is hidden only after the animation ends. Hiding it earlier would skip
                // the shrinking circle.
                myView.setVisibility(View.INVISIBLE);
            }
        });

        // start the animation
        anim.start();
    }
}
