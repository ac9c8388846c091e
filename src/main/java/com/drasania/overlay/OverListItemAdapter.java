package com.drasania.overlay;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drasania.android.ixvavio.donation.R;

public class OverListItemAdapter extends ArrayAdapter<String>{
    private String[] results;


    /**
     * results is the same array given to super, so position indexes what the adapter counts.
     */
    public OverListItemAdapter(Context context, int textViewResourceId,String[] objects, int[] objcount) {
        super(context, textViewResourceId, objects);
        results=objects;

    }

    public View getView(int position, View convertView,  ViewGroup parent) 
    {
        // Assign the view we are converting to a local variable
        View v = convertView;
        Typeface droidsansarab;
        // Loaded from assets on every call, even for recycled rows.
        droidsansarab = Typeface.createFromAsset(parent.getContext().getAssets(), "fonts/DroidNaskh-Regular.ttf");


        // First check to see if the view is null. if it is, we've to inflate it
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled convertView skips inflation; only its text and typeface are reset below.
            v = inflater.inflate(R.layout.overlay_list_item, null);
        }

        TextView tv  = ((TextView) v.findViewById(R.id.tv1));
        tv.setText(results[position]);
        tv.setTypeface(droidsansarab);


        return v;
    }
}
