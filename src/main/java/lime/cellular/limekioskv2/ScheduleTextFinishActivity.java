/*
 * Shows a fullscreen, title-less confirmation screen whose only control is a close button that
 * finishes the activity. SetScreen paints the background from stored preferences: a named theme
 * picks a drawable, and the "RGB" theme uses a stored hex colour instead.
 */
package lime.cellular.limekioskv2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class ScheduleTextFinishActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scheduletextsend);
        SetScreen();


        ImageButton closeme=(ImageButton)findViewById(R.id.closeme);
        closeme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    public void SetScreen()
    {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.background);

        String theme=PreferenceConnector.readString(ScheduleTextFinishActivity.this, "blue", "RGB");
        Log.d("main theme",theme);
        // Theme names are compared ignoring case. A name matching none of these checks and not
        // "RGB" leaves the layout's own background in place.
        if (theme.equalsIgnoreCase("blue")) {
            layout.setBackgroundResource(R.drawable.kisokbg);
        }

        if (theme.equalsIgnoreCase("green")) {
            layout.setBackgroundResource(R.drawable.kiosikgreen);
        }
        if (theme.equalsIgnoreCase("pink")) {
            layout.setBackgroundResource(R.drawable.kiosikpink);
        }
        if (theme.equalsIgnoreCase("purple")) {
            layout.setBackgroundResource(R.drawable.kiosikpurple);
        }
        if (theme.equalsIgnoreCase("yellow")) {
            layout.setBackgroundResource(R.drawable.kiosikyellow);
        }
        if (theme.equalsIgnoreCase("bw")) {
            layout.setBackgroundResource(R.drawable.kiosikbw);
        }


        String color=PreferenceConnector.readString(ScheduleTextFinishActivity.this, "rgb", "ffde00");

        // Makes the stored colour start with "#". A value already starting with "#" is read again,
        // and any other value gets "#" prepended, so "ffde00" becomes "#ffde00".
        color=color.substring(0,1).equalsIgnoreCase("#")?PreferenceConnector.readString(ScheduleTextFinishActivity.this, "rgb", "#ffde00"): "#"+PreferenceConnector.readString(ScheduleTextFinishActivity.this, "rgb", "ffde00");
             // Keeps only "#" plus six hex digits, so "#ffde00aa" becomes "#ffde00". The value
             // must have at least seven characters at this point, or substring throws.
             color=color.substring(0,7);
        Log.d("color",color);
        if (theme.equalsIgnoreCase("RGB")) {
            layout.setBackgroundColor(Color.parseColor(color));
        }
    }
}
