/*
 * Lists past message blasts for this kiosk. It fetches them with BlastRequst using the stored key
 * and the device id, parses the JSON reply into Item objects and binds them to the list view
 * through ListAdapter. A "000" reply or any malformed entry ends in a toast instead of a list.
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

public class HistoryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws. Together
		// with the flags, this gives a full-screen view with no title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.historylist);
		SetScreen();
		
		String key	=	PreferenceConnector.readString(HistoryActivity.this, "key", "00000");
		
		BlastRequst task = new BlastRequst(this) {
		@Override
		protected void onPostExecute(String history) {
		super.onPostExecute(history);
		// "000" marks no response.
			Log.d("Response was ", history);
			
		if (history.equalsIgnoreCase("000")) {			
			Toast.makeText(HistoryActivity.this,"Something Went Wrong getting Blast", Toast.LENGTH_SHORT).show();													
		} else {
			
			ArrayList<Item> items = new ArrayList<Item>();
			
			Log.d("Json Response was ", history);
			
			JSONObject obj;
			try
			{
				obj = new JSONObject(history);
				// Read as a string and parsed again, so "blasts" can hold either a JSON array or a
				// string containing one.
				String	blastsJson	=	obj.getString("blasts");
				JSONArray	blasts		=	new JSONArray(blastsJson);
				
				// Fields map as msg to id, numbers to category and date to date. If one entry
				// lacks any of them, the exception abandons the whole list and nothing is shown.
				for (int i=0;i<blasts.length(); i++)
				{
					Item item	=	new Item(); 
					JSONObject blast = blasts.getJSONObject(i);
					item.setId(blast.getString("msg"));
					item.setCategory(blast.getString("numbers"));
					item.setDate(blast.getString("date"));
					
					items.add(item);
						
				}
				 
				// Built only after every entry has parsed; an empty "blasts" array gives an empty
				// list.
				ListAdapter adapter = new ListAdapter(HistoryActivity.this, R.layout.itemlistrow, items);				
				
				ListView list =	(ListView) findViewById(R.id.list);
				list.setAdapter(adapter);
				
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(HistoryActivity.this,"No History found!!", Toast.LENGTH_SHORT).show();
			}		
			
		}
		}
		};
		String uuid		= ((KioskApplication) this.getApplicationContext()).getUdid();
		task.execute(key,uuid);
	}
	
	public void CloseIt(View v)
	{
		finish();
	}
	
	/**
	 * Same theme rules as the finish screen: the "blue" key picks one of six backgrounds, or "RGB"
	 * fills with the "rgb" colour trimmed to "#rrggbb".
	 */
	public void SetScreen() {
		RelativeLayout background	=	(RelativeLayout) findViewById(R.id.background);
		
		String themestate	=	PreferenceConnector.readString(HistoryActivity.this, "blue", "RGB");
		Log.d("main theme", themestate);
		if (themestate.equalsIgnoreCase("blue"))
			background.setBackgroundResource(R.drawable.kisokbg);
		
		if (themestate.equalsIgnoreCase("green"))
			background.setBackgroundResource(R.drawable.kiosikgreen);

		if (themestate.equalsIgnoreCase("pink"))
			background.setBackgroundResource(R.drawable.kiosikpink);
		
		if (themestate.equalsIgnoreCase("purple"))
			background.setBackgroundResource(R.drawable.kiosikpurple);
		
		if (themestate.equalsIgnoreCase("yellow"))
			background.setBackgroundResource(R.drawable.kiosikyellow);

		if (themestate.equalsIgnoreCase("bw"))
			background.setBackgroundResource(R.drawable.kiosikbw);
		
		
		String rgb	=	PreferenceConnector.readString(HistoryActivity.this, "rgb", "ffde00");
		String color	=	"#";
		if (rgb.substring(0, 1).equalsIgnoreCase("#"))
			color	=	PreferenceConnector.readString(HistoryActivity.this, "rgb", "#ffde00");
		else
			color	+=	 PreferenceConnector.readString(HistoryActivity.this, "rgb", "ffde00");

		color	=	color.substring(0, 7);	
		Log.d("color", color);

		if (themestate.equalsIgnoreCase("RGB")) {
				background.setBackgroundColor(Color.parseColor(color));
		}
	}
}
