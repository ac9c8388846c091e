/*
 * Shows nearby masaajid both as markers on a map and as rows in a list. onCreate applies the
 * theme, builds the map centred on the current or saved location, and writes those coordinates
 * into the static request URL. It then starts GetMasaajid, which downloads and parses the JSON off
 * the UI thread into masjidList. Back on the UI thread, GetMasaajid binds the list, adds one green
 * marker per entry and installs the row click handler. The nav button calls
 * ChangeLayoutForDirections, which collapses or expands the map and sets GettingDirections. That
 * flag decides whether tapping a row opens external directions or recentres the map.
 */
package com.drasania.ixvavio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.LOCATION;
import com.drasania.ixvavio.THEME;
import com.drasania.ixvavio.seltatix.ServiceHandler;
import com.drasania.ixvavio.main.AnimatingSeltatixLayout;
import com.drasania.ixvavio.main.CustomDrawerAdapter;
import com.drasania.ixvavio.main.DrawerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeltatixActivity extends FragmentActivity {

	/**
	 * Created in onPreExecute and set back to null in onPostExecute, so it is non-null only while
	 * a fetch is running.
	 */
	private ProgressDialog pDialog;
	// URL to get masaajid JSON
	private static String url = "https://codingsquared-prod.apigee.net/masaajid?";

	// JSON Node names
	private static final String TAG_MASAAJID = "masaajid";
	/**
	 * Each TAG value is used three ways: as a JSON field name, as a key in the per-masjid HashMap,
	 * and as a SimpleAdapter "from" key.
	 */
	private static final String TAG_ID = "id";
	private static final String TAG_MASJIDNAME = "masjidName";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_DISTANCEMILES = "distanceMiles";
	private static final String TAG_WEBSITE = "website";
	private static final String TAG_LATITUDE = "latitude";
	private static final String TAG_LONGITUDE = "longitude";
	private static final String TAG_PHONE = "phone";
	private static final String TAG_SELTATIX = "seltatix";
	private static final String TAG_FAJR = "fajr";
	private static final String TAG_DHUHR = "dhuhr";
	private static final String TAG_ASR = "asr";
	private static final String TAG_MAGHRIB = "maghrib";
	private static final String TAG_ISHA = "isha";
	private static final String TAG_KHUTBAH = "khutbah";
	private static final String TAG_JUMAH = "jumah";
	private static final String TAG_KHUTBAH2 = "khutbah2";
	private static final String TAG_JUMAH2 = "jumah2";
	private static final String TAG_KHUTBAH3 = "khutbah3";
	private static final String TAG_JUMAH3 = "jumah3";
	private static final String TAG_LASTUPDATED = "lastUpdated";

	public RelativeLayout frame;
	CardView cv;

	// masaajid JSONArray
	JSONArray masaajid = null;

	/**
	 * Holds one map of string fields per masjid, in JSON array order. It is filled on the
	 * background thread and read on the UI thread only from onPostExecute onward, so list
	 * positions equal adapter positions.
	 */
	ArrayList<HashMap<String, String>> masjidList;

	CustomDrawerAdapter adapter;

	List<DrawerItem> dataList;

	public ListView mDrawerList;
	public CharSequence mDrawerTitle;
	public CharSequence mTitle;
	public ActionBarDrawerToggle mDrawerToggle;
	public DrawerLayout mDrawerLayout;
	public TextView mActivityHeader;

	private ListView lv;
	/**
	 * Assigned once by initilizeMap. It stays null if the map could not be built, which is why
	 * later uses check it.
	 */
	private GoogleMap googleMap;
	LOCATION location;
	ListAdapter adapter2;
	View seltatixMap;
	/**
	 * True while the map is collapsed for picking a destination. Only ChangeLayoutForDirections
	 * changes it.
	 */
	boolean GettingDirections = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// THEME must be applied before super.onCreate and setContentView, because the window takes
		// its theme when it is created.
		location = new LOCATION(SeltatixActivity.this);

		THEME THEME = new THEME(SeltatixActivity.this);

	    setTheme(THEME.Theme);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seltatix);

		// Must run before GetMasaajid starts below, because it rewrites url with the map's
		// coordinates; if the order is swapped, the request goes out with no lat/long.
		initilizeMap();

		cv = (CardView) findViewById(R.id.listview_seltatix_layout);

		seltatixMap = findViewById(R.id.seltatix_map_layout);

		masjidList = new ArrayList<HashMap<String, String>>();

		lv = (ListView) findViewById(R.id.listview_seltatix);

		// Started only after lv and masjidList exist, because onPostExecute uses both.
		new GetMasaajid().execute();

	    ImageButton drawerButton = (ImageButton) findViewById(R.id.qpaper_menu);

	    drawerButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {

	            // Returns RESULT_OK with an empty intent to whichever activity started this one.
	            Intent returnIntent = new Intent();	// Intent to handle the results

				setResult(RESULT_OK,returnIntent);		// Pass the results in the intent

				finish();	// end this activity

	        }
	    });

	    ImageButton navButton = (ImageButton) findViewById(R.id.navbutton);

	    navButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {

	        	ChangeLayoutForDirections();
	        }
	    });

	}

	private void initilizeMap() {
		try {
			// Once googleMap is assigned, later calls from onResume skip this whole block,
			// including the camera move and the url rewrite.
			if (googleMap == null) {
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.seltatix_map);
				// If findFragmentById or getMap gives null, the next line throws
				// NullPointerException, which the catch below handles with a toast.
				googleMap = mapFragment.getMap();

				googleMap.getUiSettings().setCompassEnabled(true);
    			googleMap.getUiSettings().setZoomControlsEnabled(true);
				googleMap.getUiSettings().setMyLocationButtonEnabled(true);
				googleMap.getUiSettings().setZoomControlsEnabled(false);

		        googleMap.setMyLocationEnabled(true);

				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				LatLng ltlng = null;
				// A live fix wins. For example, a current location of 51.5, -0.12 is used as is
				// and the SharedPreferences branch is skipped.
				LatLng ltlng2 = LOCATION.getCurrentLocationStatic(this);
				if (ltlng2 != null) ltlng = ltlng2;
				else if (ltlng == null) {
					// Fall back to the saved location, asking for one if none is stored
					SharedPreferences settings = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);
					String uLa = settings.getString("LATITUDE","");
					String uLo = settings.getString("LONGITUDE","");
					Double latt, longt;
					if (uLa == "" || uLo == "") {
						Intent locationIntent = new Intent(getApplicationContext(), LocationActivity.class);
					    startActivity(locationIntent);
						uLa = settings.getString("LATITUDE","");
						uLo = settings.getString("LONGITUDE","");
					}
					latt = Double.parseDouble(uLa);
					longt = Double.parseDouble(uLo);
					ltlng = new LatLng(latt, longt);
				}

				// The camera first jumps to the point at world-level zoom 1, then animates in to
				// street-level zoom 15.
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ltlng, 1));
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
				// Adds the centre as query parameters using Double's string form. For example,
				// 40.5 and -74.25 give "?lat=40.5&long=-74.25".
				url = "https://codingsquared-prod.apigee.net/masaajid?lat="+ltlng.latitude+"&long="+ltlng.longitude;
			}
		} catch (NullPointerException | NumberFormatException ne) {
			// NumberFormatException: no location is saved yet; LocationActivity was just opened
			// for one, and startActivity returns before the user picks it.
			ne.printStackTrace();
			Toast.makeText(this, "Map Could Not Be Built", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is a second call at launch. The null
		// guard makes it do nothing when the first call built the map.
		initilizeMap();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Fetches nearby masaajid off the UI thread into masjidList, then fills the ListView and map
	 * markers in onPostExecute on the UI thread.
	 */
	private class GetMasaajid extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			pDialog = new ProgressDialog(SeltatixActivity.this);
			pDialog.setMessage("Please wait...");
			// Back cannot dismiss the dialog, so the user waits until onPostExecute closes it.
			pDialog.setCancelable(false);
			pDialog.show();
		} 

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Make a request to url and get response
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.GET);

			// Logs the whole raw response, which is null when the call failed.
			Log.d("Response: ", "> " + jsonStr);

			// On a null response masjidList stays empty, so the list and the map get no entries.
			if (jsonStr != null) {

				// getString throws JSONException when a key is absent. That ends the loop, so
				// masaajid parsed before the bad entry stay in masjidList and the rest are
				// dropped.
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					masaajid = jsonObj.getJSONArray(TAG_MASAAJID);

					// looping through all masaajid
					for (int i = 0; i < masaajid.length(); i++) {
						JSONObject c = masaajid.getJSONObject(i);

						String id = c.getString(TAG_ID);
						String masjidname = c.getString(TAG_MASJIDNAME);
						String address = c.getString(TAG_ADDRESS);
						String distancemiles = c.getString(TAG_DISTANCEMILES);
						String website = c.getString(TAG_WEBSITE);
						String latitude = c.getString(TAG_LATITUDE);
						String longitude = c.getString(TAG_LONGITUDE);
						String phone = c.getString(TAG_PHONE);
						String fajr = c.getString(TAG_FAJR);
						String dhuhr = c.getString(TAG_DHUHR);
						String asr = c.getString(TAG_ASR);
						String maghrib = c.getString(TAG_MAGHRIB);
						String isha = c.getString(TAG_ISHA);
						String khutbah = c.getString(TAG_KHUTBAH);
						String jumah = c.getString(TAG_JUMAH);
						String khutbah2 = c.getString(TAG_KHUTBAH2);
						String jumah2 = c.getString(TAG_JUMAH2);
						String khutbah3 = c.getString(TAG_KHUTBAH3);
						String jumah3 = c.getString(TAG_JUMAH3);
						String lastupdated = c.getString(TAG_LASTUPDATED);

						String seltatix = c.getString(TAG_SELTATIX);

						// tmp hashmap for single masjid
						HashMap<String, String> masjid = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						masjid.put(TAG_ID, id);
						masjid.put(TAG_MASJIDNAME, masjidname);
						masjid.put(TAG_ADDRESS, address);
						masjid.put(TAG_DISTANCEMILES, distancemiles);
						masjid.put(TAG_WEBSITE, website);
						masjid.put(TAG_LATITUDE, latitude);
						masjid.put(TAG_LONGITUDE, longitude);
						masjid.put(TAG_PHONE, phone);
						masjid.put(TAG_FAJR, fajr);
						masjid.put(TAG_DHUHR, dhuhr);
						masjid.put(TAG_ASR, asr);
						masjid.put(TAG_MAGHRIB, maghrib);
						masjid.put(TAG_ISHA, isha);
						masjid.put(TAG_KHUTBAH, khutbah);
						masjid.put(TAG_JUMAH, jumah);
						masjid.put(TAG_KHUTBAH2, khutbah2);
						masjid.put(TAG_JUMAH2, jumah2);
						masjid.put(TAG_KHUTBAH3, khutbah3);
						masjid.put(TAG_JUMAH3, jumah3);
						masjid.put(TAG_LASTUPDATED, lastupdated);
						masjid.put(TAG_SELTATIX, seltatix);

						// adding masjid to masjid list
						masjidList.add(masjid);
	       		    }
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			try{
				// Both exceptions are swallowed, and finally always clears pDialog, so a failed
				// dismiss never blocks binding the list below.
				if (pDialog!=null && pDialog.isShowing()){
					pDialog.dismiss();
				}
			}catch(IllegalArgumentException e){
			}catch(Exception e){
			}finally{
				pDialog = null;
			}
			/**
			 * Updating parsed JSON data into ListView
			 * */
			adapter2 = new SimpleAdapter(
					SeltatixActivity.this, masjidList,
					R.layout.seltatix_list_item, new String[] { TAG_MASJIDNAME, TAG_ADDRESS, TAG_PHONE, TAG_FAJR, TAG_DHUHR,
							TAG_ASR, TAG_MAGHRIB, TAG_ISHA, TAG_DISTANCEMILES, TAG_WEBSITE, TAG_KHUTBAH, TAG_JUMAH }, new int[] {
							R.id.masjidName, R.id.masjidAddress, R.id.masjidNumber, R.id.fajr_seltatix_time, R.id.dhuhr_seltatix_time,
							R.id.asr_seltatix_time, R.id.maghrib_seltatix_time, R.id.isha_seltatix_time, R.id.distance_seltatix_time,
							R.id.masjidSite, R.id.khutbah_seltatix_time, R.id.jumah_seltatix_time });

			// SimpleAdapter pairs each key with the view id at the same index, such as masjidName
			// with R.id.masjidName and jumah with R.id.jumah_seltatix_time. Keys not listed, such
			// as latitude and khutbah2, stay in the map but are not displayed.
			lv.setAdapter(adapter2);

			double markerlongitude, markerlatitude;
				// One marker is added per parsed masjid, so an empty masjidList leaves the map
				// without markers.
				for (int i = 0; i < masjidList.size(); i++) {

				String masjidlatitude = masjidList.get(i).get(TAG_LATITUDE);
				// Coordinates are stored as strings and parsed here. A value that is not numeric
				// makes Double.valueOf throw NumberFormatException, which nothing in this method
				// catches.
				markerlatitude = Double.valueOf(masjidlatitude);

				String masjidlongitude = masjidList.get(i).get(TAG_LONGITUDE);
				markerlongitude = Double.valueOf(masjidlongitude);

		        // The snippet has three lines: address, phone, and distance followed by " miles".
		        // For example, "12 Main St", "555-0100" and "2.3 miles".
		        MarkerOptions marker = new MarkerOptions()
		        .position(new LatLng(markerlatitude, markerlongitude))
		        .title(masjidList.get(i).get(TAG_MASJIDNAME))
		        .snippet(masjidList.get(i).get(TAG_ADDRESS) + "\n"
		        +masjidList.get(i).get(TAG_PHONE) + "\n"
		        +masjidList.get(i).get(TAG_DISTANCEMILES) + " miles");

		        marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
		        // googleMap stays null when the map could not be built; the list still shows.
		        if (googleMap != null) googleMap.addMarker(marker);

			}

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// position indexes masjidList directly, because the adapter was built from
					// this same list.
					double itemlatitude = Double.valueOf(masjidList.get(position).get(TAG_LATITUDE));
					double itemlongitude = Double.valueOf(masjidList.get(position).get(TAG_LONGITUDE));

					// In directions mode the tap hands the destination to an external maps view.
					// The map is then expanded again and the flag cleared, so the next tap
					// recentres instead.
					if (GettingDirections) {

						// Opens directions to the selected masjid
						Intent mapIntent = new Intent(Intent.ACTION_VIEW,
						        Uri.parse("http://maps.google.com/maps?daddr=" +  itemlatitude +"," +  itemlongitude));

						startActivity(mapIntent);

						ChangeLayoutForDirections();
					}
					else if (googleMap != null) {
				        LatLng itemlatLng = new LatLng(itemlatitude, itemlongitude);
				        // Same jump-then-animate pattern as initilizeMap: it snaps to zoom 18 at
				        // the masjid, then animates back out to 15.
				        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(itemlatLng, 18));
						googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
					}
				}
			});
		}
	}

	public void ChangeLayoutForDirections() {

		AnimatingSeltatixLayout animation;


		// Visibility is what selects the direction of the toggle. A visible map is collapsed over
		// 500 ms and directions mode is entered, and anything else expands it.
		if (seltatixMap.getVisibility() == View.VISIBLE) {

			animation = new AnimatingSeltatixLayout(seltatixMap, 500, AnimatingSeltatixLayout.COLLAPSE);
			animation.getHeight();
			seltatixMap.startAnimation(animation);

			GettingDirections = true;

			Toast.makeText(SeltatixActivity.this, "Please Pick A Masjid You Want Directions To", Toast.LENGTH_LONG).show();
		} else {

				animation = new AnimatingSeltatixLayout(seltatixMap, 500, AnimatingSeltatixLayout.EXPAND);
				// The expand animation is given a height of 400 and also runs for 500 ms.
				animation.setHeight(400);
				seltatixMap.startAnimation(animation);
		      	GettingDirections = false;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the fade animations replace the default transition
		// of the finishing activity.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
