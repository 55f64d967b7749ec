/*
 * The host activity becomes the callback in onAttach, and onCreateView builds a list of four fixed
 * section titles. setUp must run after the view exists: it links the DrawerLayout and the toggle,
 * then selects position 0, which reads mDrawerListView, mDrawerLayout and mCallbacks. Every
 * choice, from a tap or from setUp, goes through selectItem, which checks the row, closes the
 * drawer and reports the position.
 */
package lime.cellular.limekioskv2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

/**
 * The admin menu's navigation drawer: lists the sections, tells the activity which one was
 * chosen and closes itself. The first section is chosen when the drawer is set up. The action bar's
 * home button opens and closes it, and the options menu is rebuilt when it has closed.
 */
public class NavigationDrawerFragment extends Fragment {

	/** Implemented by the activity that holds the drawer. */
	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	private NavigationDrawerCallbacks mCallbacks;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;
	private ListView mDrawerListView;
	private ActionBarDrawerToggle mDrawerToggle;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException when the host does not implement
		// NavigationDrawerCallbacks, so a wrong host fails at attach time rather than at the first
		// choice.
		mCallbacks = (NavigationDrawerCallbacks) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = new ListView(getActivity());
		mDrawerListView.setBackgroundColor(Color.WHITE);
		// Single choice mode with the activated row layout keeps the chosen row highlighted;
		// positions 0 to 3 follow the array order below.
		mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, android.R.id.text1,
				new String[] { "Participants", "Message Setting", "Change Logo", "App Background" }));
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		return mDrawerListView;
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// fragmentId names the drawer's own container view; closing it and isDrawerOpen both
		// address the drawer through this view.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		setHasOptionsMenu(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActivity().invalidateOptionsMenu();
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// Matches the toggle's indicator to whether the drawer is open now.
		mDrawerToggle.syncState();
		selectItem(0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes the home button's press by opening or closing the drawer; other
		// items fall through to the default handling.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	private void selectItem(int position) {
		mDrawerListView.setItemChecked(position, true);
		mDrawerLayout.closeDrawer(mFragmentContainerView);
		mCallbacks.onNavigationDrawerItemSelected(position);
	}
}
