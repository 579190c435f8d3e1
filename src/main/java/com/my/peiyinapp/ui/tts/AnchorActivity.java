/*
 * Shows a grid of anchor category labels and a list of anchors for the chosen label, plus a text
 * box that swaps the list for name-search results. Categories come from the AnchorManager
 * singleton; if they are not ready yet, populateLabels reschedules itself through the handler
 * every second until they are. The arrays labelNames, typeIds and labelTags run in parallel, with
 * one slot per category plus a trailing slot that becomes the "99" collections category only while
 * the collection DAO has entries. Picking an anchor writes its settings to AppPrefs, posts
 * "refresh" events on RxBus and closes the screen; a "refresh" event tagged "anchor_finish" also
 * closes it.
 */
package com.my.peiyinapp.ui.tts;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.AnchorCollectionBean;
import com.my.peiyinapp.bl.bizinterface.model.AnchorTypes;
import com.my.peiyinapp.bl.db.AnchorCollectionDao;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.SimpleCallback;
import com.my.peiyinapp.common.analytics.ConfigManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.ui.adapter.LabelAdapter;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;
import java.util.List;

import app.media.core.AppInstallUtil;
import app.media.core.util.PrefsHelper;

public class AnchorActivity extends BaseActivity {
    @BindView
    LinearLayout mTexttomp3Ll;
    @BindView
    EditText mInputEt;
    @BindView
    GridView mLabelGv;
    @BindView
    ListView mAnchorLv;
    LabelAdapter labelAdapter;
    com.my.peiyinapp.ui.adapter.AnchorAdapter2 anchorAdapter;
    private AnchorManager anchorManager;
    /**
     * Parallel arrays indexed by label position, each sized to the anchor type count plus one; the
     * last slot is reserved for the collections label that addFavoriteLabel fills.
     */
    String[] labelNames;
    String[] typeIds;
    String[] labelTags;
    /**
     * Scratch list shared by loadAnchors, which puts the raw category anchors in it, and
     * filterBySearch, which puts the search hits in it; whichever ran last decides its contents.
     */
    List<Anchor> searchResults = new ArrayList<>();
    /**
     * Filtered anchors for the current label, handed to the adapter by reference, so loadAnchors
     * refills it in place with clear and addAll instead of replacing it.
     */
    List<Anchor> displayAnchors = new ArrayList<>();
    /**
     * Comes from the intent extra "type"; it is passed to the adapter and compared with "muilt"
     * when an anchor is picked.
     */
    String mType;
    private AnchorTypes anchorTypes;
    /**
     * Label position last clicked; it starts at 0 to match typeIds[0], which populateLabels loads
     * first.
     */
    int selectedLabel = 0;
    /**
     * True while the collection DAO returns at least one entry; it decides whether
     * addFavoriteLabel fills the trailing slot with "99" or with empty strings.
     */
    public boolean hasFavorites=false;
    /**
     * Message 1000 is the retry that populateLabels posts when anchor types were null; it re-reads
     * them and calls populateLabels again, so the loop repeats once a second until types appear.
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what==1000){
                anchorTypes = anchorManager.getAnchorTypes();
                populateLabels();
            }
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor);
        ButterKnife.bind(this);
        mType = getIntent().getStringExtra("type");
        // Registers onRefresh for "refresh" events; onDestroy unregisters it.
        RxBus.get().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback started from the list so audio does not outlive the screen; the back
        // button does the same release before finishing.
        AliyunPlayerManager.getInstance().release();
        if(anchorAdapter!=null) {
            anchorAdapter.resetPlayButton();
        }
        // Drops a pending retry so populateLabels cannot run after the activity is destroyed.
        handler.removeMessages(1000);
        RxBus.get().unregister(this);
    }
    @OnClick
    public void onClick(View v){
        switch (v.getId()){
            case R.id.detail:
                // Launches the other app's splash activity when that package is installed,
                // otherwise opens a web page through ACTION_VIEW.
                if (AppInstallUtil.isAppInstalled(this, "com.my.texttomp3")) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName(
                            "com.my.texttomp3",
                            "com.my.texttomp3.ui.main.SplashActivity"));
                    startActivity(intent);
                }else {

                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.voice-app.example"));
                    startActivity(i);
                }
                break;
            case R.id.m_back_iv:
                AliyunPlayerManager.getInstance().release();
                if(anchorAdapter!=null){
                    anchorAdapter.resetPlayButton();
                }
                finish();
                break;
        }
    }

    private void initView() {
        anchorManager = AnchorManager.instance();
        // This may still be null here, in which case populateLabels falls back to the delayed
        // retry.
        anchorTypes = anchorManager.getAnchorTypes();
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke; until populateLabels has built the adapter, the filter
                // returns at once.
                filterBySearch();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        populateLabels();
    }

    private void populateLabels() {
        if (anchorTypes != null) {
            List<AnchorCollectionBean> collectionList = AnchorCollectionDao.getInstance().getAllCollections();
            if (collectionList != null&&collectionList.size()>0) {
                hasFavorites =true;
            }else {
                hasFavorites = false;
            }
            // Example: 5 anchor types give arrays of length 6, with indexes 0 to 4 taken from the
            // types and index 5 kept for the collections slot.
            labelNames = new String[anchorTypes.getItems().size()+1];
            typeIds = new String[anchorTypes.getItems().size()+1];
            labelTags = new String[anchorTypes.getItems().size()+1];
            for (int i = 0; i < anchorTypes.getItems().size(); i++) {
                labelNames[i] = anchorTypes.getItems().get(i).getName();
                labelTags[i] = anchorTypes.getItems().get(i).getTag();
                typeIds[i] = anchorTypes.getItems().get(i).getType();
            }
            addFavoriteLabel();
            labelAdapter = new LabelAdapter(this);
            labelAdapter.setLabels(labelNames);
            labelAdapter.setTags(labelTags);
            mLabelGv.setAdapter(labelAdapter);
            // Fills displayAnchors with the first category before the adapter is built, so the
            // adapter's first setData already has rows.
            loadAnchors(typeIds[0]);
            anchorAdapter = new com.my.peiyinapp.ui.adapter.AnchorAdapter2(this);
            anchorAdapter.setData(displayAnchors,0);
            anchorAdapter.setCategory(typeIds[0]);
            anchorAdapter.onCategoryChange(mType);
            // Runs after a collect toggle in the list. The branch depends on whether the label
            // adapter reports as many entries as typeIds holds.
            anchorAdapter.setCollectListener(new SimpleCallback() {
                @Override
                public void onComplete() {
                    if(labelAdapter.getCount() == typeIds.length) {
                        if(AnchorCollectionDao.getInstance().getAllCollections().size()== 0) { //如果收藏的数量为0
                            hasFavorites = false;
                                addFavoriteLabel();
                                // When the last collection is removed while the "99" page is
                                // shown, playback and selection are reset and the list falls back
                                // to the first category, so the user is not left on an empty page.
                                if (anchorAdapter.getCategory().equals("99")) {  //如果当前页面为收藏
                                    if (AnchorCollectionDao.getInstance().getAllCollections().size() == 0) { //如果都取消了收藏跳到默认第一个label 并且显示
                                        loadAnchors(typeIds[0]);
                                        AliyunPlayerManager.getInstance().release();
                                        anchorAdapter.setSelectedPosition(-1);
                                        anchorAdapter.setLastPosition(-1);
                                        anchorAdapter.setData(displayAnchors, 0);
                                        anchorAdapter.setCategory(typeIds[0]);
                                        anchorAdapter.notifyDataSetChanged();
                                        labelAdapter.selectedPosition = 0;
                                    }
                                }
                                labelAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // A first collection now exists, so the trailing slot becomes the "99"
                        // label.
                        if(AnchorCollectionDao.getInstance().getAllCollections().size()> 0) {
                            hasFavorites = true;
                            addFavoriteLabel();
                            labelAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            anchorAdapter.setRecommendListener(new CodeCallback() {
                @Override
                public void onAnchorSelected(int index) {
                    // The index refers to the adapter's current list, which may be search results
                    // rather than displayAnchors.
                    Anchor anchor = anchorAdapter.getAnchors().get(index);
                    String anchorId = anchor.getDetail().getAnchor().getId();
                    AppPrefs.getInstance(AnchorActivity.this).setVip(anchor.getDetail().getAnchor().getIssvip());
                    AppPrefs.getInstance(AnchorActivity.this).setAnchorId(anchorId);
                    AppPrefs.getInstance(AnchorActivity.this).setAnchorName(anchor.getDetail().getAnchor().getName());
                    // Every chosen anchor is stored with a fixed limit of 50.
                    AppPrefs.getInstance(AnchorActivity.this).setLimit(50);
                    AppPrefs.getInstance(AnchorActivity.this).setLanguage(anchor.getDetail().getAnchor().getLg());
                    AppPrefs.getInstance(AnchorActivity.this).setSrt(anchor.getDetail().getAnchor().getIssrt());
                    // Tells "refresh" subscribers an anchor was chosen; callers opened with type
                    // "muilt" get an extra "anchor2" event.
                    RxBus.get().post("refresh", new RefreshPayload("anchor"));
                    if(mType.equals("muilt")){
                        RxBus.get().post("refresh", new RefreshPayload("anchor2"));
                    }
                    finish();
                }
            });
            mAnchorLv.setAdapter(anchorAdapter);
        } else {
            // Anchor types are not loaded yet, so message 1000 retries in one second.
            handler.sendEmptyMessageDelayed(1000,1000);
        }
    }

    /**
     * Writes only the trailing index, which equals the item count, so the arrays must already be
     * sized to the item count plus one.
     */
    private void addFavoriteLabel(){
        if(hasFavorites){
            labelNames[anchorTypes.getItems().size()] = "收藏";
            typeIds[anchorTypes.getItems().size()] ="99";
            labelTags[anchorTypes.getItems().size()] ="";
        }else{
            labelNames[anchorTypes.getItems().size()] = "";
            typeIds[anchorTypes.getItems().size()] ="";
            labelTags[anchorTypes.getItems().size()] ="";
        }
    }

