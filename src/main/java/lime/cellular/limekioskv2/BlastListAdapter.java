/*
 * Adapter that draws each Item as a row tinted with the saved rgb colour, showing its id, its
 * category as ID:..., and its date. Each row has a button that asks the server to cancel that
 * scheduled blast. The request goes through a BlastScheduleCancelRequst task with the saved key,
 * the device id and the item's category. A response of 000 is reported as failure; any other
 * response removes the item and refreshes the list. Rows are reused through convertView, so the
 * listener is set again for the current item on every call.
 */
package lime.cellular.limekioskv2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class BlastListAdapter extends ArrayAdapter<Item> {

	/**
	 * Kept so the click callbacks can read preferences, show toasts and reach the application
	 * object.
	 */
	Context con;
	
	public BlastListAdapter(Context context,int arg1) {
		super(context, arg1);
		con = context;
	}

	public BlastListAdapter(Context context, int resource, List<Item> items) {
		super(context, resource, items);

		con = context;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {

			LayoutInflater vi;
			vi = LayoutInflater.from(getContext());
			v = vi.inflate(R.layout.blast_itemlistrow, null);

		}

		final Item item = getItem(position);
		
		if (item != null) {

			TextView id = (TextView) v.findViewById(R.id.id);			
			TextView category = (TextView) v.findViewById(R.id.categoryId);
			TextView description = (TextView) v.findViewById(R.id.description);
		    // The colour may be saved with or without a leading #; both cases end up as # plus the
		    // hex digits, so ffde00 becomes #ffde00. The substring then keeps only the first seven
		    // characters.
		    String rgb = PreferenceConnector.readString(con, "rgb", "ffde00");
			String first = rgb.substring(0, 1);
			
			if(first.equalsIgnoreCase("#")){
				rgb = PreferenceConnector.readString(con, "rgb", "#ffde00");
			  }else{
			 rgb =  "#"+rgb;
				}
			String color = rgb.substring(0, 7);
			 // The cast requires the row layout's background to be a GradientDrawable; setColor
			 // replaces its fill with the saved colour.
			 GradientDrawable bg = (GradientDrawable) v.getBackground();
			 bg.setColor(Color.parseColor(color)); // bg color
		    
		    Button cancel = (Button) v.findViewById(R.id.copy);
		    cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(con, "Blast has been canceled!", Toast.LENGTH_SHORT).show();
						String key = PreferenceConnector.readString(con, "key", "00000");
						BlastScheduleCancelRequst cancelRequest = new BlastScheduleCancelRequst(con) {
						@Override
						protected void onPostExecute(String response) {
						super.onPostExecute(response);
							Log.d("Response was ", response);
						
						if(response.equalsIgnoreCase("000")){
							Toast.makeText(con, "Something Went Wrong! Canceling Blast Schedule", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(con, "Blast has been Canceled!", Toast.LENGTH_LONG).show();
							// Runs on the UI thread in onPostExecute and removes the item captured
							// for this row, not whatever the row shows later.
							remove(item);
							notifyDataSetChanged();
						}
						}
						};
						  KioskApplication kioskapp = ((KioskApplication)con.getApplicationContext());
							String uuid = kioskapp.getUdid();
							cancelRequest.execute(key,uuid,item.getCategory());
				}
			});
		    
			if (id != null) {
				id.setText(item.getId());
			}

			if (category != null) {
				category.setText("ID:" + item.getCategory());
			}

			if (description != null) {
				description.setText(item.getDate());
			}
		}

		return v;
	}
}
