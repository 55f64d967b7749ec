/*
 * Hosts the admin screens. A navigation drawer fragment reports the chosen position, and
 * onNavigationDrawerItemSelected swaps in a PlaceholderFragment for section position + 1. On
 * attach, each fragment calls back into onSectionAttached so the activity picks the action-bar
 * title that restoreActionBar shows when the options menu is built. The fragment builds one screen
 * from its section number: locally stored participant numbers with an upload button, message and
 * key settings, a gallery logo picker, or a theme chooser; any other number gets a plain label.
 * Settings are PreferenceConnector strings that other screens also read.
 */
package lime.cellular.limekioskv2;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the drawer callbacks is how drawer selections reach onNavigationDrawerItemSelected.
 */
public class AdminMainActivity extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private CharSequence mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_main);

        // Looked up only after setContentView, because findFragmentById finds the drawer fragment
        // in the inflated layout; setUp then needs both the fragment and the DrawerLayout.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Starts as the activity title; onSectionAttached replaces it once a section fragment
        // attaches.
        mTitle = getTitle();

        // Set up the drawer.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
    	
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Drawer positions start at 0 and section numbers at 1, so position 0 builds section 1
        // (Participants) and position 3 builds section 4 (App Background).
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
                .commit();
    }

    /**
     * Numbers outside 1 to 4 leave the previous title unchanged. The new title only appears when
     * restoreActionBar runs.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = "Participants";
                break;
            case 2:
                mTitle = "Message Setting";
                break;
            case 3:
                mTitle = "Change Logo";
                break;
            case 4:
                mTitle = "App Background";
                break;
        }
    }

    /**
     * Called from onCreateOptionsMenu, so the title chosen in onSectionAttached shows up whenever
     * the menu is rebuilt.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.admin_main, menu);
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action; every other id falls
            // through to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Request code for the gallery pick; onActivityResult checks for it before reading the
         * result.
         */
        private static int RESULT_LOAD_IMAGE = 1;
        		/**
        		 * A field rather than a local, so the upload callback in section 1 can empty the
        		 * visible list after the server accepts it.
        		 */
        		ArrayAdapter<String> arrayAdapter;
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments bundle, which the framework keeps when
            // it recreates the fragment, so onCreateView and onAttach both read it from there.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The framework needs a public no-argument constructor to recreate the fragment;
         * newInstance is what supplies the section.
         */
        public PlaceholderFragment() {
        }
        
        /**
         * Assigned only in section 3; onActivityResult draws the picked logo into it.
         */
        ImageView imageView;
        
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        	
        	View rootView;
        	// The section number alone decides which layout is inflated and which listeners are
        	// wired.
        	int section = getArguments().getInt(ARG_SECTION_NUMBER);
         if(section == 4){
        	 rootView = inflater.inflate(R.layout.theme_selector, container, false);
        	
        	 final RadioGroup radiogroup=(RadioGroup)rootView.findViewById(R.id.radioGroup1);
        	 Button submit = (Button) rootView.findViewById(R.id.logoi);
        	 final EditText code = (EditText) rootView.findViewById(R.id.Code);
        	 final RadioButton blue = (RadioButton) rootView.findViewById(R.id.radio0);
        	 final RadioButton green = (RadioButton) rootView.findViewById(R.id.radio1);
        	 final RadioButton pink = (RadioButton) rootView.findViewById(R.id.radio2);
        	 final RadioButton purple = (RadioButton) rootView.findViewById(R.id.radio3);
        	 final RadioButton yellow = (RadioButton) rootView.findViewById(R.id.radio4);
        	 final RadioButton bw = (RadioButton) rootView.findViewById(R.id.radio5);
        	 final RadioButton RGB = (RadioButton) rootView.findViewById(R.id.radio6);
        	 
        	 // The theme name is stored under the key blue and defaults to RGB. The checks below
        	 // tick the matching radio button, ignoring case. Only the RGB case fills the code
        	 // box, with the saved colour or ffde00.
        	 String current = PreferenceConnector.readString(getActivity(), "blue", "RGB");
        	 Log.d("theme",current);
        	 if(current.equalsIgnoreCase("blue")){
        		 blue.setChecked(true);
        	 }
        	 if(current.equalsIgnoreCase("green")){
        		 green.setChecked(true);
        	 }
        	 if(current.equalsIgnoreCase("pink")){
        		 pink.setChecked(true);
        	 }
        	 if(current.equalsIgnoreCase("purple")){
        		 purple.setChecked(true);
        	 }
        	 if(current.equalsIgnoreCase("yellow")){
        		 yellow.setChecked(true);
        	 }
        	 if(current.equalsIgnoreCase("bw")){
        		 bw.setChecked(true);
        	 }
        	 if(current.equalsIgnoreCase("RGB")){
        		 RGB.setChecked(true);
        		 code.setText(PreferenceConnector.readString(getActivity(), "rgb", "ffde00"));
        	 }
        	 submit.setOnClickListener(new View.OnClickListener() { 
			        @Override 
			      public void onClick(View v) {
			            // The theme comes from the checked button's position in the group, not
			            // from its id: index 0 gives blue and index 6 gives RGB. With nothing
			            // checked, no child is found, indexOfChild gives -1 and the theme stays
			            // blue.
			            int selectedId = radiogroup.getCheckedRadioButtonId();
			            View radioButton = radiogroup.findViewById(selectedId);
			            int idx =radiogroup.indexOfChild(radioButton);
			            String theme = "blue";
			            if(idx == 0){
			            	theme = "blue";
			            }
			            if(idx == 1){
			            	theme = "green";
			            }
			            if(idx == 2){
			            	theme = "pink";
			            }
			            if(idx == 3){
			            	theme = "purple";
			            }
			            if(idx == 4){
			            	theme = "yellow";
			            }
			            if(idx == 5){
			            	theme = "bw";
			            }
			            // Only the RGB choice saves the typed colour code.
			            if(idx == 6){
			            	theme = "RGB";
			            	PreferenceConnector.writeString(getActivity(), "rgb", code.getText().toString());
			            }
			            // An empty code box writes ffffff to rgb whatever theme was picked;
			            // BlastListAdapter turns that into #ffffff.
			            if(code.getText().toString().equalsIgnoreCase("")){
			            	PreferenceConnector.writeString(getActivity(), "rgb", "ffffff");
			            }
			            Log.d("saving index", theme+""+idx);

			            // Written under the key blue, the same key read when this section opens.
			            PreferenceConnector.writeString(getActivity(), "blue", theme);
			          }	
        	 });
         }else
         if(section == 1){
        	 rootView = inflater.inflate(R.layout.offlineparticipants, container, false);
        	 // All numbers are loaded into memory and the database is closed before the list is
        	 // built; only the phone strings are displayed.
        	 Database db = new Database(getActivity());
       
        	 List<Contact> NumberList = db.getAllnumbers();
        	 List<String> DisplayList = new ArrayList<String>();
        	 db.close();
        	 for (Contact cn : NumberList) {
                 String log = "Id: "+cn.getID()+" ,Name: " + cn.getPhone() ;
                     // Writing Contacts to log
                 Log.d("Name: ", log);
                 DisplayList.add(cn.getPhone());
         }
        	 
        ListView numberListView = (ListView) rootView.findViewById(R.id.listView);
        arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
        android.R.id.text1,DisplayList);
        numberListView.setAdapter(arrayAdapter);
        Button submit = (Button) rootView.findViewById(R.id.logoi);
        submit.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// The upload runs as a SubmitList task. A response of 500 is treated as
						// success here and empties both the on-screen list and the local table.
						// Any other response leaves both as they are.
						SubmitList task = new SubmitList(getActivity()) {
						@Override
						protected void onPostExecute(String response) {
						super.onPostExecute(response);
						Log.d("My response..xxx...", response);
						if(response.equalsIgnoreCase("500")){
							Toast.makeText(getActivity(), "Data List Sent To server", Toast.LENGTH_LONG).show();
							arrayAdapter.clear();
		            	    arrayAdapter.notifyDataSetChanged();
							// A fresh Database is opened because the one used to fill the list was
							// already closed.
							Database db = new Database(getActivity());
							db.deleteAll();
						}else{
							Toast.makeText(getActivity(), "Something went Wrong, Not posted", Toast.LENGTH_LONG).show();
						
						}
						}
						};
						// Sends the saved key, or 00000 if none is saved, followed by two fixed
						// arguments that SubmitList interprets.
						String key = PreferenceConnector.readString(getActivity(), "key", "00000");
						task.execute(key,"secnd","true");
						
						
						}
		});
         }
        	 else if(section == 2 ){
        		 // Resizes the window for the keyboard and shows it, since this section is made of
        		 // text fields. The mode is set on the activity's window, so it remains in effect
        		 // until something else changes it.
        		 this.getActivity().getWindow().setSoftInputMode(
        				   WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
        				        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE

        				   );
        		 
        		 rootView = inflater.inflate(R.layout.settingsadmin, container, false);
                 
        		 Button submit = (Button) rootView.findViewById(R.id.cancel);
        		 final EditText code = (EditText) rootView.findViewById(R.id.Code);
        		 final EditText key = (EditText) rootView.findViewById(R.id.editText2);
        		 final EditText msg1 = (EditText) rootView.findViewById(R.id.Dollar);
        		 final EditText msg2 = (EditText) rootView.findViewById(R.id.EditText02);
        		 final EditText msg3 = (EditText) rootView.findViewById(R.id.EditText03);
        		 final EditText tagline = (EditText) rootView.findViewById(R.id.EditText04);
                 
        		 // Each field is prefilled from its saved value or a default; defaults are only
        		 // stored once the button below is pressed.
        		 String savedFooter = PreferenceConnector.readString(this.getActivity(), "footer", "© SMS Kiosk ALL RIGHTS RESERVED");
        		 String savedKey = PreferenceConnector.readString(this.getActivity(), "key","abc007");
        		 String info = PreferenceConnector.readString(this.getActivity(), "info1","A message was sent to your phone");
        		String info2 = PreferenceConnector.readString(this.getActivity(), "info2","reply YES to opt-in");
        	     String info3 = PreferenceConnector.readString(this.getActivity(), "info3","");
        		 String savedTagline = PreferenceConnector.readString(this.getActivity(), "tagline","Enter your mobile number to join!");
        		 
        		 code.setText(savedFooter);
        		 key.setText(savedKey);
        		 msg1.setText(info);
        		 msg2.setText(info2);
        		 msg3.setText(info3);
        		 tagline.setText(savedTagline);
        		 
        		 final CheckBox Demo = (CheckBox) rootView.findViewById(R.id.demoBox);
        		 
        		 // Demo mode is stored as yes/no text; any saved value other than no ticks the
        		 // box.
        		 String demoMode = PreferenceConnector.readString(this.getActivity(), "demomode", "no");
        		 
        		 if(demoMode.equalsIgnoreCase("no")){
        			 Demo.setChecked(false);
        		 }else{
        			 Demo.setChecked(true);
        		 }
        	     // Unlike the text fields, the checkbox saves on every click without waiting for
        	     // the button.
        	     Demo.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				 if (Demo.isChecked()) {
        				 PreferenceConnector.writeString(getActivity(), "demomode", "yes");
        				 System.out.println("Checked");
        				 }	
        				 else{
        					 System.out.println("Un-Checked"); 
        					 PreferenceConnector.writeString(getActivity(), "demomode", "no");
        				 }
        			}
        		  });
                 
        		 submit.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Overwrites all six values together, including key, which the participant
						// upload and blast cancel requests send to the server.
						PreferenceConnector.writeString(getActivity(), "footer", code.getText().toString());
						PreferenceConnector.writeString(getActivity(), "key", key.getText().toString());
						PreferenceConnector.writeString(getActivity(), "info1", msg1.getText().toString());
						PreferenceConnector.writeString(getActivity(), "info2", msg2.getText().toString());
						PreferenceConnector.writeString(getActivity(), "info3", msg3.getText().toString());
						PreferenceConnector.writeString(getActivity(), "tagline", tagline.getText().toString());
					}
				});
         	 }
         	
         	else if(section == 3 ){
         		 
         		 rootView = inflater.inflate(R.layout.onlineparticipants, container, false);
                  
         		 Button submit = (Button) rootView.findViewById(R.id.logoi);
                  
         		 imageView = (ImageView) rootView.findViewById(R.id.imageView1);
         		 
         		 // Shows the logo saved earlier, decoding the file straight from its stored path;
         		 // an empty path leaves the image as the layout defines it.
         		 String path = PreferenceConnector.readString(this.getActivity(), "path","");
         		 if(!path.equals("")){	 
         			 imageView.setImageBitmap(BitmapFactory.decodeFile(path));
         		 }
         		 
         		 submit.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(
                                Intent.ACTION_PICK, 
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
  
						// Because the fragment starts the pick, the result is delivered to this
						// fragment's onActivityResult.
						startActivityForResult(i, RESULT_LOAD_IMAGE);
					}
				});
         		 
          	}
            else {
                rootView = inflater.inflate(R.layout.fragment_admin_main, container, false);
                TextView textView = (TextView) rootView.findViewById(R.id.section_label);
                // Fallback for other sections; for example, section 5 shows 5Blank place.
                textView.setText(Integer.toString(getArguments().getInt(ARG_SECTION_NUMBER))+"Blank place");
            }
            return rootView;
        }

        /**
         * Tells the host which section is showing so it can set its title; the cast means this
         * fragment must be hosted by AdminMainActivity.
         */
        @Override
        public void onAttach(Activity activity) {

            super.onAttach(activity);
            ((AdminMainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }

           @Override
         public void onActivityResult(int requestCode, int resultCode, Intent data)
         {
             super.onActivityResult(requestCode, resultCode, data);
                
             // Acts only on a completed pick that carries data; a cancelled pick does not return
             // RESULT_OK and is ignored.
             if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
                 Uri selectedImage = data.getData();
                   // Queries the media provider's DATA column, which holds a file path for the
                   // chosen image.
                   String[] filePathColumn = { MediaStore.Images.Media.DATA };
 
                   Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                                      filePathColumn, null, null, null);
                 // no cursor, or no file path for the picked image: the logo stays as it is
                 if (cursor == null) {
                     return;
                 }
                 cursor.moveToFirst();
 
                  int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                     String picturePath = cursor.getString(columnIndex);
                     cursor.close();
                     if (picturePath == null) {
                         return;
                     }
                     Log.d("pic path",picturePath);
                       
                       imageView.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                       // Saving the path is what lets section 3 show this logo again when it is
                       // next opened.
                       PreferenceConnector.writeString(getActivity(), "path", picturePath);
                 
                       // String picturePath contains the path of selected Image
             }
           }

    }

}
