/*
 * Welcome screen with a link that swaps in PoemsFragment, a rating link, and a rating block driven
 * by remote config. Defaults come from remote_config_defaults. A fetch runs on creation, and its
 * completion callback activates any new values, decides whether to show the block and fills in its
 * title and text.
 */
package com.cyvotia.gedichten.generator;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class WelcomeFragment extends Fragment {
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Kept as fields so the fetch callback, which runs later, can reach them.
     */
    private LinearLayout rateContent;
    private TextView rateText;
    private TextView rateTitle;

    public WelcomeFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_welcome, container, false);

        LinearLayout showPoems = (LinearLayout) rootView.findViewById(R.id.show_poems);
        showPoems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PoemsFragment fragment = new PoemsFragment();
                // replace drops this fragment from content_frame.
                getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
            }
        });

        rateContent = (LinearLayout) rootView.findViewById(R.id.rate_content);
        rateTitle = (TextView) rootView.findViewById(R.id.rate_title);
        rateText = (TextView) rootView.findViewById(R.id.rate_text);

        LinearLayout rate = (LinearLayout) rootView.findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showRateDialog(getActivity());
            }
        });

        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(false)
            .build();

        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Seconds a fetched config stays fresh; developer mode is switched off just above, so the
        // hour normally applies rather than 0.
        long cacheExpiration = 3600;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        // Passing the activity scopes the listener to it, so the callback is dropped once the
        // activity stops.
        remoteConfig.fetch(cacheExpiration)
            .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    // On failure nothing is activated, so the values read below are the last
                    // active ones or the XML defaults.
                    if (task.isSuccessful()) {
                        remoteConfig.activateFetched();
                    }

                    // This only ever shows the block and never hides it, so its layout visibility
                    // holds when the flag is false.
                    if (remoteConfig.getBoolean("sint_enabled")) {
                        rateContent.setVisibility(View.VISIBLE);
                    }

                    rateTitle.setText(AppUtils.toSpanned(remoteConfig.getString("welcome_rate_title")));
                    rateText.setText(AppUtils.toSpanned(remoteConfig.getString("welcome_rate_text")));
                }
            });

        return rootView;
    }
}
