/*
 * Shows the kiosk's scheduled blasts as a list. onCreate goes full screen, applies the saved theme
 * through SetScreen, then runs a BlastScheduleRequst with the stored list key and the device udid.
 * Its overridden onPostExecute runs on the UI thread, turns the JSON reply into Item objects and
 * binds them through BlastListAdapter, or shows a toast on failure.
 */
package lime.cellular.limekioskv2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlastScheduleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        KioskApplication globalVariable = (KioskApplication) getApplicationContext();
        final String udid = globalVariable.getUdid();
        setContentView(R.layout.blast_schedulelist);
        // SetScreen looks up views, so it has to run after setContentView.
        SetScreen();
        // Falls back to "00000" when no key is stored; it reaches the request as its serial
        // parameter.
        final String ListID = PreferenceConnector.readString(BlastScheduleActivity.this, "key",
                "00000");
        BlastScheduleRequst task = new BlastScheduleRequst(BlastScheduleActivity.this) {
        @Override
        protected void onPostExecute(String response) {
        super.onPostExecute(response);

            Log.e("Response was ", response);

        // BlastScheduleRequst returns "000" for any non-200 status or swallowed network failure,
        // so this is its only failure signal.
        if (response.equalsIgnoreCase("000")) {
            Toast.makeText(BlastScheduleActivity.this, "Something Went Wrong getting Blast Schedule", Toast.LENGTH_SHORT).show();
            return;

        } else {
            ArrayList<Item> myItems = new ArrayList<Item>();
            Log.e("Json Response was ", response);
            try {
                JSONObject jObject = new JSONObject(response);
                // The reply must be an object whose "blasts" value is a JSON array; a missing key
                // or another shape throws JSONException and ends in the catch below.
                String blastsJson = jObject.getString("blasts");

                JSONArray jsonArr = new JSONArray(blastsJson);
                for (int i = 0; i < jsonArr.length(); i++) {
                    Item temp = new Item();
                    JSONObject obj = jsonArr.getJSONObject(i);
                    // Each blast's msg goes in through setId, its id through setCategory and its
                    // date as is.
                    temp.setId(obj.getString("msg"));
                    temp.setCategory(obj.getString("id"));
                    temp.setDate(obj.getString("date"));
                    myItems.add(temp);
                }
                ListView lv = (ListView) findViewById(R.id.list);
                BlastListAdapter adapter = new BlastListAdapter(BlastScheduleActivity.this, R.layout.blast_itemlistrow, myItems);
                lv.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(BlastScheduleActivity.this, "Server returned invalid data !", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        }
        };
        task.execute(ListID, udid);
    }
    /**
     * Takes a View to fit the click-handler signature; it only closes this screen.
     */
    public void CloseIt(View v) {
        finish();
    }
    public void SetScreen() {

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.background);


        // The theme is stored under the key "blue" and defaults to "RGB", so with nothing saved
        // the solid-colour branch at the end applies.
        String theme = PreferenceConnector.readString(BlastScheduleActivity.this, "blue",
                "RGB");

        Log.d("main theme", theme);

        // Each named theme picks a drawable; a value matching none of them and not "RGB" keeps the
        // layout's own background.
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
        String first = "";
        String rgb = PreferenceConnector.readString(BlastScheduleActivity.this,
                "rgb", "ffde00");



        // Make sure the stored colour starts with '#'
        first = rgb.substring(0, 1);
        // Only a stored value can start with '#', since the first read's default does not; the
        // second read then returns that same stored value.
        if (first.equalsIgnoreCase("#")) {

            rgb = PreferenceConnector.readString(BlastScheduleActivity.this,
                    "rgb", "#ffde00");
        } else {
            rgb = "#"
                    + PreferenceConnector.readString(BlastScheduleActivity.this,
                    "rgb", "ffde00");
        }
        // Keeps '#' plus six hex digits, so stored "ffde00" becomes "#ffde00"; the stored value
        // needs at least six characters or substring throws.
        String color = rgb.substring(0, 7);
        Log.d("color", color);
        if (theme.equalsIgnoreCase("RGB")) {

            layout.setBackgroundColor(Color.parseColor(color));
        }
    }
}
