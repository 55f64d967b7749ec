/*
 * Confirmation screen shown after a send. It reads an optional SUBSCRIBERS extra and shows either
 * a plain success line or the count of numbers being messaged. A button sends the user back to the
 * main screen. The background is themed from the same preferences, and by the same steps, as the
 * send-choice screen.
 */
package lime.cellular.limekioskv2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SendTextFinishActivity extends Activity {

    /**
     * An empty string means no recipient count was passed, which onCreate shows as the plain
     * success message.
     */
    String subscribers = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sendtextfinish);

        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            subscribers = "";
            Log.d("subssss1", subscribers);
        } else {

            // The extra is text that is placed straight into the message, not parsed as a number.
            subscribers = extras.getString("SUBSCRIBERS");
            Log.d("subssss2", subscribers);
        }


        SetScreen();
        TextView info1 = (TextView) findViewById(R.id.info1);
        Log.d("subssss4", subscribers);
        // With SUBSCRIBERS "25" the text reads "Your message is now sending to 25 numbers"; with
        // no extras the plain success line is shown.
        if (subscribers.equalsIgnoreCase("")) {
            info1.setText("Your message was sent successfully");
        } else {
            info1.setText("Your message is now sending to " + subscribers + " numbers");
        }
        Button closeme = (Button) findViewById(R.id.closeme);
        closeme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent myintent = new Intent(SendTextFinishActivity.this, MainActivity.class);
                // CLEAR_TOP together with NEW_TASK brings back an existing main screen and closes
                // every screen stacked above it, this one included.
                myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(myintent);

            }
        });
    }


    /**
     * Same theme logic as the send-choice screen, applied to the layout R.id.background: a named
     * theme picks a drawable, and "RGB" (the default) paints the "rgb" colour, for example
     * "ffde00" becomes "#ffde00".
     */
    public void SetScreen() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.background);
        String back = PreferenceConnector.readString(this, "blue",
                "RGB");
        Log.d("main theme", back);
        if (back.equalsIgnoreCase("blue")) {
            layout.setBackgroundResource(R.drawable.kisokbg);
        }
        if (back.equalsIgnoreCase("green")) {
            layout.setBackgroundResource(R.drawable.kiosikgreen);
        }
        if (back.equalsIgnoreCase("pink")) {
            layout.setBackgroundResource(R.drawable.kiosikpink);
        }
        if (back.equalsIgnoreCase("purple")) {
            layout.setBackgroundResource(R.drawable.kiosikpurple);
        }
        if (back.equalsIgnoreCase("yellow")) {
            layout.setBackgroundResource(R.drawable.kiosikyellow);
        }
        if (back.equalsIgnoreCase("bw")) {
            layout.setBackgroundResource(R.drawable.kiosikbw);
        }
        String color = PreferenceConnector.readString(this,
                "rgb", "ffde00");
        String first = color.substring(0, 1);
        String rgb;
        if (first.equalsIgnoreCase("#")) {
            rgb = PreferenceConnector.readString(this,
                    "rgb", "#ffde00");
        } else {
            rgb = "#" + PreferenceConnector.readString(this,
                    "rgb", "ffde00");
        }
        String fColor = rgb.substring(0, 7);
        Log.d("color", fColor);
        if (back.equalsIgnoreCase("RGB")) {
            layout.setBackgroundColor(Color.parseColor(fColor));
        }
    }

}
