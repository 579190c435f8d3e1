package com.my.peiyinapp.bl.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.BizRequestHelper;
import com.my.peiyinapp.bl.bizinterface.model.SynInfos;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ExportVoiceUploader;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.DebugConfig;
import com.my.utils.strings.StringUtil;
import app.media.core.util.FileOps;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 线上的分段合成方式
 */

public class WebSynthesizer extends BaseSynthesizer {

    /**
     * Only value the handler acts on; posting it starts synthesis once, guarded by isWorking.
     */
    private final static int MSG_GET_TOKEN = 1;
    private String voiceId;
    private String speechRate;
    /**
     * Opened in startSynthesizer on the current frame file when that file is missing or under 1000
     * bytes, and set back to null when the file does not exist, so a later frame gets a new
     * stream.
     */
    private FileOutputStream mOs;
    /**
     * Segment texts returned by request 1012 (serverUri), indexed by mFrame in single mode and by
     * muiltIndex in multi mode; an empty list makes initSpeechParams request a new split.
     */
    List<String> list = new ArrayList<>();

    /**
     * Position within the current split's segments in multi mode, where mFrame keeps counting
     * across splits; reset to 0 before each new split.
     */
    int muiltIndex = 0;
    /**
     * Progress denominator in multi mode: segments in the new split plus frames already done, e.g.
     * 4 segments arriving when mFrame is 6 gives 10.
     */
    int muiltTotalFrames;
    /**
     * Built when the last frame is requested and passed to end once all frames finish; it stays
     * null if no 1014 request reached the last frame.
     */
    HashMap<String, Object> lastParam;

    public WebSynthesizer(Context context) {
        super(context);
    }

    /**
     * Handler() binds to the looper of the thread that constructs this object, so startSynthesizer
     * runs there; the isWorking check stops a second message from starting a parallel run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GET_TOKEN) {
                if (!isWorking) {
                    isWorking = true;
                    startSynthesizer();
                }
            }
        }

    };

    @Override
    public void resumeSpeaking() {

    }

    @Override
    public void pauseSpeaking() {

    }

    @Override
    public void stopSpeaking() {

    }

    /**
     * Marking isCanceled makes every pending request and download callback return early, and
     * clearing isWorking lets a later MSG_GET_TOKEN start again.
     */
    @Override
    public void cancel() {
        super.cancel();
        isCanceled = true;
        stopSpeaking();
        isWorking = false;
        if (mSynthesizerManageListener != null)
            mSynthesizerManageListener.onSynthesizePause();
    }

    /**
     * isReset is always set; only when a batch of three has finished (isOver) are the counters
     * restored to 0 and 3 and synthesis resumed, and only if frames remain. Otherwise the flag
     * waits for resetContinueData, which then clears isOver at once.
     */
    @Override
    public void continueSycn() {
        isReset = true;
        if (isOver) {
            continueNum = 0;
            continueSize = 3;
            isOver = false;
            if (mFrame < mTotalFrames) {
                isReset = false;
                continueSynthesizer();
            }
        }
    }

    @Override
    public void initSpeechParams() {
        // Voice and speed are read once here; the callbacks compare against these fields, so
        // changing preferences needs a new initSpeechParams call.
        voiceId = AppPrefs.getInstance(mContext).getVoiceId();
        DebugConfig.log("initSpeechParams  voiceId==" + voiceId);
        speechRate = AppPrefs.getInstance(mContext).getSpeechRate();
        // The 300-character limits below apply to the text after this conversion, not to the raw
        // input.
        mText = getSynText(mText, true);
        // Only-sync mode always uses a single frame and skips the split request.
        if (isOnlySync) {
            isWorking = true;
            mTotalFrames = 1;
        } else {
            // A non-empty task id means a split already happened; multi mode discards it and
            // splits again, while single mode reuses the existing segment list.
            if (!StringUtil.isEmpty(mTaskId)) {
                if (isMulti) {
                    mTaskId = "";
                    muiltIndex = 0;
                    requestSpliteText();
                } else {
                    // Example: 300 characters gives one frame through 1001, while 301 characters
                    // needs segments.
                    if (mText.length() <= 300) {
                        isWorking = true;
                        mTotalFrames = 1;
                    } else {
                        if (list == null || list.size() == 0)
                            requestSpliteText();
                        else {
                            // The frame count is taken from the cached list, and the handler
                            // message starts synthesis without another 1012 call.
                            mTotalFrames = list.size();
                            mHandler.sendEmptyMessage(MSG_GET_TOKEN);
                        }
                    }
                }
            } else {
                // No task id yet: multi mode always splits, single mode splits only above 300
                // characters.
                if (isMulti) {
                    muiltIndex = 0;
                    requestSpliteText();
                } else {
                    if (mText.length() <= 300) {
                        isWorking = true;
                        mTotalFrames = 1;
                    } else {
                        requestSpliteText();
                    }
                }
            }
        }

    }

