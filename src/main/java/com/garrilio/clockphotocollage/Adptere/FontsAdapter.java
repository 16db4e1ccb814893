/*
 * Adapts a list of font names for display. Each row inflates list_layout and shows the fixed word
 * Hello in the typeface the FontProvider returns for that row's name, so the user sees a sample of
 * each font rather than its name.
 */
package com.garrilio.clockphotocollage.Adptere;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrilio.clockphotocollage.R;

import java.util.List;

public class FontsAdapter extends ArrayAdapter<String> {
private final FontProvider fontProvider;
    private final LayoutInflater inflater;
    private  Activity context;
    private List<String> fontNames;



    public FontsAdapter(Activity context, List<String> fontNames, FontProvider fontProvider) {
        super(context, R.layout.list_layout,fontNames);

        this.context = context;
        this.fontNames = fontNames;
        this.inflater = LayoutInflater.from(context);
        this.fontProvider = fontProvider;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed-in view is not reused, so nothing
        // carries over between rows.
        LayoutInflater inflater = context.getLayoutInflater();
        view = inflater.inflate(R.layout.list_layout, null, true);

        TextView textView = view.findViewById(R.id.textViewName);

        String typefaceName = getItem(position);
        textView.setTypeface(fontProvider.getTypeface(typefaceName));
        textView.setText("Hello");

        return view;
    }
}
