/*
 * Shows a list of real-anchor voice samples of one type. The list comes from details
 * RealAnchorManager already holds, or from a network fetch whose parsed result is stored in the
 * manager and written to a file. Either path posts message 1001 so the adapter receives the
 * current samples on the handler's thread. The adapter's listener plays or releases a sample
 * through the shared AliyunPlayerManager, or opens MakeActivity for the chosen sample. The player
 * is released on completion, before MakeActivity opens and when the view is destroyed.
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
import com.aliyun.player.bean.ErrorInfo;
import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.aliyunplayer.PlayerCallbackDefaults;
import com.my.peiyinapp.bl.bizinterface.RealAnchorsFetcher;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.bizinterface.model.RealSampleInfo;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.ProgressListener;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.ui.adapter.RealSampleAdapter;
import com.my.peiyinapp.ui.real.MakeActivity;
import com.my.peiyinapp.ui.real.RealAnchorDetailActivity;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RealSampleFragment extends Fragment implements AdapterView.OnItemClickListener, AliyunPlayerManager.PlayerCallback {
    
    /**
     * Taken from the "type" argument; it stays null when the fragment has no arguments and is
     * passed to getSamplesByType as it is.
     */
    String sampleType;
    
    private void playSample(String sampleUrl) {
        AliyunPlayerManager.getInstance().play( sampleUrl, this);
    }

    ListView listView;
    RealSampleAdapter adapter;
    /**
     * Replaced rather than edited on each load, and indexed directly by adapter callbacks and list
     * positions, so it must match what the adapter shows.
     */
    private List<RealSampleInfo> samples = new ArrayList<>();
    // Message 1001 pushes the current samples into the adapter
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1001){
                adapter.setData(samples);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    /**
     * On success the details are cached twice, in RealAnchorManager and as JSON on disk, before
     * this type's samples are taken out.
     */
    private void loadSamples() {
        RealAnchorsFetcher helper = new RealAnchorsFetcher(getActivity());
        helper.fetchRealAnchors("1",new LoginListener(){
            @Override
            public void onSuccess(String msg) {
                Gson gson = new Gson();
                AnchorDetails details = gson.fromJson(msg, AnchorDetails.class);
                RealAnchorManager.instance().setSampleDetails(details);
                FileUtil.writeText(StoragePaths.getRealAnchorSamplesPath(), JSON.toJSONString(details),false);

                samples = RealAnchorManager.instance().getSamplesByType(sampleType);
                // The adapter is updated through the handler instead of from inside the listener
                // callback.
                handler.sendEmptyMessage(1001);
            }

            @Override
            public void onFailed(String failed) {

            }

            @Override
            public void onFailed(String statusCode, String message) {
                LoginCallbacks.notifyFailure(this,statusCode, message);
            }
        });
    }

    private void setupList() {

        if(getArguments() != null ){
            sampleType = getArguments().getString("type");
        }

        // A network load happens only when no details or no sample list are held yet.
        AnchorDetails sample = RealAnchorManager.instance().getSample();
        if(sample ==null || sample.getSamples()==null){
            loadSamples();
        }
        else {
            samples = RealAnchorManager.instance().getSamplesByType(sampleType);
            // The message is queued, so it is handled after this method has created the adapter
            // below.
            handler.sendEmptyMessage(1001);
        }

        adapter = new RealSampleAdapter(getActivity());
        adapter.setListener(new ProgressListener() {
            @Override
            public void onSampleClick(int sampleIndex) {

                // Stops any sample preview before this screen is left.
                AliyunPlayerManager.getInstance().release();
                Intent intent = new Intent(getActivity(), MakeActivity.class);
                // The index from the adapter is looked up in the current samples, whose fields are
                // copied into the RealInfo sent to MakeActivity.
                RealSampleInfo sampleInfo = samples.get(sampleIndex);
                RealInfo realInfo = new RealInfo();
                realInfo.anchorid = sampleInfo.id;
                realInfo.anchorname = sampleInfo.anchorname;
                realInfo.anchorprice = sampleInfo.price;
                realInfo.anchorPic = sampleInfo.icon;
                realInfo.sampleurl = sampleInfo.sampleurl;
                realInfo.samplename = sampleInfo.name;
                intent.putExtra("realInfo", realInfo);
                startActivity(intent);
                // Closes the host activity, so going back from MakeActivity does not return to
                // this list.
                getActivity().finish();
            }

            @Override
            public void onSamplePlay(String url, boolean startPlay) {
                // A play request with an empty URL does nothing; any stop request releases the
                // shared player.
                if (startPlay) {
                    if (!StringUtil.isEmpty(url)) {
                        playSample(url);
                    }
                } else {
                    AliyunPlayerManager.getInstance().release();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Stores the type in the arguments bundle, where setupList reads it back.
     */
    public static RealSampleFragment newInstance(String type){
        
        RealSampleFragment fragment = new RealSampleFragment();
        Bundle args = new Bundle();
        args.putString("type",type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout is not attached to the container here.
        View view = inflater.inflate(R.layout.fragment_real_sample, null);
        listView = (ListView) view.findViewById(R.id.m_real_lv);
        setupList();
        return view;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending 1001 message so the adapter is not refreshed after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared player when the view goes away, ending any preview still playing.
        AliyunPlayerManager.getInstance().release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), RealAnchorDetailActivity.class);
        // The row position is used directly as an index into samples.
        intent.putExtra("id", samples.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        PlayerCallbackDefaults.notifyError(this,errorInfo);
    }

    @Override
    public boolean onCompletion() {
        // Releases the player as soon as a sample finishes playing.
        AliyunPlayerManager.getInstance().release();
        return false;
    }

    @Override
    public void onPrepared() {
        PlayerCallbackDefaults.notifyPrepared(this);
    }

    @Override
    public void onPositionChanged(long l) {
        PlayerCallbackDefaults.notifyPosition(this,l);
    }
}
