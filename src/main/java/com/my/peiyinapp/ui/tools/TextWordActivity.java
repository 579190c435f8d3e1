/*
 * Lists .txt, .doc and .docx files found anywhere under external storage so the user can pick one.
 * A background thread walks the storage tree recursively into fileList, then sends message 1000 to
 * the handler, which hides the loading dialog and hands that list to the adapter. Typing in the
 * input box filters names by substring into filteredList. Tapping a row stores its index in the
 * adapter, and the next button resolves that index against whichever list is showing, posts the
 * chosen file on the RxBus "refresh" tag and closes the screen.
 */
package com.my.peiyinapp.ui.tools;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.ui.BaseActivity;
import com.my.peiyinapp.bl.bizinterface.model.Mp3Info;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.dialog.ConfirmDialog2;
import com.my.peiyinapp.dialog.LoadingDialog2;
import com.my.peiyinapp.ui.adapter.TextWordAdapter;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TextWordActivity extends BaseActivity {


    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_txt_lv)
    ListView mTxtLv;
    @BindView(R.id.m_next_tv)
    TextView mNextTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;

    /**
     * Filled by scanFiles on the scanning thread; shown whole whenever the filter text is empty.
     */
    private List<Mp3Info> fileList = new ArrayList<>(); // 存放找到的文本文件
    /**
     * Rebuilt from scratch on every text change; while the filter is non-empty, the adapter's
     * selected position indexes this list.
     */
    private List<Mp3Info> filteredList = new ArrayList<>();//用来存放过滤后的数据
    private List<Object> permissionList = new ArrayList<>();
    LoadingDialog2 loadingDialog;


    /**
     * Only message 1000, which marks the end of the scan, is acted on. Returning false lets the
     * Handler fall through to its own empty handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1000) {
                loadingDialog.dismissSafely();
                adapter.setMp3List(fileList);
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt_word);
        ButterKnife.bind(this);
        initView();
    }

    TextWordAdapter adapter;

    private void initView() {
        mTitleTv.setText("导入文本");
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this, "扫描中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.showSafely();

        // The adapter below is assigned before initView returns, and the handler only runs on the
        // main thread after onCreate finishes, so adapter is set when message 1000 arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan starts from the root of external storage, so every readable subfolder
                // is visited.
                String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                File sdCardDir = new File(sdCardPath);
                scanFiles(sdCardDir);
                handler.sendEmptyMessage(1000);
            }
        }).start();

        adapter = new TextWordAdapter(this);
        mTxtLv.setAdapter(adapter);

        mInputEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including deleting all text, which restores the full list.
                filterList();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Matching uses case-sensitive String.contains; for example, with a.txt and notes.doc and the
     * input "no", only notes.doc goes into filteredList and is shown.
     */
    private void filterList() {
        filteredList.clear();
        String inputText = mInputEt.getText().toString();
        if (StringUtil.isEmpty(inputText)) {
            adapter.setMp3List(fileList);
            adapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getFileName().contains(inputText)) {
                    filteredList.add(fileList.get(i));
                }
            }
            adapter.setMp3List(filteredList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Depth-first recursion: files with a matching extension and non-zero length become entries,
     * and each subdirectory is scanned in turn. An exception, including a null array from
     * listFiles, is caught here, so only the rest of that one directory is skipped.
     */
    private void scanFiles(File directory) {
        File[] files = directory.listFiles();
        try {
            for (File file : files) {
                if (!file.isDirectory() && (file.getName().endsWith(".txt") || file.getName().endsWith(".doc") || file.getName().endsWith(".docx"))) {
                    long l = file.length();

                    if (l != 0) {
                        String fileSize;
                        // Sizes up to 1024 bytes show in B, up to 1 MiB in whole KB, and above
                        // that in whole MB, truncated by integer division; for example, 1536 bytes
                        // gives "1KB" and 3,500,000 gives "3MB".
                        if (l <= 1024) {
                            fileSize = l + "B";
                        } else if (l > 1024 && l <= 1024 * 1024) {
                            fileSize = l / 1024 + "KB";
                        } else {
                            fileSize = l / (1024 * 1024) + "MB";
                        }

                        Mp3Info mp3Info = new Mp3Info();
                        mp3Info.setFileName(file.getName());
                        mp3Info.setUrl(file.getAbsolutePath());
                        mp3Info.setFileSize(fileSize);
                        fileList.add(mp3Info);
                    }
                } else if (file.isDirectory()) {
                    scanFiles(file); // 递归方式扫描子目录
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position counts rows of whichever list the adapter is currently showing.
     */
    @OnItemClick({R.id.m_txt_lv})
    public void OnItemsClick(int position) {
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }

    @OnClick({
            R.id.m_back_iv,
            R.id.m_next_tv
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_next_tv:
                int selectedPosition = adapter.selectedPosition;
                // -1 is treated as no selection: an error dialog is shown and the screen stays
                // open.
                if (selectedPosition == -1) {
                    ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
                    confirmDialog.setTitleText("出错了");
                    confirmDialog.setMessage("请先选择音频，然后才可以进入下一步！");
                    confirmDialog.setPositiveButton("知道了", 0, 0, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                    return;
                } else {
                    Mp3Info mp3Info;
                    String inputText = mInputEt.getText().toString();
                    // This is the same emptiness test filterList uses, so the position is read
                    // from the list the adapter is displaying.
                    if (StringUtil.isEmpty(inputText)) {
                        mp3Info = fileList.get(selectedPosition);
                    } else {
                        mp3Info = filteredList.get(selectedPosition);
                    }
                    // Subscribers to the "refresh" tag receive the chosen file, tagged
                    // "update_audio" with text "txt".
                    RefreshPayload refreshPayload = new RefreshPayload("update_audio");
                    refreshPayload.setMp3Info(mp3Info);
                    refreshPayload.setText("txt");
                    RxBus.get().post("refresh", refreshPayload);
                    finish();
                }
                break;
        }
    }
}
