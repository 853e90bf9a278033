/*
 * Shows the current user's saved poems in a vertical list, reading them once from the database
 * under poems and the user id. The list and adapter start empty. The single-value callback then
 * fills the list, notifies the adapter and shows either the list or the empty-state view.
 */
package com.cyvotia.gedichten.generator;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class PoemsFragment extends Fragment {
    private RecyclerView poemList;
    private ArrayList<Poem> poems;
    private LinearLayout emptyView;

    public PoemsFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_poems, container, false);

        DatabaseReference db = FirebaseDatabase.getInstance().getReference();

        emptyView = (LinearLayout) rootView.findViewById(R.id.no_poems);

        // The callback adds into this same list, so the adapter must be built on it.
        poems = new ArrayList<>();
        final PoemAdapter adapter = new PoemAdapter(getActivity(), poems);

        poemList = (RecyclerView) rootView.findViewById(R.id.poem_recycler);
        poemList.setLayoutManager(new LinearLayoutManager(getActivity()));
        poemList.setHasFixedSize(false);
        poemList.setItemAnimator(new DefaultItemAnimator());
        poemList.setAdapter(adapter);

        // Reads once, so later database changes are not shown until the view is created again.
        db.child("poems").child(AppUtils.getCurrentUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child becomes one Poem, in the snapshot's child order.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    Poem poem = postSnapshot.getValue(Poem.class);
                    poems.add(poem);
                }
                adapter.notifyDataSetChanged();

                // With no children only the empty view is visible.
                if (poems.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    poemList.setVisibility(View.VISIBLE);
                } else {
                    poemList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            // On failure nothing changes, so both views keep their layout visibility.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        return rootView;
    }
}
