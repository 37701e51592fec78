/*
 * Feeds a spinner from a plain String array, drawing both the closed view and each dropdown row as
 * a TextView set in the Roboto font loaded from assets.
 */
package com.evmero.applock2020.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmero.applock2020.R;

public class CustomSpinnerAdapter extends BaseAdapter {
    private SharedPreferences sharedPreferences;
    private LayoutInflater inflter;
    private String[] appName;
    private Typeface font;
    private Context context;

    public CustomSpinnerAdapter(Context context, String[] appName, SharedPreferences sharedPreferences) {
        this.context = context;
        this.appName = appName;
        this.sharedPreferences = sharedPreferences;
        inflter = (LayoutInflater.from(context));
        // Loaded once here and reused for every row, rather than read from assets on each inflate.
        font = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
    }

    @Override
    public int getCount() {
        return appName.length;
    }

    /**
     * No item object or stable id is offered, so callers work from the selected position and index
     * their own copy of the array.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the passed-in view is not reused, so each row
        // starts from spinner_item's defaults.
        view = inflter.inflate(R.layout.spinner_item, null);
        TextView names = view.findViewById(R.id.spinner_textview);
        names.setTypeface(font);
        names.setText(appName[i]);
        return view;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        // Dropdown rows use the separate dropdown layout but look up the same spinner_textview id
        // inside it.
        view = inflter.inflate(R.layout.dropdown, null);
        TextView names = view.findViewById(R.id.spinner_textview);
        names.setTypeface(font);
        names.setText(appName[position]);
        return view;
    }
}