    /**
     * 文本长度不超过300字时使用 /1001 单段合成接口
     */
    private void requestSingleFrame(final String synText, final String anchor, final String speed, final int frame) {
        // The anchor key takes the voiceId field, not the anchor argument; the argument is only
        // used for the stale-response check.
        HashMap<String, Object> map = new HashMap<>();
        map.put("anchor", voiceId);
        map.put("anchorVolume", "50");
        map.put("speed", speed);
        // With emotion enabled, degree and style come from preferences; otherwise all three are
        // sent as "0".
        if (AppPrefs.getInstance(mContext).isEmotionEnabled()) {
            map.put("isEmotion", "1");
            map.put("degree", AppPrefs.getInstance(mContext).getEmotionDegree());
            map.put("style", AppPrefs.getInstance(mContext).getEmotionStyle());
        } else {
            map.put("isEmotion", "0");
            map.put("degree", "0");
            map.put("style", "0");
        }
        map.put("text", synText);
        // Playback layout options; this single-frame request uses textInterval 3, while the
        // segment request in requestSysc uses 0.
        HashMap<String, String> advance = new HashMap<>();
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        advance.put("musicEndTime", "-1");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textInterval", "3");
        advance.put("textVolumeRatio", "1");
        map.put("advance", advance);
        DebugConfig.log("1001  param==" + new Gson().toJson(map));
        BizRequestHelper.sendTestRequest(mContext, "1001", new Gson().toJson(map), 0, new LoginListener() {

            @Override
            public void onFailed(String errorCode, String msg) {
                DebugConfig.log("1001  onFailed data==" + msg + "  info==" + errorCode);
                // Error codes 100046 to 100051 and 100053 are reported as failure "100046"; 100054
                // and 100055 give an end with 100055 followed by failure "100055"; anything else
                // ends with 500 and failure "500". The 1012 and 1014 handlers leave 100053 out of
                // the first group.
                if (errorCode.equals("100046") || errorCode.equals("100047") || errorCode.equals("100048") || errorCode.equals("100049") || errorCode.equals("100050") || errorCode.equals("100051") || errorCode.equals("100053")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                } else if ("100054".equals(errorCode) || "100055".equals(errorCode)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100055, msg);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, msg);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onSuccess(String result) {
                DebugConfig.log("1001  result==" + result);
                // Drops the response if cancel happened while the request was in flight.
                if (isCanceled) {
                    DebugConfig.log("1001  拦截 111111111");
                    return;
                }

                // speed is compared with speechRate by reference, so this passes only while
                // speechRate still holds the same String object that was passed in; a changed
                // frame or voice also drops the response.
                if (frame != mFrame || speed != speechRate || !anchor.equals(voiceId)) {
                    DebugConfig.log("1001  拦截 22222222");
                    return;
                }
                // Drops the response when the current text no longer contains the text that was
                // sent.
                if (!mText.contains(synText)) {
                    DebugConfig.log("1001  拦截 33333333");
                    return;
                }
                SynInfos bean = new Gson().fromJson(result, SynInfos.class);
                //成功
                DebugConfig.log("1001  OnDownloadFile----");
                ExportVoiceUploader exportVoiceDataManage = ExportVoiceUploader.getInstance();
                // 下载lrc文件
                if (AppPrefs.getInstance(mContext).getLrcUploadFlag().equals("1") && !StringUtil.isEmpty(bean.ossLrcUrl)) {
                    exportVoiceDataManage.uploadVoice(bean.ossLrcUrl, StoragePaths.getVoiceDataDir(), mTtsData.filetime + "lrc.lrc", new BaseShareExportVoiceDataManage.ExportCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(String data) {

                        }

                    });
                }
                // The MP3 is saved under the temp directory with a name built from mFrame, which
                // the checks above have just matched to frame.
                exportVoiceDataManage.uploadVoice(bean.rawMp3Url, StoragePaths.getTmpDir(), "." + mFrame + ".mp3", new BaseShareExportVoiceDataManage.ExportCallback() {
                    @Override
                    public void onSuccess() {
                        DebugConfig.log("1001  OnDownloadFile---- onSuccess");
                        if (isCanceled) {
                            DebugConfig.log("1001  拦截 4444444444");
                            return;
                        }
                        // The download is asynchronous, so the same stale checks are repeated
                        // before the frame is counted as done.
                        if (frame != mFrame || speed != speechRate || !anchor.equals(voiceId)) {
                            DebugConfig.log("1001  拦截 5555555");
                            return;
                        }
                        if (!mText.contains(synText)) {
                            DebugConfig.log("1001  拦截 666666666");
                            return;
                        }
                        onSynthesisCompleted();

                    }

                    @Override
                    public void onError(String data) {
                        DebugConfig.log("1001  OnDownloadFile---- onError  info==" + data);
                        // The same code group maps to failure "100046"; any other download error
                        // ends with 500 and does not call onSynthesizeFailed.
                        if (data.equals("100046") || data.equals("100047") || data.equals("100048") || data.equals("100049") || data.equals("100050") || data.equals("100051")) {
                            mSynthesizerManageListener.onSynthesizeFailed("100046");
                        } else {
                            mSynthesizerManageListener.onSynthesizeEnd(500, "音频下载失败");
                        }
                    }


                });

            }

            @Override
            public void onFailed(String errorCode) {
                // Single-argument failures are handled by LoginCallbacks with this listener.
                LoginCallbacks.onFailed(this, errorCode);
            }
        });
    }

    /**
     * /1012 预合成分段接口
     */
    private void requestSpliteText() {
        // Sends the whole current text in one request and gets back its segments, a task id and a
        // frame count.
        HashMap<String, Object> map = new HashMap<>();
        map.put("text", mText);
        DebugConfig.log("1012  param==" + new Gson().toJson(map));
        BizRequestHelper.sendTestRequest(mContext, "1012", new Gson().toJson(map), 0, new LoginListener() {

            @Override
            public void onFailed(String errorCode, String msg) {
                DebugConfig.log("1012  onFailed data==" + msg + "  info==" + errorCode);
                if (errorCode.equals("100046") || errorCode.equals("100047") || errorCode.equals("100048") || errorCode.equals("100049") || errorCode.equals("100050") || errorCode.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                } else if ("100054".equals(errorCode) || "100055".equals(errorCode)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100055, msg);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, msg);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onSuccess(String result) {
                DebugConfig.log("1012  result==" + result);
                // Unlike the other callbacks, only cancellation is checked here, not voice or
                // speed.
                if (isCanceled) {
                    return;
                }
                SynInfos bean = new Gson().fromJson(result, SynInfos.class);
                // Frame count comes from the server field totalFrames, not from the list size;
                // requestSysc reads list.get(frame), so each frame index below that count must
                // have a list entry.
                list = bean.serverUri;
                mTaskId = bean.taskId;
                mTotalFrames = bean.totalFrames;
                if (isMulti) {
                    // In multi mode mFrame still holds the frames completed before this split,
                    // e.g. 6 done plus 4 new segments gives 10.
                    muiltTotalFrames = mTotalFrames + mFrame;
                }
                // Synthesis starts through the handler, so startSynthesizer runs on the handler's
                // thread.
                mHandler.sendEmptyMessage(MSG_GET_TOKEN);
            }

            @Override
            public void onFailed(String errorCode) {
                LoginCallbacks.onFailed(this, errorCode);
            }
        });
    }

    /**
     * 1. 有预合成taskId
     * 2. 需要总帧总数分段 /1014 分段合成接口;
     */
    private void requestSysc(final String synText, final String anchor, final String speed, final int frame, final String taskId) {
        // Requests one segment of a split task; frame is muiltIndex in multi mode and mFrame
        // otherwise.
        HashMap<String, Object> map = new HashMap<>();
        map.put("anchor", voiceId);
        map.put("anchorVolume", "50");
        map.put("speed", speed);
        if (AppPrefs.getInstance(mContext).isEmotionEnabled()) {
            map.put("isEmotion", "1");
            map.put("degree", AppPrefs.getInstance(mContext).getEmotionDegree());
            map.put("style", AppPrefs.getInstance(mContext).getEmotionStyle());
        } else {

            map.put("isEmotion", "0");
            map.put("degree", "0");
            map.put("style", "0");
        }
        map.put("currentFrame", frame + "");
        map.put("totalFrame", mTotalFrames + "");
        map.put("taskId", taskId);
        // Sends the list entry for frame rather than synText; synText is only used for the later
        // contains check.
        map.put("text", list.get(frame));
        map.put("isSrt", "1");
        HashMap<String, String> advance = new HashMap<>();
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        advance.put("musicEndTime", "-1");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textInterval", "0");
        advance.put("textVolumeRatio", "1");
        map.put("advance", advance);
        // Matches the last frame, e.g. with 5 frames when mFrame is 4, and saves the parameters
        // later passed to end.
        if (mFrame + 1 == mTotalFrames) {
            lastParam = new HashMap<>();
            lastParam.put("currentFrame", mFrame + "");
            lastParam.put("totalFrame", mTotalFrames + "");
            lastParam.put("taskId", taskId);
            lastParam.put("isSrt", "1");
            lastParam.put("advance", advance);
        }
        // If the task is current and this frame's file already holds more than 1000 bytes, the
        // frame completes at once without a network call.
        if (!StringUtil.isEmpty(mTaskId) && mTaskId.equals(map.get("taskId")) && FileUtil.exists(getFileName(mFrame)) && FileUtil.getFileLength(mContext, getFileName(mFrame)) > 1000) {
            onSynthesisCompleted();
            return;
        }
        // A task id other than the current one means a newer split replaced this task, so nothing
        // is sent.
        if (!taskId.equals(mTaskId)) {
            return;
        }
        DebugConfig.log("1014  param==" + new Gson().toJson(map));
        BizRequestHelper.sendTestRequest(mContext, "1014", new Gson().toJson(map), 0, new LoginListener() {

            @Override
            public void onFailed(String errorCode, String msg) {
                DebugConfig.log("1014  onFailed data==" + msg + "  info==" + errorCode);
                if (errorCode.equals("100046") || errorCode.equals("100047") || errorCode.equals("100048") || errorCode.equals("100049") || errorCode.equals("100050") || errorCode.equals("100051")) {
                    mSynthesizerManageListener.onSynthesizeFailed("100046");
                } else if ("100054".equals(errorCode) || "100055".equals(errorCode)) {
                    mSynthesizerManageListener.onSynthesizeEnd(100055, msg);
                    mSynthesizerManageListener.onSynthesizeFailed("100055");
                } else {
                    mSynthesizerManageListener.onSynthesizeEnd(500, msg);
                    mSynthesizerManageListener.onSynthesizeFailed("500");
                }
            }

            @Override
            public void onSuccess(String result) {
                DebugConfig.log("1014  result==" + result);
                if (isCanceled) {
                    DebugConfig.log("1014  拦截 111111111");
                    return;
                }

                // In multi mode the frame argument was muiltIndex, so it is checked against
                // muiltIndex instead of mFrame.
                if (isMulti) {
                    if (frame != muiltIndex || speed != speechRate || !anchor.equals(voiceId)) {
                        DebugConfig.log("1014  拦截 22222222");
                        return;
                    }
                } else {

                    if (frame != mFrame || speed != speechRate || !anchor.equals(voiceId)) {
                        DebugConfig.log("1014  拦截 333333333");
                        return;
                    }
                }
                // A new split while the request was in flight changes mTaskId and drops this
                // result.
                if (!taskId.equals(mTaskId)) {
                    return;
                }
                if (!mText.contains(synText)) {
                    return;
                }
                SynInfos bean = new Gson().fromJson(result, SynInfos.class);
                //成功
                DebugConfig.log("1014  OnDownloadFile----");
                ExportVoiceUploader exportVoiceDataManage = ExportVoiceUploader.getInstance();
                // Saved under the name built from mFrame even in multi mode, where mFrame and
                // frame can differ.
                exportVoiceDataManage.uploadVoice(bean.rawMp3Url, StoragePaths.getTmpDir(), "." + mFrame + ".mp3", new BaseShareExportVoiceDataManage.ExportCallback() {
                    @Override
                    public void onSuccess() {
                        DebugConfig.log("1014  OnDownloadFile---- onSuccess 1111111");
                        if (isCanceled) {
                            DebugConfig.log("1014  拦截 4444444");
                            return;
                        }
                        if (isMulti) {
                            if (frame != muiltIndex || speed != speechRate || !anchor.equals(voiceId)) {
                                DebugConfig.log("1014  拦截 5555555");
                                return;
                            }
                        } else {
                            if (frame != mFrame || speed != speechRate || !anchor.equals(voiceId)) {
                                DebugConfig.log("1014  拦截 6666666666");
                                return;
                            }
                        }

                        if (!mText.contains(synText)) {
                            return;
                        }
                        DebugConfig.log("1014  OnDownloadFile---- onSuccess 22222222");
                        onSynthesisCompleted();
                    }

                    @Override
                    public void onError(String data) {
                        DebugConfig.log("1014  OnDownloadFile---- onError info==" + data);
                        // Download errors follow the request mapping but with fixed messages, and
                        // the generic case ends with 500 without calling onSynthesizeFailed.
                        if (data.equals("100046") || data.equals("100047") || data.equals("100048") || data.equals("100049") || data.equals("100050") || data.equals("100051")) {
                            mSynthesizerManageListener.onSynthesizeFailed("100046");
                        } else if ("100054".equals(data) || "100055".equals(data)) {
                            mSynthesizerManageListener.onSynthesizeEnd(100055, "本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包");
                            mSynthesizerManageListener.onSynthesizeFailed("100055");
                        } else {
                            mSynthesizerManageListener.onSynthesizeEnd(500, "音频下载失败");
                        }
                    }


                });
            }

            @Override
            public void onFailed(String errorCode) {
                LoginCallbacks.onFailed(this, errorCode);
            }
        });
    }


    /**
     * Does nothing unless isWorking is set. A frame file larger than 1000 bytes counts as already
     * done; otherwise a request is chosen by mode and frame count.
     */
    @Override
    public void startSynthesizer() {
        if (isWorking) {
            // With no file for this frame, any stream kept from an earlier frame is dropped so a
            // new one is opened below.
            if (!new File(getFileName(mFrame)).exists()) {
                mOs = null;
            }
            // Opens a stream only when the file is missing or under 1000 bytes and no stream is
            // held; a failed open is logged and mOs stays null.
            if (!FileUtil.exists(getFileName(mFrame)) || (FileUtil.exists(getFileName(mFrame)) && FileUtil.getFileLength(mContext, getFileName(mFrame)) < 1000)) {
                if (mOs == null) {
                    try {
                        mOs = new FileOutputStream(getFileName(mFrame));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            DebugConfig.log("startSynthesizer   mFrame==" + mFrame);
            isComplete = false;
            // Reuses a previously downloaded frame, which moves straight on to the next one.
            if (FileUtil.exists(getFileName(mFrame)) && FileUtil.getFileLength(mContext, getFileName(mFrame)) > 1000) {
                onSynthesisCompleted();
            } else {
                // Multi mode always requests segment muiltIndex through 1014; single mode uses
                // 1001 with the full text for one frame and 1014 with segment mFrame otherwise.
                if (isMulti) {
                    String frameText = list.get(muiltIndex);
                    DebugConfig.log("startSynthesizer  requestSysc== 1111111");
                    requestSysc(frameText, voiceId, speechRate, muiltIndex, mTaskId);
                } else {
                    if (mTotalFrames == 1) {
                        DebugConfig.log("startSynthesizer  requestSingleFrame== 1111111");
                        requestSingleFrame(mText, voiceId, speechRate, mFrame);
                    } else {
                        String frameText = list.get(mFrame);
                        DebugConfig.log("startSynthesizer  requestSysc== 222222222");
                        requestSysc(frameText, voiceId, speechRate, mFrame, mTaskId);
                    }
                }


            }
        }
    }

    /**
     * Called once per finished frame, from a download callback or from a reused file, and advances
     * to the next frame or finishes.
     */
    public void onSynthesisCompleted() {
        DebugConfig.log("onSynthesisCompleted  11111111111 ");
        // When progress already reached 100 but the synthesized file is not valid, the anchor
        // language selects a language-only message for ZH or EN; any other language just stops
        // work without a message.
        if (mTotalBufferProgress == 100 && (!FileOps.isValidFile(getSynthesizerFilePath()))) {
            String lg = mAnchor.getDetail().getAnchor().getLg();
            DebugConfig.log("onSynthesisCompleted  22222222222 ");
            if (lg.equals("ZH")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayChinese));
                EventTracker.trackEvent(mContext, "Synthesize_ErrorCode", "sbc===当前发音人只能播放中文");
            } else if (lg.equals("EN")) {
                mSynthesizerManageListener.onSynthesizeEnd(10000, mContext.getString(R.string.OnlyPlayEnglish));
                EventTracker.trackEvent(mContext, "Synthesize_ErrorCode", "sbc===当前发音人只能播放英文");
            }
            isWorking = false;
            return;
        }
        if (isMulti) {
            // Integer percentage, e.g. finishing mFrame 2 of 5 gives 3*100/5 = 60, and mFrame 0 of
            // 3 gives 33.
            mTotalBufferProgress = (mFrame + 1) * 100 / muiltTotalFrames;
        } else
            mTotalBufferProgress = (mFrame + 1) * 100 / mTotalFrames;
        mSynthesizerManageListener.onSynthesizeBufferProgress(mTotalBufferProgress);
        DebugConfig.log("onSynthesisCompleted  mFrame111===" + mFrame);
        // The first frame signals that playback can begin; later frames report their file path.
        if (mFrame == 0) {
            mSynthesizerManageListener.onSynthesizePlaying();
        } else {
            mSynthesizerManageListener.onSynthesizeFlameEnd(mFrame, getFileName(mFrame));
        }
        isComplete = true;
        // mFrame is advanced before the end check, so the value used below is the count of
        // finished frames.
        mFrame += 1;
        if (isMulti) {

            muiltIndex += 1;
            DebugConfig.log("onSynthesisCompleted  muiltIndex== " + muiltIndex + " mTotalFrames==" + mTotalFrames);
            // In multi mode the end is reached when all segments of the current split are done,
            // compared against mTotalFrames for this split.
            if (muiltIndex >= mTotalFrames) {
                isWorking = false;
                mTotalBufferProgress = 100;
                end(lastParam, mTotalFrames);
            } else {
                resetContinueData();
                continueSynthesizer();
            }
        } else {
            // Example: with 3 frames, finishing frame 2 makes mFrame 3 and calls end with the
            // saved last-frame parameters.
            if (mFrame >= mTotalFrames) {
                isWorking = false;
                mTotalBufferProgress = 100;
                end(lastParam, mTotalFrames);
            } else {
                DebugConfig.log("onSynthesisCompleted  mFrame222===" + mFrame);
                resetContinueData();
                continueSynthesizer();
            }
        }
    }

    /**
     * Runs after mFrame has been advanced, so mFrame - 1 is the frame just finished. When that is
     * a positive multiple of 3 (3, 6, 9) isOver is set, and it is cleared again with counters
     * restored to 0 and 3 if continueSycn has already set isReset.
     */
    private void resetContinueData() {
        DebugConfig.log("resetContinueData  mFrame===" + mFrame);
        if ((mFrame - 1) > 0 && (mFrame - 1) % 3 == 0) {//已经分段合成完毕一次，可以重新可以继续合成同步
            isOver = true;
            DebugConfig.log("resetContinueData  isOver===" + isOver + "  isReset==" + isReset);
            if (isReset) {
                continueNum = 0;
                continueSize = 3;
                isOver = false;
            }
        }
    }

}
