/*
 * Lets the user pick a location either from the device's current position or by typing a place
 * name and choosing from results that a web service returns as JSON. Each text insertion sets the
 * static url and starts a GetPlaces task, which parses the response in the background and shows
 * the place names in the list. ListSetTask then looks at the first row and, if its latitude is
 * filled in and numeric, applies it at once. Every path that picks a place updates the LOCATION
 * object, writes the name and coordinates to the MyApp_Settings preferences, broadcasts to
 * CreateAlarm and closes the activity.
 */
package com.drasania.ixvavio.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.LOCATION;
import com.drasania.ixvavio.THEME;
import com.drasania.ixvavio.seltatix.ServiceHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends Activity{

	LOCATION location;
	/**
	 * Preferences file holding the chosen place under LOCATION, LATITUDE and LONGITUDE, all stored
	 * as strings.
	 */
	public static final String PREFS_NAME = "MyApp_Settings";
	
	GetPlaces placesTask;
	ListSetTask listSetTask;
	ArrayList<HashMap<String, String>> placeList;
	ListView lv;
	/**
	 * The query text is appended after "char=", URL-encoded when encoding succeeds.
	 */
	private static String urlBase = "https://api.example/api/location.php?char=";
	private static String url = "https://api.example/api/location.php?char=";
	private static final String TAG_PLACES = "Places";
	private static final String TAG_PLACE = "place";
	private static final String TAG_LAT = "lat";
	private static final String TAG_LONG = "long";
	JSONArray places = null;
	EditText atvPlaces;
	
	/**
	 * Set true in GetPlaces.onPreExecute and false in its onPostExecute.
	 */
	boolean running = false;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		location = new LOCATION(this);
		// setTheme runs before super.onCreate and setContentView so the layout is inflated with
		// the popup theme.
		THEME THEME = new THEME(this);
		setTheme(THEME.Popuptheme);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		placeList = new ArrayList<HashMap<String, String>>();
		
		lv = (ListView)findViewById(R.id.loc_listview);

		findViewById(R.id.auto_detect_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LatLng latlng = location.GetLatLng();
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();
				
		        double lat = latlng.latitude;
		        double lng = latlng.longitude;
		        
		        location.SetLat(lat);
		        location.SetLng(lng);
		        
				String cityname = location.GetLocationName(LocationActivity.this, lat, lng);
				
				Toast.makeText(LocationActivity.this, "Location Set As " + cityname, Toast.LENGTH_LONG).show();
				
				editor.putString("LOCATION", cityname);
				// Coordinates are saved by string concatenation, e.g. 34.5 becomes "34.5";
				// getLatLongFromGivenAddress reads them back with Double.parseDouble.
				editor.putString("LATITUDE", ""+lat);
	        	editor.putString("LONGITUDE", ""+lng);
	        	editor.commit();
				
				// Explicit broadcast to CreateAlarm so it picks up the new location, then finish
				// closes this screen.
				Intent intent = new Intent(LocationActivity.this,
						com.seltatix.org.CreateAlarm.class);
				LocationActivity.this.sendBroadcast(intent);
	    		finish();
			}
		});
		
		atvPlaces = (EditText)findViewById(R.id.atv_places);
		atvPlaces.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters just inserted, so deletions (count 0) start no
				// search, while pasting "Paris" into an empty field gives count 5 and one search.
				if(count > 0)
				{
					try {
						// url is a static field that GetPlaces reads in the background. Each
						// keystroke overwrites it before the new task starts.
						url = urlBase+URLEncoder.encode(s.toString(),"utf-8");
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
						// Falls back to the raw, unencoded text.
						url =  urlBase+s.toString();
					}
					placesTask = new GetPlaces();
					placesTask.execute();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
	}

	
	
	/** A method to download JSON data from url */
	private String downloadUrl(String strUrl) throws IOException {
		// Stays "" if anything in the try block throws, because the catch only logs; an
		// IOException from close in the finally block still reaches the caller.
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			// Creating an http connection to communcate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			// readLine drops line breaks, so a multi-line body is joined with no separator.
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			if (iStream != null) {
				iStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return data;
	}

	
    /**
     * Returns the first geocoder match for the address, asking for up to 50. With no match or an
     * IOException it falls back to the saved LATITUDE and LONGITUDE, or to the fixed point 34.0,
     * -94.0 when either is missing, showing a toast that names the fallback.
     */
    public LatLng getLatLongFromGivenAddress(String address) {
        Geocoder coder = new Geocoder(this);
        List<Address> adresses;

        try {
            adresses = coder.getFromLocationName(address, 50);

            // Returns on the first element; an empty list falls through to the saved-location
            // fallback.
            for (Address add : adresses) {
                double longitude = add.getLongitude();
                double latitude = add.getLatitude();
                return new LatLng(latitude,longitude);

            }
        } catch (IOException e) {      e.printStackTrace();  }
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	
        String uLa = settings.getString("LATITUDE", "");
        String uLo = settings.getString("LONGITUDE", "");
        LatLng latlng;
        
        // Either key being absent (default "") selects the fixed point.
        if(uLa.equals("")||uLo.equals(""))
        {
        	Toast.makeText(this, "Location Info Not Working, Using Random Location", Toast.LENGTH_LONG).show();
        	latlng = new LatLng(34.0, -94.0);
        }
        else
        {
        	Toast.makeText(this, "Location Info Not Working, Using Saved Location", Toast.LENGTH_LONG).show();
        	double lat = Double.parseDouble(uLa);
        	double lng = Double.parseDouble(uLo);
        	latlng = new LatLng(lat,lng);
        }
        return latlng;
    }
	
	
	

    
    /**
     * doInBackground passes the list through unchanged; all the work happens in onPostExecute on
     * the UI thread.
     */
    private class ListSetTask extends AsyncTask<ArrayList<HashMap<String, String>>, Integer, ArrayList<HashMap<String, String>>>
    {

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				ArrayList<HashMap<String, String>>... params) {
			return params[0];
		}
		
    	@Override
    	protected void onPostExecute(final ArrayList<HashMap<String, String>> result) {

			// An empty list, or a first row whose lat is "", leaves the list showing for the user
			// to tap; otherwise the first row is applied without a tap.
			if(result.size() > 0 && !result.get(0).get(TAG_LAT).equals("")){
	

				try{
					LatLng latlng = new LatLng(Double.parseDouble(result.get(0).get(TAG_LAT)),Double.parseDouble(result.get(0).get(TAG_LONG)));
			        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			        SharedPreferences.Editor editor = settings.edit();
	
			        
			        double lat = latlng.latitude;
			        double lng = latlng.longitude;
			        
			        location.SetLat(lat);
			        location.SetLng(lng);
			        
					String cityname = location.GetLocationName(LocationActivity.this, lat, lng);
					// When GetLocationName returns exactly the coordinates joined by ", ", e.g.
					// "51.5, -0.12" for lat 51.5 and lng -0.12, the row's own place name is shown
					// and saved instead.
					if(cityname.equals(lat + ", " + lng))
					{
						cityname = result.get(0).get(TAG_PLACE);
					}
					
					
					Toast.makeText(LocationActivity.this, "Location Set As " + cityname, Toast.LENGTH_LONG).show();
					
					
					editor.putString("LOCATION", cityname);
					editor.putString("LATITUDE", ""+lat);
		        	editor.putString("LONGITUDE", ""+lng);
		        	editor.commit();
					
					Intent intent = new Intent(LocationActivity.this,
							com.seltatix.org.CreateAlarm.class);
					LocationActivity.this.sendBroadcast(intent);
		    		finish();
				}
				catch(NumberFormatException nfe){
					// Non-numeric lat or long leaves the activity open with the list showing.
					return;
				}
	
			}
		
    	}
    }

    
	private class GetPlaces extends AsyncTask<Void, Void, Void> {
		// Each search keeps its own list, so a newer search filling its list in the background
		// never changes the rows this one shows or the row a tap on them reads.
		ArrayList<HashMap<String, String>> placeList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			running = true;

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			
			// Built fresh on each run, so results never mix between searches.
			placeList = new ArrayList<HashMap<String, String>>();

			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			
			Log.d("URL: ", "> " + url);
			
			String jsonStr = sh.makeServiceCall(url,
					ServiceHandler.GET);

			
			Log.d("Response: ", "> " + jsonStr);

			// A null response skips parsing and leaves the list empty, which clears the list view
			// in onPostExecute.
			if (jsonStr != null) {
				try {
					// Expects an object with a "Places" array whose entries carry place, lat and
					// long; a missing key throws JSONException, which stops the loop but keeps the
					// rows already added.
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node
					places = jsonObj.getJSONArray(TAG_PLACES);


					for (int i = 0; i < places.length(); i++) {
						JSONObject c = places.getJSONObject(i);
						String name = c.getString(TAG_PLACE);
						String lat = c.getString(TAG_LAT);
						String lng = c.getString(TAG_LONG);
						HashMap<String, String> place = new HashMap<String, String>();
						// Entries whose name is literally "%s" are left out of the list.
						if(!name.equals("%s")){
							place.put(TAG_PLACE, name);
							place.put(TAG_LAT, lat);
							place.put(TAG_LONG, lng);
							placeList.add(place);
						}

					}
				} catch (final JSONException e) {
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
			running = false;
			
	
            

			
				// Each row shows only the place name; the coordinates stay in the map behind the
				// row.
				SimpleAdapter adapter = new SimpleAdapter(
						LocationActivity.this, placeList,
						android.R.layout.simple_list_item_1, new String[] { TAG_PLACE }, 
						new int[] { android.R.id.text1 });
			
				

				lv.setAdapter(adapter);

				// listening to single list item on click
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {



						try{
							// placeList is this search's list, the one the tapped rows show.
							LatLng latlng = new LatLng(Double.parseDouble(placeList.get(position).get(TAG_LAT)),Double.parseDouble(placeList.get(position).get(TAG_LONG)));
					        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					        SharedPreferences.Editor editor = settings.edit();
			
					        
					        double lat = latlng.latitude;
					        double lng = latlng.longitude;
					        
					        location.SetLat(lat);
					        location.SetLng(lng);
					        
							String cityname = location.GetLocationName(LocationActivity.this, lat, lng);
							
							if(cityname.equals(lat + ", " + lng))
							{
								cityname = placeList.get(position).get(TAG_PLACE);
							}
							
							Toast.makeText(LocationActivity.this, "Location Set As " + cityname, Toast.LENGTH_LONG).show();
							
							
							editor.putString("LOCATION", cityname);
							editor.putString("LATITUDE", ""+lat);
				        	editor.putString("LONGITUDE", ""+lng);
				        	editor.commit();
							
							Intent intent = new Intent(LocationActivity.this,
									com.seltatix.org.CreateAlarm.class);
							LocationActivity.this.sendBroadcast(intent);
				    		finish();
						}
						catch(NumberFormatException nfe)
						{
							// A tapped row with non-numeric coordinates becomes a new query: its
							// name is encoded into url and a fresh GetPlaces replaces the list.
							try {
								url = urlBase+URLEncoder.encode(placeList.get(position).get(TAG_PLACE),"utf-8");
							} catch (UnsupportedEncodingException er) {
								
								er.printStackTrace();
								url = urlBase+placeList.get(position).get(TAG_PLACE);
							}
							placesTask = new GetPlaces();
							placesTask.execute();
						}

					}
				});
				// Runs after the adapter is set, so a first row with numeric coordinates is
				// applied and the activity finishes before the user can tap anything.
				listSetTask = new ListSetTask();
				listSetTask.execute(placeList);
			}
	







	}

}
