/*
 * Screen for exporting or sharing either TTSData or RealInfo voice data to the targets chosen by
 * its buttons. Callers use the static starters, which put "from", the data and optional
 * "index"/"show_title" extras. onCreate reads these extras, hands the data to ShareExportManager
 * and then builds the views. Each export click picks an ExportType and goes to startExport (the
 * TTSData path) or exportReal (the RealInfo path), guarded by the shared busy flag that callbacks
 * and onPause clear. RxBus "refresh" events either re-apply VIP state or close the screen.
 */
package com.my.peiyinapp.ui.exportshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.hwangjr.rxbus.annotation.Tag;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.RealInfo;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ShareExportManager;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.dialog.DialogUtils;

import java.io.File;

import static com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage.ExportType.*;

public class ExportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "key_tts_data" extra; it is null when the screen was started with
     * startWithRealInfo, so only the tts/tts2/tools/tools_video paths rely on it.
     */
    private TTSData ttsData;
    private RealInfo realInfo;
    /**
     * Must be present in the launching intent, because onCreate, initView and onClick call equals
     * on it directly; its value decides which data path and buttons are used.
     */
    String from;
    TextView payHelpText;
    TextView mp3Tab;
    TextView mp4Tab;
    LinearLayout videoLayout;
    LinearLayout exportLayout;
    LinearLayout albumLayout;
    LinearLayout phoneLayout;
    /**
     * Controls only whether tab_title_ll is shown; it defaults to true when the extra is absent.
     */
    boolean showTitle = true;
    /**
     * Set to true by each export click before the export starts and cleared by the export
     * callbacks or onPause, so a second tap cannot start a parallel export.
     */
    private boolean busy=false;
    /**
     * 0 means the mp3/audio tab and 1 means the mp4/video tab; it starts from the "index" extra
     * and setTabSelected overwrites it.
     */
    int mode = 0;

    private void initView() {
        setContentView(R.layout.activity_export);
        payHelpText = (TextView)findViewById(R.id.payhelp_textview);
        findViewById(R.id.exitBtn).setOnClickListener(this);
        mp3Tab = findViewById(R.id.m_export_mp3_tv);
        mp4Tab = findViewById(R.id.m_export_mp4_tv);
        videoLayout = findViewById(R.id.m_export_video_ll);
        phoneLayout = findViewById(R.id.m_export_phone_ll);
        albumLayout = findViewById(R.id.m_export_album_ll);
        exportLayout = findViewById(R.id.m_export_ll);

        // "tools_video" forces video mode whatever "index" says, and hides the mp3 tab so the user
        // cannot switch back to audio.
        if("tools_video".equals(from))
        {
            mode = 1;
            mp3Tab.setVisibility(View.GONE);
        }

        // A mode other than 0 or 1 skips both branches, so no tab is highlighted and the layouts
        // keep their XML visibility.
        if(mode==0)
        {
            payHelpText.setVisibility(View.VISIBLE);
            setTabSelected(0);
            videoLayout.setVisibility(View.GONE);
            exportLayout.setVisibility(View.VISIBLE);

        } else if(mode==1)
        {
            payHelpText.setVisibility(View.VISIBLE);
            setTabSelected(1);
            videoLayout.setVisibility(View.VISIBLE);
            exportLayout.setVisibility(View.GONE);
        }
        // Help text only applies to tts/tts2; getHelpText can still hide the view again,
        // overriding the VISIBLE set just above.
        if(from.equals("tts") || from.equals("tts2"))
        {
            payHelpText.setText(getHelpText());
        }
        else
        {
            payHelpText.setVisibility(View.GONE);
        }

        findViewById(R.id.export_phone).setOnClickListener(this);
        findViewById(R.id.export_qq).setOnClickListener(this);
        findViewById(R.id.export_u_storage).setOnClickListener(this);
        findViewById(R.id.export_wx).setOnClickListener(this);
        findViewById(R.id.export_other).setOnClickListener(this);
        findViewById(R.id.sendfile_btn).setOnClickListener(this);
        findViewById(R.id.sendlink_btn).setOnClickListener(this);

        mp3Tab.setOnClickListener(this);
        mp4Tab.setOnClickListener(this);

        albumLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);


        findViewById(R.id.tab_title_ll).setVisibility(showTitle?View.VISIBLE:View.GONE);

    }

    private void startExport(BaseShareExportVoiceDataManage.ExportType exportType)
    {
        // mode only selects which callback is used; the exportType itself comes from the button
        // that was clicked.
        if(mode==0)
        {
            // Stops with a "file not exist" tip when neither the raw nor the mixed PCM file
            // exists; data whose type is 5 skips this file check.
            if(!FileUtil.fileExists(ttsData.rawPcmFileName)
                    && !FileUtil.fileExists(ttsData.mixPcmFileName)
                    && ttsData.type!=5)
            {
                DialogUtils.showTipWithCallback(ExportActivity.this, null, getResources().getString(R.string.file_not_exist));
                return;
            }

            // On success the help text is rebuilt from the activity's own ttsData field, not from
            // the callback argument, and the returned data goes back to the caller with result
            // code 2000.
            ShareExportManager.getInstance(this).startExport(from, exportType, new ShareExportManager.ExportCallback() {
                @Override
                public void onSuccess5(TTSData _ttsData)
                {
                    TextView payhelpText = (TextView)findViewById(R.id.payhelp_textview);
                    payhelpText.setText(getHelpText());
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("data", _ttsData);
                    setResult(2000, resultIntent);
                    busy = false;
                }

                @Override
                public void onFinish(boolean success) {
                    busy = false;
                }
            });
        } else if(mode==1)
        {
            // Same as the audio path, but without refreshing the help text.
            ShareExportManager.getInstance(this).startExport(from, exportType, new ShareExportManager.ExportCallback() {
                @Override
                public void onSuccess5(TTSData _ttsData)
                {
                    busy = false;
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("data", _ttsData);
                    setResult(2000, resultIntent);
                }

                @Override
                public void onFinish(boolean success) {
                    busy = false;
                }
            });
        }
    }

    /**
     * Highlights the chosen tab with the theme background and white text; the other tab gets
     * background resource 0 and theme-colored text. Because it also sets mode, switching tabs
     * changes which branch startExport takes.
     */
    private void setTabSelected(int index)
    {
        //0 mp3, 1 mp4
        mode = index;
        mp3Tab.setBackgroundResource(index==0?R.drawable.rect_theme_15:0);
        mp3Tab.setTextColor(ContextCompat.getColor(this, index==0?R.color.white:R.color.theme_color));
        mp4Tab.setBackgroundResource(index==1?R.drawable.rect_theme_15:0);
        mp4Tab.setTextColor(ContextCompat.getColor(this, index==1?R.color.white:R.color.theme_color));
    }

    /**
     * Exports the RealInfo from the "real_data" extra; unlike startExport it sets no activity
     * result and does not check that files exist.
     */
    private void exportReal(BaseShareExportVoiceDataManage.ExportType exportType)
    {
        ShareExportManager.getInstance(this).startRealExport(realInfo, exportType, new ShareExportManager.ExportCallback() {
            @Override
            public void onSuccess5(TTSData ttsData)
            {
                busy = false;
            }

            @Override
            public void onFinish(boolean success) {
                busy = false;
            }
        });
    }

    /**
     * All three starters use request code 1000, which callers pair with result code 2000. Any
     * exception while launching is printed and swallowed, so the caller gets no failure signal.
     */
    public static void startWithRealInfo(Activity activity, String from, RealInfo realInfo)
    {
        try {
            Intent intent = new Intent(activity, ExportActivity.class);
            intent.putExtra("real_data", realInfo);
            intent.putExtra("from", from);
            activity.startActivityForResult(intent, 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * viewType becomes the initial mode (0 audio, 1 video) through the "index" extra.
     */
    public static void startWithTtsData(Activity activity, String from, int viewType, TTSData ttsData, boolean showTitle)
    {
        try {
            Intent intent = new Intent(activity, ExportActivity.class);
            intent.putExtra("key_tts_data", ttsData);
            intent.putExtra("from", from);
            intent.putExtra("index", viewType);
            intent.putExtra("show_title", showTitle);
            activity.startActivityForResult(intent, 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Leaves out "index" and "show_title", so the screen opens in audio mode with the title shown.
     */
    public static void startWithTts(Activity activity, String from, TTSData ttsData)
    {
        try {
            Intent intent = new Intent(activity, ExportActivity.class);
            intent.putExtra("key_tts_data", ttsData);
            intent.putExtra("from", from);
            activity.startActivityForResult(intent, 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each export button first checks the 800 throttle and busy. tts, tts2 and tools go to the
        // TTSData path, and any other "from" goes to the RealInfo path.
        switch (v.getId())
        {
            case R.id.exitBtn:
                finish();
                // Called after finish so the exit uses the custom close animation instead of the
                // default transition.
                overridePendingTransition(R.anim.exportclose, 0);
                break;
            case R.id.export_u_storage:
                if (!AppUtils.shouldThrottle(800) && !busy)
                {
                    busy = true;
                    if(from.equals("tts") || from.equals("tts2") || from.equals("tools"))
                        startExport(ExportToUStorage);
                    else
                        //实时语音
                        exportReal(RealToUStorage);
                }
                break;
            case R.id.export_other:
                //分享 其它方式
                if (!AppUtils.shouldThrottle(800) && !busy)
                {
                    busy = true;
                    if(from.equals("tts") || from.equals("tts2") || from.equals("tools"))
                        startExport(ExportToOther);
                    else
                        exportReal(RealToOther);
                }
                break;
            case R.id.export_wx:
                //微信
                if (!AppUtils.shouldThrottle(800) && !busy)
                {
                    busy = true;
                    if(from.equals("tts") || from.equals("tts2") || from.equals("tools"))
                        startExport(ExportToWX);
                    else
                        exportReal(RealToWX);
                }
                break;
            case R.id.export_qq:
                if (!AppUtils.shouldThrottle(800) && !busy)
                {
                    busy = true;
                    if(from.equals("tts") || from.equals("tts2") || from.equals("tools"))
                        startExport(ExportToQQ);
                    else
                        exportReal(RealToQQ);
                }
                break;
            // The tab buttons only switch mode and layouts and start no export; the help text is
            // made visible again only for tts/tts2.
            case R.id.m_export_mp3_tv:
                if(from.equals("tts") || from.equals("tts2"))
                    payHelpText.setVisibility(View.VISIBLE);
                setTabSelected(0);
                videoLayout.setVisibility(View.GONE);
                exportLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.m_export_mp4_tv:
                if(from.equals("tts") || from.equals("tts2"))
                    payHelpText.setVisibility(View.VISIBLE);
                setTabSelected(1);
                videoLayout.setVisibility(View.VISIBLE);
                exportLayout.setVisibility(View.GONE);
                break;
            case R.id.m_export_album_ll:
                if (!AppUtils.shouldThrottle(800) && !busy)
                {
                    busy = true;
                    // The video album and phone buttons also accept "tools_video", which the audio
                    // buttons send to the RealInfo path.
                    if(from.equals("tts") || from.equals("tts2") || from.equals("tools") || from.equals("tools_video"))
                        startExport(ExportVideoAlbumType);
                    else
                        exportReal(RealAlbumType);
                }
                break;
            case R.id.m_export_phone_ll:
                if (!AppUtils.shouldThrottle(800) && !busy)
                {
                    busy = true;
                    if(from.equals("tts") || from.equals("tts2") || from.equals("tools") || from.equals("tools_video"))
                        startExport(ExportVideoType);
                    else
                        exportReal(RealVideoType);
                }
                break;
            case R.id.export_phone:
                if (!AppUtils.shouldThrottle(800) && !busy)
                {
                    busy = true;
                    if(from.equals("tts") || from.equals("tts2") || from.equals("tools"))
                        startExport(ExportCardType);
                    else
                        exportReal(RealCardType);
                }
                break;
            // The file and link buttons always use the TTSData path, whatever "from" is.
            case R.id.sendfile_btn:
                if (!AppUtils.shouldThrottle(800) && !busy)
                {
                    busy = true;
                    startExport(ExportFileType);
                }
                break;
            case R.id.sendlink_btn:
                if (!AppUtils.shouldThrottle(800) && !busy)
                {
                    busy = true;
                    startExport(ExportLinkType);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Extras must be read before initView, because initView uses from, mode and showTitle, and
        // getHelpText reads ttsData.
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        ttsData = (TTSData)intent.getSerializableExtra("key_tts_data");
        realInfo = (RealInfo)intent.getSerializableExtra("real_data");

        mode = getIntent().getIntExtra("index", 0);
        showTitle = intent.getBooleanExtra("show_title",true);


        // Non-VIP data has VIP state applied by ChargeManager before it is handed to the
        // ShareExportManager singleton; setData has to happen before any startExport call.
        if(from.equals("tts") || from.equals("tts2") || from.equals("tools") || from.equals("tools_video")) {
            if(!ttsData.isVip)
            {
                ChargeManager.getInstance().applyVipState(ttsData);
            }
            ShareExportManager.getInstance(this).setData(ttsData);
        } else
        {
            // Any other "from" value is treated as RealInfo data and copied through AppUtils.
            AppUtils.copyRealInfo(this,realInfo);
        }
        // Makes sure the external export root directory exists before any export writes into it;
        // mkdirs also creates missing parent folders.
        File exportRoot = new File(StoragePaths.getExternalRootPath());
        if(!exportRoot.exists())
            exportRoot.mkdirs();

        initView();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Balances the register call in onCreate so the bus stops delivering refresh events to a
        // destroyed activity.
        RxBus.get().unregister(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Clears busy when the screen is paused, for example by an external share target, so the
        // buttons work again even if no callback has fired.
        busy = false;
    }

    /**
     * Runs on the main thread for events tagged "refresh". Payload tag "export" re-applies VIP
     * state, pushes the data to the manager again and refreshes the help text; "export2" closes
     * the screen.
     */
    @Subscribe(tags = {
            @Tag("refresh")
    },thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshPayload refreshPayload)
    {
        String refreshTag = refreshPayload.tag;
        if(refreshTag.equals("export"))
        {
            if(!ttsData.isVip)
            {
                ChargeManager.getInstance().applyVipState(ttsData);
            }
            ShareExportManager.getInstance(this).setData(ttsData);
            if(from.equals("tts") || from.equals("tts2"))
                payHelpText.setText(getHelpText());
        } else if(refreshTag.equals("export2"))
        {
            finish();
        }

    }
    /**
     * Returns the help text and, as a side effect, sets the view's visibility. VIP wins over a
     * purchase: isVip true with mp3Purchased true gives the VIP text, and when neither is set the
     * view is hidden and "" is returned.
     */
    String getHelpText()
    {
        String retString;
        if(ttsData.isVip)
        {
            retString = getString(R.string.ExportHelpVip);
            payHelpText.setVisibility(View.VISIBLE);
        } else if(ttsData.mp3Purchased)
        {
            retString = getString(R.string.ExportHelpPayedRemind);
            payHelpText.setVisibility(View.VISIBLE);
        } else {
            payHelpText.setVisibility(View.GONE);
            retString = "";
        }
        return retString;
    }

}
