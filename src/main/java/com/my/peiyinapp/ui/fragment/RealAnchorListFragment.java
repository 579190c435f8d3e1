/*
 * Shows a list of real anchors filtered by the "type" argument, where "0" means all anchors and
 * any other value is passed to RealAnchorManager.getAnchorsByType. When the view is created it
 * uses the anchor details already held by RealAnchorManager. If there are none, it fetches them
 * over the network, stores them in the manager and writes them to a file. Either path ends by
 * posting message 1001, and the handler then gives the chosen list to the adapter. Tapping a row
 * opens RealAnchorDetailActivity with that anchor's id.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.RealAnchorsFetcher;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.adapter.AnchorAdapter;
import com.my.peiyinapp.ui.real.RealAnchorDetailActivity;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;

import java.util.List;

public class RealAnchorListFragment extends Fragment implements AdapterView.OnItemClickListener {
    AnchorAdapter anchorAdapter;
    ListView listView;
    private List<AnchorDetails.AnchorsBean> anchors;
    String type;
    /**
     * Runs on the looper of the thread that builds the fragment; message 1001 is the only code it
     * acts on, and it pushes the current anchors list into the adapter.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case 1001:
                    anchorAdapter.setAnchors(anchors);
                    anchorAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    private void initData() {
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }

        AnchorDetails anchorDetails = RealAnchorManager.instance().getAnchors();
        if (anchorDetails != null && anchorDetails.getAnchors() != null) {
            // The same "0"-or-filter choice is repeated in requestAnchors, so both paths give the
            // adapter the same kind of list.
            if (type.equals("0")) {
                anchors = RealAnchorManager.instance().getAnchors().getAnchors();
            } else {
                anchors = RealAnchorManager.instance().getAnchorsByType(type);
            }
            // The message is handled in a later pass of the looper, so by then the adapter created
            // below already exists even though this line runs first.
            handler.sendEmptyMessage(1001);
        } else {
            requestAnchors();
        }

        anchorAdapter = new AnchorAdapter(getActivity());
        listView.setAdapter(anchorAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The type goes into the arguments Bundle rather than a field, so initData can read it back
     * through getArguments.
     */
    public static RealAnchorListFragment newInstance(String type) {
        RealAnchorListFragment fragment = new RealAnchorListFragment();

        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    private void requestAnchors() {
        RealAnchorsFetcher queryHelper = new RealAnchorsFetcher(getActivity());
        // On success the JSON reply is parsed with Gson, stored in the manager, filtered by type,
        // written to disk and announced with 1001; the adapter is updated only through the
        // handler, not inside this callback.
        queryHelper.fetchRealAnchors(null, new LoginListener() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                AnchorDetails anchorDetails = gson.fromJson(s, AnchorDetails.class);
                RealAnchorManager.instance().setAnchorDetails(anchorDetails);
                if (type.equals("0")) {
                    anchors = RealAnchorManager.instance().getAnchors().getAnchors();
                } else {
                    anchors = RealAnchorManager.instance().getAnchorsByType(type);
                }

                // Saves the parsed details again as JSON, serialised with fastjson, at the
                // real-anchors storage path.
                FileUtil.writeFile(StoragePaths.getRealAnchorsPath(), JSON.toJSONString(anchorDetails), false);
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onFailed(String failInfo) {

            }

            @Override
            public void onFailed(String s, String s1) {
                // The two-argument failure is passed to LoginCallbacks.handleFailed together with
                // this listener.
                LoginCallbacks.handleFailed(this, s, s1);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_real_list, null);

        listView = (ListView) view.findViewById(R.id.m_real_lv);
        // initData calls setAdapter on listView, so the lookup above must come first.
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending 1001 message so the handler does not touch the adapter after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
        // The position indexes the same anchors list the handler gave to the adapter, so a row and
        // its id always match.
        intent.putExtra("id", anchors.get(position).getAnchor().getId());
        startActivity(intent);
    }
}
