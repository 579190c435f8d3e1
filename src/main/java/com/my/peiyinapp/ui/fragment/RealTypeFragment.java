/*
 * Shows a grid of anchor categories and opens RealAnchorActivity for the category that is tapped.
 * initViews attaches a TypeAdapter. It then takes the category list from RealAnchorManager's cache
 * if present, or else fetches it with RealTypesFetcher and parses the JSON with Gson. Either way
 * the list is stored in types and message 1000 is posted to handler, which gives types to the
 * adapter and refreshes the grid. onDestroyView drops any message still queued.
 */
package com.my.peiyinapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.bizinterface.RealTypesFetcher;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.ui.adapter.TypeAdapter;
import com.my.peiyinapp.ui.real.RealAnchorActivity;

import java.util.ArrayList;
import java.util.List;

public class RealTypeFragment extends Fragment {
    @BindView(R.id.m_type_lv)
    GridView mTypeLv;

    TypeAdapter adapter;

    List<AnchorTypes.ItemsBean> types = new ArrayList<>();

    /**
     * With no Looper argument, the Handler runs its callback on the Looper of the thread that
     * created the fragment.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 1000 is acted on; returning false leaves the message marked as not
            // handled.
            if (msg.what == 1000) {
                adapter.setTypes(types);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });


    private void loadTypes() {
        new RealTypesFetcher(getActivity()).fetchRealTypes(new LoginListener() {
            @Override
            public void onSuccess(String result) {
                AnchorTypes anchorTypes = new Gson().fromJson(result, AnchorTypes.class);
                // The ArrayList constructor copies the parsed items into a new list that this
                // fragment owns.
                types = new ArrayList<>(anchorTypes.getItems());
                // Posting the message, instead of touching the adapter here, runs the adapter
                // update on the handler's thread, whatever thread this callback runs on.
                handler.sendEmptyMessage(1000);
            }

            @Override
            public void onFailed(String code, String msg) {
                LoginCallbacks.handleFailure(this, code, msg);
            }

            @Override
            public void onFailed(String result) {

            }
        });
    }


    private void initViews() {
        adapter = new TypeAdapter(getActivity());
        mTypeLv.setAdapter(adapter);
        AnchorTypes anchorTypes = RealAnchorManager.instance().getAnchorTypes();
        if (anchorTypes == null) {
            loadTypes();
        } else {
            // The cached list is used as it is, not copied, so the adapter and RealAnchorManager
            // share the same list.
            types = anchorTypes.getItems();
            handler.sendEmptyMessage(1000);
        }
    }

    @OnItemClick
    public void OnItemClick(int position) {
        Intent intent = new Intent(getActivity(), RealAnchorActivity.class);
        // The grid position of the tapped cell is passed under the key "index".
        intent.putExtra("index", position);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContentView = inflater.inflate(R.layout.fragment_real_type, null);
        ButterKnife.bind(this, mContentView);
        RxBus.get().register(this);
        initViews();
        return mContentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the queue stops a 1000 message from a late fetch from updating the adapter
        // after the view is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
