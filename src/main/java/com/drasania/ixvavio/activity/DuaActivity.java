/*
 * Shows a grid of dua categories. Tapping one sets titlepick and runs GetDuas. GetDuas reads
 * dua.json from the assets in the background and keeps the entries whose category equals that
 * name. It then swaps the grid for a list using the out and in animations. Tapping a row starts
 * DuaDisplayPopupActivity with that dua's fields as extras. Back while the list is shown returns
 * to the grid instead of leaving. The click listener writes titlepick and GetDuas reads it;
 * GetDuas fills duaList and DuaPreviewList, which the row click reads later.
 */
package com.drasania.ixvavio.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;
import com.drasania.ixvavio.FILES;
import com.drasania.ixvavio.dua.Category;
import com.drasania.ixvavio.dua.CategoryAdapter;
import com.drasania.ixvavio.dua.DuaPreview;
import com.drasania.ixvavio.dua.DuaPreviewAdapter;
import com.drasania.ixvavio.main.CustomDrawerAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for browsing duas. Its only persistent UI state is which view is visible: the category
 * grid or the dua list.
 */
public class DuaActivity extends MyActivity {

    /**
     * These keys name the fields read from each object in the "Duas" array. The same keys are
     * reused in the per-dua HashMap that the row click reads.
     */
    private static final String TAG_DUAS = "Duas";
    private static final String TAG_ID = "_id";
    private static final String TAG_CATEGORY = "category";
    private static final String TAG_TITLE = "title";
    private static final String TAG_ARABIC = "arabic";
    private static final String TAG_TRANSLATION = "translation";
    private static final String TAG_TRANSLITERATION = "transliteration";
    private static final String TAG_REFERENCE = "reference";
    // duas JSONArray
    JSONArray duas = null;
    /**
     * duaList and DuaPreviewList are filled by the same loop and are replaced as a pair on every
     * GetDuas run.
     */
    ArrayList<HashMap<String, String>> duaList;
    List<DuaPreview> DuaPreviewList;
    List<Category> dataListCat;
    private ListView lv;
    /**
     * Category name picked in the grid. It is compared with String.equals, so it must match a
     * dua's category value exactly, including case.
     */
    public String titlepick;
    public TextView title;
    public RelativeLayout frame;
    public GridView mDrawerListCat;
    CustomDrawerAdapter adapter;
    /**
     * The same two animation objects serve both directions. outAnimation's listener is therefore
     * set again before each use to choose what happens when it ends.
     */
    Animation inAnimation;
    Animation outAnimation;
    public TextView mActivityHeader;
    static final int DRAWER_DELAY = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_dua);
        BuildActionBar();


        duaList = new ArrayList<HashMap<String, String>>();
        DuaPreviewList = new ArrayList<DuaPreview>();
        lv = (ListView) findViewById(R.id.dua_listview);
        title = (TextView) findViewById(R.id.title_text);

        inAnimation = AnimationUtils.loadAnimation(this,
                R.anim.fade_in);

        outAnimation = AnimationUtils.loadAnimation(this,
                R.anim.fade_out);

        mDrawerListCat = (GridView) findViewById(R.id.dua_listview_category);

        // Each category's name is both its label and the filter key matched against the category
        // field in dua.json. List order gives the grid positions.
        dataListCat = new ArrayList<Category>();


        // Add category items
        dataListCat.add(new Category("Sleep", R.drawable.sleep));
        dataListCat.add(new Category("Clothing",
                R.drawable.clothing));
        dataListCat.add(new Category("Restroom",
                R.drawable.restroom));
        dataListCat.add(new Category("Prayer",
                R.drawable.prayer));
        dataListCat.add(new Category("Home",
                R.drawable.home));
        dataListCat.add(new Category("Masjid",
                R.drawable.masjid));
        dataListCat.add(new Category("Istikharah",
                R.drawable.istikharah));
        dataListCat.add(new Category("Morning/Evening",
                R.drawable.evening));
        dataListCat.add(new Category("Emotions",
                R.drawable.emotions));
        dataListCat.add(new Category("Difficulty",
                R.drawable.difficulty));
        dataListCat.add(new Category("Misc",
                R.drawable.misc));
        dataListCat.add(new Category("Sustenance",
                R.drawable.sustenance));
        dataListCat.add(new Category("Repentance",
                R.drawable.repentance));
        dataListCat.add(new Category("Protection",
                R.drawable.protection));
        dataListCat.add(new Category("Family",
                R.drawable.family));
        dataListCat.add(new Category("Illness",
                R.drawable.illness));
        dataListCat.add(new Category("Death",
                R.drawable.death));
        dataListCat.add(new Category("Weather",
                R.drawable.weather));
        dataListCat.add(new Category("Fasting",
                R.drawable.fasting));
        dataListCat.add(new Category("Food",
                R.drawable.food));
        dataListCat.add(new Category("Marriage",
                R.drawable.marriage));
        dataListCat.add(new Category("Travel",
                R.drawable.travel));
        dataListCat.add(new Category("Shopping",
                R.drawable.shopping));
        dataListCat.add(new Category("Remembrance",
                R.drawable.remembrance));
        dataListCat.add(new Category("Greetings",
                R.drawable.greetings));
        dataListCat.add(new Category("Hajj/Umrah",
                R.drawable.hajj));


        // This local CategoryAdapter shadows the CustomDrawerAdapter field of the same name. The
        // field is left unassigned here.
        CategoryAdapter adapter= new CategoryAdapter(this,R.layout.dua_list_item_category_card,
                dataListCat);

        mDrawerListCat.setAdapter(adapter);


        // Category item click listener
        mDrawerListCat
                .setOnItemClickListener(new CatDrawerItemClickListener());


        // Creates the directory returned by FILES.getDuaBaseDirectory, with any missing parents,
        // when it does not yet exist.
        File f = new File(
                FILES.getDuaBaseDirectory(this));

        if (!f.exists())
            f.mkdirs();

    }

    /**
     * Reads the whole dua.json asset into a byte array sized by available() and filled by one read
     * call, then decodes it as UTF-8. Returns null if opening or reading throws IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = getAssets().open("dua.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    @Override
    protected int getLayoutResourceId() {

        // Returns the same layout that onCreate passes to setContentView.
        return R.layout.activity_dua;
    }

    /**
     * These lifecycle overrides only call through to MyActivity.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * One load per category pick. onPreExecute and onPostExecute run on the UI thread, and
     * doInBackground parses and filters off it.
     */
    private class GetDuas extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The header shows the picked category name before the list is loaded.
            title.setText(titlepick);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Both lists are built afresh on each run, so picking another category replaces the
            // earlier results rather than adding to them, and the lists behind the adapter still
            // shown are not changed off the UI thread.
            duaList = new ArrayList<HashMap<String, String>>();
            DuaPreviewList = new ArrayList<DuaPreview>();
            try {

                // The whole file is parsed again on every run; nothing parsed is cached between
                // picks.
                JSONObject jsonObj = new JSONObject(loadJSONFromAsset());

                // Getting JSON Array node
                duas = jsonObj.getJSONArray(TAG_DUAS);

                // looping through all duas
                for (int i = 0; i < duas.length(); i++) {
                    // getString throws JSONException when any of the seven keys is missing. That
                    // ends the loop early. For example, if entry 5 lacks "reference", matches
                    // among entries 0–4 are kept and entries 5 onward are skipped.
                    JSONObject c = duas.getJSONObject(i);


                    String id = c.getString(TAG_ID);
                    String category = c.getString(TAG_CATEGORY);
                    String title = c.getString(TAG_TITLE);
                    String arabic = c.getString(TAG_ARABIC);
                    String translation = c.getString(TAG_TRANSLATION);
                    String transliteration = c.getString(TAG_TRANSLITERATION);
                    String reference = c.getString(TAG_REFERENCE);

                    // tmp hashmap for single dua
                    HashMap<String, String> dua = new HashMap<String, String>();

                    // adding each child node to HashMap key => value
                    dua.put(TAG_ID, id);
                    dua.put(TAG_CATEGORY, category);
                    dua.put(TAG_TITLE, title);
                    dua.put(TAG_ARABIC, arabic);
                    dua.put(TAG_TRANSLATION, translation);
                    dua.put(TAG_TRANSLITERATION, transliteration);
                    dua.put(TAG_REFERENCE, reference);

                    // For example, picking "Sleep" keeps entries whose category is "Sleep", but
                    // not ones whose category is "sleep" or "Sleep ".
                    if (category.equals(titlepick)  ){

                        //add duapreview ..
                        duaList.add(dua);

                        // An empty id becomes "0" and is parsed as preview id 0. A non-numeric id
                        // such as "12a" throws NumberFormatException, which is caught, so no
                        // preview is added for that entry.
                        if (id.equals(null) || id.equals("")) id = "0";
                        try {
                            DuaPreviewList.add(new DuaPreview(title, arabic, Integer.parseInt(id)));
                        } catch (NumberFormatException nfe) {
                            ;// Intentionally left blank
                        }

                    }

                }

            }catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A SimpleAdapter over duaList with no from keys and no target views binds no fields.
            // It is replaced two lines later by the DuaPreviewAdapter.
            ListAdapter emptyadapter = new SimpleAdapter(DuaActivity.this,
                    duaList, R.layout.dua_list_item, new String[] {},
                    new int[] {});
            lv.setAdapter(emptyadapter);

            // The rows show DuaPreviewList, so each list position refers to a DuaPreview entry.
            DuaPreviewAdapter adapter = new DuaPreviewAdapter(DuaActivity.this, R.layout.dua_list_item, DuaPreviewList);

            lv.setAdapter(adapter);

            // The listener is set before the grid animation starts. When the grid finishes
            // animating out, it is hidden and the list is made visible and animated in. This
            // replaces the reverse listener that onBackPressed may have left on outAnimation.
            outAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDrawerListCat.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                    lv.startAnimation(inAnimation);
                }


            }
            );
            mDrawerListCat.startAnimation(outAnimation);

            // The row listener is set anew after each load. It reads the current duaList and
            // DuaPreviewList fields, so it always sees the latest pick.
            lv.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position,
                                                long id) {
                            // Getting values from selected ListItem
                            int ID = DuaPreviewList.get(position).getid();
                            // This row's position indexes both duaList and DuaPreviewList. The
                            // lookup relies on the two lists being filled in the same loop, so
                            // that entry i of each describes the same dua.
                            String titlepick = duaList.get(position).get(TAG_TITLE);
                            String arabic =  duaList.get(position).get(TAG_ARABIC);
                            String transliteration =  duaList.get(position).get(TAG_TRANSLITERATION);
                            String translation =  duaList.get(position).get(TAG_TRANSLATION);
                            String reference =  duaList.get(position).get(TAG_REFERENCE);
                            // Extras: "id" is an int; "title", "arabic", "transliteration",
                            // "translation" and "reference" are strings.
                            Intent i = new Intent(DuaActivity.this, DuaDisplayPopupActivity.class);
                            // Sending the dua details to the popup activity

                            i.putExtra("id", ID);
                            i.putExtra("title", titlepick);
                            i.putExtra("arabic", arabic);
                            i.putExtra("transliteration", transliteration);
                            i.putExtra("translation", translation);
                            i.putExtra("reference", reference);

                            // Starting new intent
                            startActivity(i);
                            // Called right after startActivity, so the popup's transition uses
                            // in_animation for both the entering and the exiting side.
                            overridePendingTransition(R.anim.in_animation,
                                    R.anim.in_animation);

                        }
                    });
        }
    }

    /** Loads the duas of the selected category */
    private class CatDrawerItemClickListener implements android.widget.AdapterView.OnItemClickListener
    {
        /**
         * position indexes dataListCat, because the grid's adapter was built from that list in
         * onCreate.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The grid's positions follow the order of dataListCat. The item name is also the
            // filter key used in GetDuas.
            titlepick = dataListCat.get(position).getItemName();


            // A fresh task is made on every tap because an AsyncTask instance can be executed only
            // once.
            GetDuas task = new GetDuas();

            task.execute();
        }
    }

    /**
     * Back reverses the grid-to-list switch when the list is on screen. Otherwise the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {

        // isShown is true only when the list and all of its ancestors are visible, so after the
        // reverse animation sets it to GONE, the next back press leaves the screen.
        if (lv.isShown()) {

            lv.startAnimation(outAnimation);
            // Replacing the listener flips outAnimation's end action to hide the list and bring
            // the grid back with inAnimation.
            outAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    lv.setVisibility(View.GONE);
                    mDrawerListCat.setVisibility(View.VISIBLE);
                    mDrawerListCat.startAnimation(inAnimation);
                }


            }
            );
        }
        else
            super.onBackPressed();

    }

}
