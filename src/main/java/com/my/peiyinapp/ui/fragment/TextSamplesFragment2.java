/*
 * Shows one tab page listing the text samples of a single type, which newInstance passes in the
 * "text_type" argument. onCreateView starts loadSamples; its callback stores the result and posts
 * message 0, and the handler then builds a VoiceSamplesAdapter for the list. Pressing an item's
 * "make" button posts refresh events over RxBus, caches the item's url in preferences, and opens
 * HomeActivity.
 */
package com.my.peiyinapp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.TextSamples;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.SamplesManager;
import com.my.peiyinapp.ui.adapter.VoiceSamplesAdapter;
import com.my.peiyinapp.ui.main.HomeActivity;

public class TextSamplesFragment2 extends Fragment implements View.OnClickListener {

    String textType;
    TextSamples samples;

    View rootView;
    ListView listView;
    VoiceSamplesAdapter adapter;

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setupAdapter();
                    break;
                default:
                    break;

            }
            // Runs after every message, not only message 0, so any message refreshes the list once
            // an adapter exists.
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    };

    public static TextSamplesFragment2 newInstance(String type) {
        TextSamplesFragment2 fragment = new TextSamplesFragment2();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads; the fragment is meant to be created here so
        // its arguments are set.
        args.putString("text_type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments set by newInstance, getArguments() returns null and this line throws.
        textType = getArguments().getString("text_type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_text_samples_tab, null);
        listView = rootView.findViewById(R.id.text_samples_list);

        loadSamples();

        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onDestroyViewCleanup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public void onDestroyViewCleanup() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that newInstance uses for the argument.
        outState.putString("text_type", textType);
    }

    void loadSamples() {
        // Samples for this type are requested only when getTextSamples() returns true; otherwise
        // no load starts and the list stays empty.
        if (SamplesManager.instance().getTextSamples()) {
            SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {
                @Override
                public void onSuccess(TextSamples samples) {
                    TextSamplesFragment2.this.samples = samples;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFail() {

                }
            }, textType);
        }
    }

    private void setupAdapter() {
        adapter = new VoiceSamplesAdapter(getActivity());
        // samples is assigned by the load callback before message 0 is sent, so it is set when
        // this runs.
        adapter.setSamples(samples.getItems());
        adapter.setListener(new VoiceSamplesAdapter.OnMakeClickListener() {
            @Override
            public void onMakeClick(String url, String previewText, String music) {

                // Posts state-0 refresh events for "home_index" and "tts_index" on the "refresh"
                // tag before opening the home screen.
                RefreshPayload payload1 = new RefreshPayload("home_index");
                payload1.state = 0;
                RxBus.get().post("refresh", payload1);

                RefreshPayload payload2 = new RefreshPayload("tts_index");
                payload2.state = 0;
                RxBus.get().post("refresh", payload2);

                Intent goHome = new Intent(getActivity(), HomeActivity.class);
                // The url is written under "cache" before the "txtInput" refresh is posted, so a
                // subscriber that reads the preference on that event finds this url.
                app.media.core.util.PrefsHelper.put(getActivity(), "cache", url);
                RxBus.get().post("refresh", new RefreshPayload("txtInput"));
                startActivity(goHome);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            Intent intent = new Intent();
            // Like the parent fragment, returns result code 1000 with an empty intent and closes
            // the activity.
            getActivity().setResult(1000, intent);
            getActivity().finish();
        }
    }
}
