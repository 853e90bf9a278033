/*
 * Lists saved Poem records in a RecyclerView, one row per poem: gift and name on the first line,
 * creation date and time on the second. Tapping a row opens PoemActivity with that poem's name,
 * gift and rhyme-index JSON as extras.
 */
package com.cyvotia.gedichten.generator;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class PoemAdapter extends RecyclerView.Adapter<PoemAdapter.PoemViewHolder> {
    private List<Poem> poems;
    private Activity activity;

    PoemAdapter(Activity activity, ArrayList<Poem> poemList) {
        this.activity = activity;
        poems = poemList;
    }

    @Override
    public int getItemCount() {
        return poems.size();
    }

    @Override
    public PoemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poem, parent, false);
        return new PoemViewHolder(activity, v);
    }

    @Override
    public void onBindViewHolder(PoemViewHolder holder, int position) {
        Poem poem = poems.get(position);
        // rhymeDateTime is in seconds. The long literal makes the product a long, e.g. 1500000000
        // * 1000L = 1500000000000 ms, which would not fit in an int.
        long timeStamp = poem.rhymeDateTime * 1000L;
        Date netDate = new Date(timeStamp);
        // Both formats use the device's default time zone.
        String dateStr = new SimpleDateFormat("dd-MM-yyyy", new Locale("nl_NL")).format(netDate);
        String timeStr = new SimpleDateFormat("HH:mm", new Locale("nl_NL")).format(netDate);

        // item_line1 receives the gift and then the name; item_line2 receives the date and then
        // the time, as format arguments in that order.
        String line1 = String.format(activity.getString(R.string.item_line1), poem.rhymeCadeau, poem.rhymeNaam);
        String line2 = String.format(activity.getString(R.string.item_line2), dateStr, timeStr);

        // The holder keeps the bound poem so onClick can read it; rebinding a recycled holder
        // replaces it.
        holder.poem = poem;
        holder.line1View.setText(line1);
        holder.line2View.setText(line2);
    }

    static class PoemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView line1View, line2View;
        Poem poem;
        /**
         * Kept to start PoemActivity and to set its fade transition.
         */
        private Activity activity;
        View rowView;

        PoemViewHolder(Activity activity, View v) {
            super(v);
            this.activity = activity;
            rowView = v;

            line1View = (TextView) v.findViewById(R.id.item_line1);
            line2View = (TextView) v.findViewById(R.id.item_line2);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent newActivity = new Intent(activity, PoemActivity.class);
            newActivity.putExtra("rhymeNaam", poem.rhymeNaam);
            newActivity.putExtra("rhymeCadeau", poem.rhymeCadeau);
            newActivity.putExtra("rhymeString", poem.rhymeString);
            activity.startActivity(newActivity);
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
