/*
 * Offers a poem as sixteen spinners of four lines each, taken from the rhymes array with every *
 * and # swapped for two given strings. Even spinners are filled and randomly set at setup, and
 * their listener refills the next odd spinner with the lines tied to that choice. Each item's key
 * carries its rhymes index, which getSelectedValuesJson reports.
 */
package com.cyvotia.gedichten.generator;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

class PoemGenerator {
    private Activity activity;

    private String starReplacement;
    private String hashReplacement;

    /**
     * Needs at least 160 entries, because lookupLine reaches index 159 for spinnerType 15.
     */
    private String rhymes[];
    private final int[] spinnerIds = {
        R.id.spinner_1,
        R.id.spinner_2,
        R.id.spinner_3,
        R.id.spinner_4,
        R.id.spinner_5,
        R.id.spinner_6,
        R.id.spinner_7,
        R.id.spinner_8,
        R.id.spinner_9,
        R.id.spinner_10,
        R.id.spinner_11,
        R.id.spinner_12,
        R.id.spinner_13,
        R.id.spinner_14,
        R.id.spinner_15,
        R.id.spinner_16
    };

    PoemGenerator(Activity activity, String starReplacement, String hashReplacement) {
        this.activity = activity;
        this.starReplacement = starReplacement;
        this.hashReplacement = hashReplacement;

        setupSpinners();
    }

    /**
     * Each pair 2k and 2k+1 uses the 20 entries from 20k on; getIndex returns the index instead of
     * the replaced line.
     */
    private String lookupLine(int spinnerType, int verse, int context, boolean getIndex) {
        int line;

        // Ongelijke spinners
        if ((spinnerType % 2) == 1) {
            line = (verse) + ((spinnerType - 1) * 10) + 1;

            line += context * 5;
            // Even spinners
        } else {
            // Even spinners take every fifth entry and ignore context; spinnerType 2 gives 20, 25,
            // 30, 35 for verse 0 to 3.
            line = (spinnerType * 10);
            line += verse * 5;
        }

        String value = rhymes[line].replace("*", starReplacement).replace("#", hashReplacement);

        return getIndex ? String.valueOf(line) : value;
    }

    private void populateSpinner(int spinnerType, Spinner spinner) {
        ArrayList<SpinnerItem> rhymeList = new ArrayList<>();
        RhymeAdapter adapter = new RhymeAdapter(
            activity,
            android.R.layout.simple_spinner_item,
            rhymeList,
            starReplacement,
            hashReplacement
        );

        spinner.setAdapter(adapter);

        // Context 0 is harmless since the even branch ignores it; keys read position-index, e.g.
        // 2-30.
        for (int i = 0; i <= 3; i++) {
            String key = lookupLine(spinnerType, i, 0, true);
            String value = lookupLine(spinnerType, i, 0, false);

            SpinnerItem item = new SpinnerItem();
            item.setKey(i + "-" + key);
            item.setText(value);

            adapter.add(item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Only called for an even spinnerType, so the target is its odd partner; the position before
     * the dash in value becomes context, and a fresh adapter drops the old lines before a random
     * pick.
     */
    private void cascadeSpinner(int spinnerType, String value) {
        Spinner spinner = (Spinner) activity.findViewById(spinnerIds[spinnerType + 1]);
        ArrayList<SpinnerItem> rhymeList = new ArrayList<>();

        RhymeAdapter adapter = new RhymeAdapter(
            activity,
            android.R.layout.simple_spinner_item,
            rhymeList,
            starReplacement,
            hashReplacement
        );

        spinner.setAdapter(adapter);

        String[] keyValues = value.split("-");

        for (int i = 0; i <= 3; i++) {
            String key = lookupLine(spinnerType + 1, i, Integer.parseInt(keyValues[0]), true);
            String val = lookupLine(spinnerType + 1, i, Integer.parseInt(keyValues[0]), false);

            SpinnerItem item = new SpinnerItem();
            item.setKey(i + "-" + key);
            item.setText(val);

            adapter.add(item);
        }

        adapter.notifyDataSetChanged();
        spinner.setSelection(randomIndex());
    }

    /**
     * Gives 0 to 3 inclusive, one per item.
     */
    private int randomIndex() {
        int min = 0;
        int max = 3;
        Random r = new Random();

        int verse = min + r.nextInt(max - min + 1);

        return verse;
    }

    private void setupSpinners() {
        rhymes = activity.getResources().getStringArray(R.array.rhymes);

        for (int i = 0; i <= 15; i++) {
            Spinner spinner = (Spinner) activity.findViewById(spinnerIds[i]);
            final int spinnerType = i;
            // All sixteen get a listener, but only even spinners cascade into the next one.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SpinnerItem item = (SpinnerItem) parent.getItemAtPosition(position);

                    if ((spinnerType % 2) == 0) {
                        cascadeSpinner(spinnerType, item.key);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // Intentional
                }
            });

            // Alleen even spinners
            if ((i % 2) == 0) {

                // Odd spinners are filled later by cascadeSpinner, once this selection is reported
                // to the listener.
                populateSpinner(i, spinner);
                spinner.setSelection(randomIndex());
            }
        }
    }

    /**
     * Rebuilds every adapter and random pick; the replacement strings stay the same.
     */
    void reset() {
        setupSpinners();
    }

    String getStarReplacement() {
        return this.starReplacement;
    }

    String getHashReplacement() {
        return this.hashReplacement;
    }

    /**
     * Needs a selected item in every spinner, odd ones included; collects the index after each
     * key's dash in spinnerIds order.
     */
    String getSelectedValuesJson() {
        List<String> indices = new ArrayList<>();

        for (int spinnerId : spinnerIds) {
            Spinner spinner = (Spinner) activity.findViewById(spinnerId);
            SpinnerItem item = (SpinnerItem) spinner.getItemAtPosition(spinner.getSelectedItemPosition());

            indices.add(item.key.split("-")[1]);
        }

        return new JSONArray(indices).toString();
    }
}
