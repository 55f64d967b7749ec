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

        String label=PreferenceConnector.readString(ScheduleTextFinishActivity.this, "blue", "RGB");
        Log.d("main theme",label);
        if (label.equalsIgnoreCase("blue")) {
            layout.setBackgroundResource(R.drawable.kisokbg);
        }

        if (label.equalsIgnoreCase("green")) {
            layout.setBackgroundResource(R.drawable.kiosikgreen);
        }
        if (label.equalsIgnoreCase("pink")) {
            layout.setBackgroundResource(R.drawable.kiosikpink);
        }
        if (label.equalsIgnoreCase("purple")) {
            layout.setBackgroundResource(R.drawable.kiosikpurple);
        }
        if (label.equalsIgnoreCase("yellow")) {
            layout.setBackgroundResource(R.drawable.kiosikyellow);
        }
        if (label.equalsIgnoreCase("bw")) {
            layout.setBackgroundResource(R.drawable.kiosikbw);
        }


        String logo=PreferenceConnector.readString(ScheduleTextFinishActivity.this, "rgb", "ffde00");

        logo=logo.substring(0,1).equalsIgnoreCase("#")?PreferenceConnector.readString(ScheduleTextFinishActivity.this, "rgb", "#ffde00"): "#"+PreferenceConnector.readString(ScheduleTextFinishActivity.this, "rgb", "ffde00");
             logo=logo.substring(0,7);
        Log.d("color",logo);
        if (label.equalsIgnoreCase("RGB")) {
            layout.setBackgroundColor(Color.parseColor(logo));
        }
    }
}