    private void filterBySearch() {
        // This local list shadows the field and stays null when the text is empty, which brings
        // back the label grid and displayAnchors.
        List<Anchor> searchResults=null;
        if (anchorAdapter == null) {
            return;
        }
        String searchText = mInputEt.getText().toString();
        if (!StringUtil.isEmpty(searchText)) {
            searchResults = AnchorManager.instance().searchByName(searchText);
        }
        anchorAdapter.setCategory("99");
        if (searchResults == null) {
            mLabelGv.setVisibility(View.VISIBLE);
            anchorAdapter.setData(displayAnchors,0);
            anchorAdapter.notifyDataSetChanged();
        } else {
            // Non-empty text hides the label grid and shows the matches; the hits are copied into
            // the field list before it is passed to the adapter.
            mLabelGv.setVisibility(View.GONE);
            this.searchResults.clear();
            this.searchResults.addAll(searchResults);
            anchorAdapter.setData(this.searchResults,0);
            anchorAdapter.notifyDataSetChanged();


        }
    }

    @OnItemClick
    public void OnLabelItemClick(int position) {
        // Clicking the label that is already selected does nothing.
        if(selectedLabel!=position){
            selectedLabel = position;
            labelAdapter.selectedPosition = selectedLabel;
            labelAdapter.notifyDataSetChanged();
            // Hides the mTexttomp3Ll panel and shows the anchor list for the new label.
            mTexttomp3Ll.setVisibility(View.GONE);
            mAnchorLv.setVisibility(View.VISIBLE);
            loadAnchors(typeIds[position]);
            anchorAdapter.setCategory(typeIds[position]);
            anchorAdapter.setData(displayAnchors,selectedLabel);
            anchorAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Refills displayAnchors for the category; callers then pass it to setData.
     */
    private void loadAnchors(String category) {
        if("99".equals(category)){
            displayAnchors.clear();
            displayAnchors.addAll(AnchorManager.instance().getAnchorCollectionsFromDbList());
        }else {
            // Copy of the category's anchors, which the branches below filter by id prefix into
            // displayAnchors.
            this.searchResults = new ArrayList<>(AnchorManager.instance().getShowAnchors(category));
            // Ids starting with "yzs_" are kept only when the "isShowYZS" pref is true, and ids
            // starting with "sbc_" only when ConfigManager reports the sbc flag on. Example: with
            // the pref false and the flag off, ids "yzs_1", "sbc_2" and "a3" leave only "a3".
            boolean isShowYzs = (boolean) PrefsHelper.getValue(this, "isShowYZS", false);
            boolean hasSbcPermission = ConfigManager.getInstance().isSbcEnabled();
            if (isShowYzs) {
                if (hasSbcPermission){
                    displayAnchors.clear();
                    displayAnchors.addAll(this.searchResults);
                } else {
                    displayAnchors.clear();
                    for (int i = 0; i < this.searchResults.size(); i++) {
                        if (!this.searchResults.get(i).getDetail().getAnchor().getId().startsWith("sbc_")) {
                            displayAnchors.add(this.searchResults.get(i));
                        }
                    }
                }
            } else {
                displayAnchors.clear();
                for (int i = 0; i< this.searchResults.size(); i++) {
                    if(!this.searchResults.get(i).getDetail().getAnchor().getId().startsWith("yzs_")){
                        if (hasSbcPermission) {
                            displayAnchors.add(this.searchResults.get(i));
                        } else {
                            if (!this.searchResults.get(i).getDetail().getAnchor().getId().startsWith("sbc_")) {
                                displayAnchors.add(this.searchResults.get(i));
                            }
                        }
                    }
                }
            }
        }

    }
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")}
    )
    public void onRefresh(RefreshPayload payload) {
        // Only the "anchor_finish" tag closes the screen; other refresh tags are ignored here.
        if (payload.tag.equals("anchor_finish")) {
            finish();
        }
    }
 }
