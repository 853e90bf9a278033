/*
 * Renders SpinnerItem text for the poem spinners. The open list uses plain rows. The closed
 * spinner shows the chosen line with every case-insensitive literal match of the two replacement
 * strings drawn in the primary colour, marking where * and # were filled in.
 */
package com.cyvotia.gedichten.generator;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RhymeAdapter extends ArrayAdapter<SpinnerItem> {
    private Activity activity;
    private ArrayList<SpinnerItem> items;
    private String starPattern;
    private String hashPattern;

    /**
     * data is the list that add writes into; PoemGenerator passes an empty one and fills it
     * afterwards.
     */
    RhymeAdapter(Activity context, int layoutResourceId, ArrayList<SpinnerItem> data, String starPattern, String hashPattern) {
        super(context, layoutResourceId, data);

        this.activity = context;
        this.items = data;
        this.starPattern = starPattern;
        this.hashPattern = hashPattern;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Reuses a recycled row when one is given, and inflates item_spinner only otherwise.
        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(R.layout.item_spinner, parent, false);
        }

        SpinnerItem rhyme = getItem(position);

        TextView txtValue = (TextView) row.findViewById(R.id.value);
        txtValue.setText(rhyme.text);

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            row = inflater.inflate(R.layout.view_spinner, parent, false);
        }

        SpinnerItem rhyme = getItem(position);

        // Builds a styled copy; the matchers run over rhyme.text, which has the same characters,
        // so their offsets fit str.
        SpannableStringBuilder str = new SpannableStringBuilder(rhyme.text);

        // quote makes the replacement match literally, so a dot is not regex syntax; with case
        // folding, a replacement cat also colours Cat inside Catch.
        Pattern pattern = Pattern.compile(Pattern.quote(starPattern), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(rhyme.text);

        while (matcher.find()) {
            str.setSpan(
                new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimary)),
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
        }

        // Same pass for the # replacement, again over the unchanged text so the offsets stay
        // valid.
        Pattern pattern2 = Pattern.compile(Pattern.quote(hashPattern), Pattern.CASE_INSENSITIVE);
        Matcher matcher2 = pattern2.matcher(rhyme.text);

        while (matcher2.find()) {
            str.setSpan(
                new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimary)),
                matcher2.start(),
                matcher2.end(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
        }

        TextView txtValue = (TextView) row.findViewById(R.id.value);
        txtValue.setText(str);

        return txtValue;
    }
}
