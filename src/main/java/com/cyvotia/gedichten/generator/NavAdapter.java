/*
 * Feeds a RecyclerView of navigation rows from a list of NavItem. Each row is inflated from
 * item_navigation and bound with the item's id, icon, label and optional badge. Taps go to a
 * listener given at construction, along with the row view, its adapter position and the holder.
 */
package com.cyvotia.gedichten.generator;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class NavAdapter extends RecyclerView.Adapter<NavAdapter.NavViewHolder> {
    private List<NavItem> items;
    private Activity activity;
    private NavViewHolder.NavItemClickListener listener;

    NavAdapter(Activity activity, ArrayList<NavItem> nameStringListBuilder, NavViewHolder.NavItemClickListener listener) {
        this.activity = activity;
        // The caller's list is kept, not copied, so changes to it must be followed by the
        // adapter's notify methods before the RecyclerView shows them.
        items = nameStringListBuilder;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_navigation, parent, false);
        return new NavViewHolder(activity, v, listener);
    }

    @Override
    public void onBindViewHolder(NavViewHolder holder, int position) {
        NavItem item = items.get(position);

        // The row view gets the item's id, so the click listener can tell items apart by
        // view.getId().
        holder.rowView.setId(item.id);
        holder.iconView.setImageDrawable(ContextCompat.getDrawable(activity, item.iconRes));
        holder.textView.setText(item.text);

        // The badge shows only for items with showBadge; its text comes from badgeCount.
        if (item.showBadge) {
            holder.badgeView.setVisibility(View.VISIBLE);
            holder.badgeView.setText(String.valueOf(item.badgeCount));
        } else {
            // Holders are recycled, so the badge has to be hidden explicitly, or a row could keep
            // the badge of an item bound to it earlier.
            holder.badgeView.setVisibility(View.GONE);
        }
    }

    static class NavViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView badgeView, textView;
        ImageView iconView;
        View rowView;
        NavItemClickListener listener;

        NavViewHolder(Activity activity, View v, NavItemClickListener listener) {
            super(v);

            rowView = v;
            this.listener = listener;

            iconView = (ImageView) v.findViewById(R.id.nav_icon);

            textView = (TextView) v.findViewById(R.id.nav_text);
            badgeView = (TextView) v.findViewById(R.id.nav_badge);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the row is no longer
            // bound to a position, so the listener may receive -1.
            listener.onItemClick(view, getAdapterPosition(), this);
        }

        interface NavItemClickListener {
            void onItemClick(View v, int position, NavViewHolder holder);
        }
    }
}
