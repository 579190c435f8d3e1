/*
 * Turns a script into one synthesized audio file and reports each stage to a
 * SynthesizerManageListener. start() resets the run state, cleans the text and hands off to the
 * subclass hooks initSpeechParams() and startSynthesizer(). The subclass writes chunk files
 * ".i.mp3" in the temp directory, sizing chunks with splitText or findSynthesizerLength so that
 * chunks break at "[N秒]" pause markers. end(params, size) then joins the chunks by a local copy or
 * a remote combine request, and end() writes the lyric file and reports success. Most callbacks
 * use the listener without a null check, so it must be set before start().
 */
package com.my.peiyinapp.bl.tts;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.bl.aliyunplayer.AliyunPlayerManager;
import com.my.peiyinapp.bl.bizinterface.model.SynInfos;
import com.my.peiyinapp.bl.bizinterface.BizRequestHelper;
import com.my.peiyinapp.bl.db.TTSData;
import com.my.peiyinapp.bl.exportshare.BaseShareExportVoiceDataManage;
import com.my.peiyinapp.bl.exportshare.ExportVoiceUploader;
import com.my.peiyinapp.bl.ffmpeg.FfmpgeCMD;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.net.callback.LoginCallbacks;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.BackgroundExecutor;
import com.my.peiyinapp.util.CryptoUtil;
import com.my.utils.strings.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.media.core.util.PrefsHelper;
import app.media.core.util.TextCleaner;
import app.core.util.TimeUtil;
import app.media.core.util.TimeFormatter;
import app.core.util.file.FileOps;
import app.speech.lrc.LrcWriter;

/**
 * 配音合成基类
 * 
 */

public abstract class BaseSynthesizer {
  public static final int VoicePersionChoiceError = 10000;
  /**
   * 网络错误
   */
  public static  final int NetWorkError = 10001;

  /**
   * Looked up once in the constructor from the voice id stored in AppPrefs.
   */
  protected Anchor mAnchor;
  protected Context mContext;
  protected String mSyncText;
  protected SynthesizerManageListener mSynthesizerManageListener;
  protected AnchorManager mAnchorManager;
  /**
   * Reset to 0 on every start().
   */
  protected int mSynthesizerCount;

  protected boolean isFirstFrame = true;
  public  boolean isOver= false;
  public int mFrame;

  boolean isReset = false;
  protected int mTotalFrames = 0;
  protected int splitIndex = 0;

  public TTSData mTtsData;
  protected String mText;
  ControlQueue controlQueue;
  protected int mTokenRetryTime = 0;
  public int mTotalBufferProgress;
  public int  mBufferProgress,mProgressIndex;
  /**
   * Static, so it is shared by every instance. start() resets it to 0.
   */
  public static int textIndex;
  public int mStartIndex;
  public int mEndIndex;
  public int backLength;
  /**
   * The bytes of the sign directory's "delay.mp3", reloaded by initByte() on each start().
   * addDelay(FileOutputStream, int) writes these bytes once per requested copy.
   */
  byte[] tmp;
  /**
   * isMulti changes how frames are counted, how files are cleared and how end(params, size)
   * finishes. isCanceled blocks restarts queued through continueSynthesizer().
   */
  public  boolean isMulti=false,isContinue=false,isWorking,isCanceled,isComplete=true;
  public  int continueNum,continueSize;
  /**
   * requestCombineText compares the incoming task id with this value to skip a repeat remote
   * combine.
   */
  public  String mTaskId="";
  public boolean isOnlySync = false;
  /**
   * 分割后的文本列表
   */
  protected List<SplitText> splitTexts = new ArrayList<>();
  int index=-1;
  public static int ONE_COUNT = 300;
  boolean isRefreshToken = false;
  String voiceId;
  public BaseSynthesizer(Context context) {
    mContext = context;
    mAnchorManager = AnchorManager.instance();
    mAnchor = mAnchorManager.getAnchorById(AppPrefs.getInstance(mContext).getVoiceId());
    // The id is cached at construction, so getRawPcmFilePath keeps using it even if the stored
    // preference changes later.
    voiceId = AppPrefs.getInstance(mContext).getVoiceId();
  }

  public static byte[] File2byte(File tradeFile) {
    // The buffer is sized from the file length cast to int. If opening or reading fails, the error
    // is only printed and the buffer is returned with whatever it holds.
    byte[] buffer = new byte[(int)tradeFile.length()];
    try {
      FileInputStream fis = new FileInputStream(tradeFile);
      fis.read(buffer);
      fis.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return buffer;
  }

  private void initByte(){
    // The delay file is created first so that File2byte reads an existing file.
    AppUtils.createDelayMp3();
    tmp = File2byte(new File(StoragePaths.getSignDir() + "delay.mp3"));
  }

  /**
   * Collapses every run of whitespace into one space; for example, "a \t\n b" becomes "a b".
   */
  public static String replaceSpace(String  src) {
    return Pattern.compile("\\s+").matcher(src).replaceAll(" ");
  }
  private void requestCombineText(HashMap<String, Object> params,String taskId) {
    // Same task id and a combined file already on disk means the remote combine already finished,
    // so it goes straight to end().
    if(taskId.equals(mTaskId)&&FileUtil.exists(getSynthesizerFilePath())){
      end();
      return;
    }
    Gson gson = new Gson();
    String json = gson.toJson(params);
    BizRequestHelper.sendTestRequest(mContext, "1017", json, 0, new LoginListener() {
      @Override
      public void onFailed(String ret, String errStr) {

        // Six server codes are all reported as "100046". Two codes end the run with code 100055, a
        // fixed message and a "100055" failure. Anything else ends with 500 and the server text.
        if (ret.equals("100046") || ret.equals("100047") || ret.equals("100048") || ret.equals(("100049")) || ret.equals("100050") || ret.equals("100051")) {
          mSynthesizerManageListener.onSynthesizeFailed("100046");
        } else if ("100054".equals(ret) || "100055".equals(ret)) {
          mSynthesizerManageListener.onSynthesizeEnd(100055, "本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包");
          mSynthesizerManageListener.onSynthesizeFailed("100055");
        } else {
          mSynthesizerManageListener.onSynthesizeEnd(500, errStr);
          mSynthesizerManageListener.onSynthesizeFailed("500");
        }
      }

      @Override
      public void onFailed(String errStr) {
        LoginCallbacks.notifyFailure(this, errStr);
      }

      @Override
      public void onSuccess(String body) {
        Gson gson = new Gson();
        SynInfos sun = gson.fromJson(body, SynInfos.class);
        ExportVoiceUploader instance = ExportVoiceUploader.getInstance();
        // The returned URL is stored under "audioUrl" in preferences before the file transfer
        // starts.
        PrefsHelper.saveString(mContext,"audioUrl",sun.intactOssUrl);
        // Passes the temp directory and the same name getSynthesizerFilePath uses, so end()
        // measures the file at that path on success.
        instance.uploadVoice(sun.intactOssUrl, StoragePaths.getTmpDir(), ".synthesizer.mp3", new BaseShareExportVoiceDataManage.ExportCallback() {
          @Override
          public void onSuccess() {
            end();
          }

          @Override
          public void onError(String error) {
            // Same code mapping as the request failure above, except the last branch only reports
            // end 500 with no failure callback.
            if (error.equals("100046") || error.equals("100047") || error.equals("100048") || error.equals(("100049")) || error.equals("100050") || error.equals("100051")) {
              mSynthesizerManageListener.onSynthesizeFailed("100046");
            } else if ("100054".equals(error) || "100055".equals(error)) {
              mSynthesizerManageListener.onSynthesizeEnd(100055, "本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包");
              mSynthesizerManageListener.onSynthesizeFailed("100055");
            } else {
              mSynthesizerManageListener.onSynthesizeEnd(500, "");
            }
          }
        });
      }
    });

    
  }

  /**
   * Appends silence of the given length to the audio at path text. The result is joined into the
   * temp "delay.mp3" and then moved back over the original path.
   */
  protected void addDelay(String text,float delay){
    ArrayList<String> inputList = new ArrayList<>();
    inputList.add(text);
    inputList.add(getDelayFile(delay));
   String dest= StoragePaths.getTmpDir()+"delay.mp3";
    FfmpgeCMD.runConcatAudio(inputList,dest,null);
    FileUtil.moveFile(dest,text);
  }
  public abstract void startSynthesizer();

  /**
   * Chunk i is stored as ".i.mp3" in the temp directory; combineAudioFile and end(params, size)
   * read the same names.
   */
  protected String getFileName(int index) {
    return StoragePaths.getTmpDir() + "." + index + ".mp3";
  }

  protected String getPCMFileName(int index) {
    return StoragePaths.getTmpDir() + "." + index + ".pcm";
  }

  public String getRawPcmFilePath() {
    // Voice ids containing "bd_" use a ".pcm" raw file; all others use ".mp3".
    if(voiceId.contains("bd_")){
      return StoragePaths.getVoiceDataDir() + "raw.pcm";
    }

    return StoragePaths.getVoiceDataDir() + "raw.mp3";
  }

  public String getMixPcmFilePath() {


    return StoragePaths.getVoiceDataDir() + "mix.pcm";
  }

  public String getLrcFilePath() {
    return StoragePaths.getVoiceDataDir() + "lrc.lrc";
  }

  public String getSynthesizerFilePath() {
    return StoragePaths.getTmpDir() + ".synthesizer.mp3";
  }

  public int getTotalProgress(int progress) {
    int length = mText.length();
    // Maps a chunk's 0–100 progress onto the whole text. For example, text length 1000, start 200,
    // end 500 and progress 50 give 50 × 0.3 + 0.2 × 100 = 35.
    return (int) (progress * ((mEndIndex - mStartIndex) * 1.0 / length) + mStartIndex * 1.0 / mText.length() * 100.0);
  }


  /**
   * 配置语音合成参数
   */
  public abstract void initSpeechParams();

  /**
   * The order matters here. TTS data is set first, so that in multi mode mFrame counts the
   * existing temp files. The text and ControlQueue must exist before the subclass begins. initByte
   * runs before startSynthesizer, which may write delay bytes.
   */
  public void start(TTSData ttsData) {
    initTTSData(ttsData);
    if(!isMulti){
      clearPcmFile();
    }
    initText(ttsData.text);
    controlQueue = new ControlQueue();
    initByte();

    mStartIndex = 0;
    mEndIndex = 0;
    backLength = 0;
    textIndex = 0;
    splitIndex = 0;

    mProgressIndex = 0;
    mSynthesizerCount = 0;
    mTotalBufferProgress = 0;
    mTokenRetryTime = 0;
    mBufferProgress = 0;
    isWorking = false;
    continueNum = 0;
    // Caps the restarts that continueSynthesizer() makes while isContinue is set at three per
    // start().
    continueSize = 3;
    isRefreshToken = false;
    isCanceled = false;
    // 初始化配置
    initSpeechParams();

    // 开始合成
    startSynthesizer();
  }

  public void initText(String text) {
    // mText is the cleaned text used for progress and the lyric file. mSyncText additionally has
    // its punctuation mapped to commas.
    mText = getSynText(text);
    mSyncText = getSynText(mText, true);
  }

  public void initTTSData(TTSData synthesizerFileParam) {
    mTtsData = synthesizerFileParam;
    mTtsData.type = 1;
    mTtsData.voiceName = AppPrefs.getInstance(mContext).getVoiceName();
    mTtsData.time = TimeFormatter.getTime();
    mTtsData.filetime = TimeFormatter.getFileTime();
    if(isMulti){
        try {
          List<File> fs= FileUtil.listFiles(StoragePaths.getTmpDir());
          // Multi mode resumes the frame count from the number of files already in the temp
          // directory.
          mFrame = fs.size()>0?fs.size():0;
          if(FileUtil.exists(getSynthesizerFilePath())) {
            // The combined file also lives in the temp directory, so it is subtracted and not
            // counted as a frame.
            mFrame--;
            if (mFrame < 0) {
              mFrame = 0;
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }

    }else {
      mFrame = 0;
    }
  }

  public void cancel(){
    // Set before stopping, so a restart already queued on the background executor sees the cancel
    // and does nothing.
    isCanceled = true;
    stopSpeaking();
    isWorking = false;
    if(mSynthesizerManageListener!=null){
      mSynthesizerManageListener.onSynthesizePause();
    }

  }
  public void continueSynthesizer() {
    // Runs on a background thread. With isContinue set, it retries until continueNum reaches
    // continueSize. Otherwise it restarts on every call unless the run was canceled.
    BackgroundExecutor.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        if(isContinue){
          if(!isCanceled) {
            if (continueNum < continueSize) {
              continueNum++;
              startSynthesizer();
            }
          }
        }else if(!isCanceled){
          // 开始合成
          startSynthesizer();
        }
      }
    });
  }
  public abstract void continueSycn();

  public abstract void stopSpeaking();
  public abstract void pauseSpeaking();
  public abstract void resumeSpeaking();

  /**
   * Keeps the temp directory but removes any previous combined file.
   */
  public void clearSynPcmFile() {


    File file1 = new File(StoragePaths.getTmpDir());
    if (!file1.exists()) {
      file1.mkdirs();
    }

    FileOps.deleteFile(getSynthesizerFilePath());
  }
  public void clearPcmFile() {


    // Only multi mode wipes the whole temp directory; the directory is then recreated, and the
    // lyric file is always removed.
    if(isMulti) {
      FileOps.deleteFile(StoragePaths.getTmpDir());
    }
    File file1 = new File(StoragePaths.getTmpDir());
    if (!file1.exists()) {
      file1.mkdirs();
    }

    FileOps.deleteFile(getLrcFilePath());
  }
  /**
   * Same as splitText, but the lines come from StringUtil.wrapLines instead of
   * StringUtil.packLines.
   */
  protected int splitText2(String text, int length) {
    text = TextCleaner.clean(text);
    splitTexts.clear();
    //1、匹配文本中[0.5秒]允许多段存在
    Pattern p = Pattern.compile("(\\[(\\d+(\\.\\d+)?)秒\\])+");
    Matcher matcher = p.matcher(text);

    //2、按 [0.5秒] 切割
    String[] splitList = text.split("(\\[(\\d+(\\.\\d+)?)秒\\])+");

    int lineCount = 0, textCount = 0;
    while (matcher.find()) {
      SplitText splitText = new SplitText();
      splitText.setIndex(textCount);

      //3、开始处理结果
      String tagList = matcher.group();
      //匹配到结果按秒单位切割为数组
      String[] secondList = tagList.split("[秒\\[\\]]");
      //计算延迟时间
      float delaySecond = 0;
      for (String second : secondList) {
        if (StringUtil.isEmpty(second)) continue;
        delaySecond += Float.parseFloat(second);
      }
      //发现空文本
      if (StringUtil.isEmpty(getSynText(splitList[textCount], true).replace(",", "").trim())) {
        if (!splitTexts.isEmpty()) {
          //合并延迟
          SplitText prevSplitText = splitTexts.get(splitTexts.size() - 1);
          prevSplitText.setDelay(prevSplitText.getDelay() + delaySecond);
        }
        textCount++;
        continue;
      }
      //切割文本内容
      String segmentText = splitList[textCount];
      List<String> wrapLines = StringUtil.wrapLines(segmentText, length);
      if (wrapLines.isEmpty()) {
        textCount++;
        continue;
      }
      splitText.setTexts(wrapLines);
      splitText.setDelay(delaySecond);
      splitTexts.add(splitText);
      lineCount += splitText.getTexts().size();
      splitText.setDelayFrame(lineCount);

      textCount++;
    }
    if (textCount < splitList.length) {
      SplitText splitText = new SplitText();
      splitText.setDelay(0);
      splitText.setTexts(StringUtil.wrapLines(splitList[textCount], length));
      splitText.setIndex(textCount);
      splitTexts.add(splitText);
      lineCount += splitText.getTexts().size();
    }
    return lineCount;
  }
  protected int splitText(String text, int length) {
    text = TextCleaner.clean(text);
    splitTexts.clear();
    //1、匹配文本中[0.5秒]允许多段存在
    Pattern p = Pattern.compile("(\\[(\\d+(\\.\\d+)?)秒\\])+");
    Matcher matcher = p.matcher(text);

    //2、按 [0.5秒] 切割
    String[] splitList = text.split("(\\[(\\d+(\\.\\d+)?)秒\\])+");

    int lineCount = 0, textCount = 0;
    while (matcher.find()) {
      SplitText splitText = new SplitText();
      splitText.setIndex(textCount);

      //3、开始处理结果
      String tagList = matcher.group();
      //匹配到结果按秒单位切割为数组
      String[] secondList = tagList.split("[秒\\[\\]]");
      //计算延迟时间
      float delaySecond = 0;
      for (String second : secondList) {
        if (StringUtil.isEmpty(second)) continue;
        delaySecond += Float.parseFloat(second);
      }
      //发现空文本
      if (StringUtil.isEmpty(getSynText(splitList[textCount], true).replace(",", "").trim())) {
        if (!splitTexts.isEmpty()) {
          //合并延迟
          SplitText prevSplitText = splitTexts.get(splitTexts.size() - 1);
          prevSplitText.setDelay(prevSplitText.getDelay() + delaySecond);
        }
        textCount++;
        continue;
      }
      //切割文本内容
      String segmentText = splitList[textCount];

      List<String> wrapLines = StringUtil.packLines(segmentText, length);
      if (wrapLines.isEmpty()) {
        textCount++;
        continue;
      }
      splitText.setTexts(wrapLines);
      splitText.setDelay(delaySecond);
      splitTexts.add(splitText);
      lineCount += splitText.getTexts().size();
      // Stores the running line count up to this segment's end. For example, segments of 2 and 3
      // lines get 2 and 5.
      splitText.setDelayFrame(lineCount);

      textCount++;
    }
    // Text after the last marker becomes a final segment with no delay; no delay frame is set for
    // it.
    if (textCount < splitList.length) {
      SplitText splitText = new SplitText();
      splitText.setDelay(0);
      splitText.setTexts(StringUtil.packLines(splitList[textCount], length));
      splitText.setIndex(textCount);
      splitTexts.add(splitText);
      lineCount += splitText.getTexts().size();
    }
    return lineCount;
  }

  public String getDelayFile(float seconds) {
    // Anything up to 0.1 seconds becomes 0.1 seconds.
    if (seconds <= 0.1f) {
      seconds = 0.1f;
    }
    // Silence files are cached per tenth of a second; for example, 1.5 seconds maps to
    // ".delay/15.mp3" in the sign directory and is only generated when that file is missing.
    int rem = (int) (seconds * 10);
    String delayPath = StoragePaths.getSignDir() + ".delay/" + rem + ".mp3";
    File delayFile = new File(delayPath);
    if (!delayFile.exists()) {
      FfmpgeCMD.generateSilence(delayPath, TimeUtil.divideDecimal("" + seconds, "1", 1));
    }
    return delayPath;
  }

  public void savePcmFileAndDeleteSrcFile() {
    if(mTtsData==null){
      return;
    }
    // The name is the voice data directory plus the task's filetime plus "raw", and the encoded
    // copy gets a ".mykj" suffix.
    String pcmFileName = String.format("%s%sraw", StoragePaths.getVoiceDataDir(), mTtsData.filetime);
    String path = getSynthesizerFilePath();
    if (FileOps.exists(path)) {
      CryptoUtil.encodeFileToBase64(path, pcmFileName + ".mykj");
      mTtsData.rawPcmFileName = pcmFileName + ".mykj";
    }

    if(isMulti){
      try {
        mSynthesizerManageListener.onSynthesizeFile(mTtsData, mTotalFrames);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    mSynthesizerManageListener.onSynthesizeCombine(2);
  }

  public void end() {
    // Requires mTtsData to be set and the combined file to be at getSynthesizerFilePath, since the
    // duration and the lyric file both come from it.
    mTtsData.duration = AliyunPlayerManager.getInstance().getMediaDuration(getSynthesizerFilePath());
    LrcWriter.writeLrc(getLrcFilePath(), mText, mTtsData.duration);
    mSynthesizerManageListener.onSynthesizeEnd(0, "");
  }
  public void end(HashMap<String, Object> params,int size) {

    // In multi mode nothing is combined here; success is reported at once.
    if(isMulti){
      mSynthesizerManageListener.onSynthesizeEnd(0, "");
    }else if (size > 1) {
      if(!isContinue){
        mSynthesizerManageListener.onSynthesizeCombine(1);
      }

      // More than one chunk is joined remotely; only requestCombineText's callbacks go on to
      // end().
      requestCombineText(params,(String)params.get("taskId"));
    } else {
      // A single chunk is copied as the combined file, so "./0.mp3" must already exist.
      FileUtil.copyFile(StoragePaths.getTmpDir() + ".0.mp3", getSynthesizerFilePath());
      if(!isContinue){
        mSynthesizerManageListener.onSynthesizeCombine(1);
      }
      end();
    }
  }
  public void combineAudioFile() {
    ArrayList<String> fileList = new ArrayList<>();
    for (int i = 0; i < mTotalFrames; i++) {
      // Chunk files that are zero-sized or missing are skipped, so the concatenation only contains
      // chunks with audio.
      if (FileUtil.getFileSize(mContext, StoragePaths.getTmpDir() + "." + i + ".mp3") > 0) {
        fileList.add(StoragePaths.getTmpDir() + "." + i + ".mp3");
      }
    }
    mSynthesizerManageListener.onSynthesizeCombine(1);
    FfmpgeCMD.runConcatAudio(fileList, getSynthesizerFilePath(), null);
  }

  public final void setSynthesizerManageListener(SynthesizerManageListener listener) {
    mSynthesizerManageListener = listener;
  }

  public interface SynthesizerManageListener {
    //1开始合并 2 pcm文件合并完成

    public void onSynthesizeFlameEnd(int result,String message);
    public void onSynthesizeFile( TTSData ttsData,int total) throws IOException;
    /**
     * 1 signals that combining has started; 2 is sent once the encoded copy has been saved.
     */
    public void onSynthesizeCombine(int flame);
    public void onSynthesizeEnd(int result, String message);
    public void onSynthesizePlayProgress(int progress);
    public void onSynthesizeFailed(String code);
    public void onSynthesizePause();
    public void onSynthesizePlaying();

    void onSynthesizeRange(int start, int end);

    public void onSynthesizeBufferProgress(int progress);
  }
  protected  void addDelay(FileOutputStream fileOutputStream,int count){

    for (int i=0;i<count;i++){
      try {
        if(fileOutputStream==null){
          // If no stream is passed, it opens the combined file path, which replaces that file's
          // contents.
          fileOutputStream = new FileOutputStream(getSynthesizerFilePath());
        }
        fileOutputStream.write(tmp);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  public int findSynthesizerLength(String text, int startIndex, int length) {
    //如果未合成的字符串长度不足一个LENGTH。取剩余的未合成的字符串的长度，否则取能合成的最大语句长度
    long textLength = text.length() - startIndex > length ? StringUtil.getPrefixLength(text.substring(startIndex, startIndex + length)) :
        text.length() - startIndex;

    //取合成长度小于系统支持的长度。
    textLength = textLength > length ? length : textLength;
    //以该长度分配语句
    String chars = text.substring(startIndex, startIndex + (int) textLength);
    // A full-length chunk that contains a space is cut back to its last space.
    if (chars.contains(" ") && chars.length() == length && chars.lastIndexOf(" ") > 0) {
      chars = chars.substring(0, chars.lastIndexOf(" "));
      textLength = chars.length();
    }
    int result = 0;
    // Markers are queued only when the queue is empty and are removed as chunks pass them. The
    // queue persists between calls, so calls must move forward through the text in order.
    if (controlQueue.QueueEmpty()) {
      String srcContent = text;
      Matcher match = TimeUtil.findMarkers(srcContent);
      while (match.find()) {
        controlQueue.enQueue(match.group(1));
      }
    }

    int add = 0;
    while (controlQueue.QueueLength() > 0) {
      if (controlQueue.QueueEmpty()) {
        continue;
      }
      String time = (String) controlQueue.QueuePeek();
      // Markers at the chunk start are skipped. Each removed marker counts its seconds text plus 3
      // characters; for example, "[2秒]" counts 4.
      if (chars.startsWith("[" + time + "秒]")) {
        chars = chars.substring(time.length() + 3);
        add += (time.length() + 3);
        controlQueue.deQueue();
      } else {
        break;
      }
    }

    //从chars中找第一个[10秒] 如果剩下的字符串 在该marker下标前面，则取该下标，否则取剩下的字符串长度，作为结果
    if (!controlQueue.QueueEmpty()) {
      String marker = (String) controlQueue.QueuePeek();
      // Ends the chunk just before the next marker. For example, with chars "abc[2秒]def" and "2"
      // queued, the result is 3.
      int index = chars.contains("[" + marker + "秒]") ? chars.indexOf("[" + marker + "秒]") : chars.length();
      result = index + add;
    }
    //如果没有剩下marker则会出现0，则直接去上面的数值即可
    if (result == 0) {
      return (int) textLength;
    }
    return result;

  }

  public  static  String getSynText(String text) {

    try {
      // Newlines become commas, non-breaking and ideographic spaces become plain spaces, and the
      // literal "|&|" is removed. Any exception is swallowed, so cleaning then runs on whatever
      // text was reached.
      text = text.replaceAll("\n", ",").replaceAll("\r\n", ",")
          .replaceAll("\u00a0", " ").replaceAll("\u3000", " ").replaceAll("\\|&\\|", "");

      text = replaceSpace(text);
    } catch (Exception e) {

    }
    return TextCleaner.clean(text);
  }
  public String getSynText(String text,boolean isSync) {

    try {
      // Maps full-width and ASCII punctuation to commas so the engine pauses there. Quotes and "☺"
      // are removed, and "*" becomes the Chinese character for multiply.
      text = text.replaceAll("\n", ",");
      // 替换内容按字面处理，"$" 在 replaceAll 中会被当作分组引用
      text = text.replace("＄", "$");
      text = text.replaceAll("｀", ",");
      text = text.replaceAll("～", ",");
      text = text.replaceAll("！", ",");
      text = text.replaceAll("@", ",");
      text = text.replaceAll("＃", ",");
      text = text.replaceAll("……", ",");
      text = text.replaceAll("&", ",");
      text = text.replaceAll("＊", ",");
      text = text.replaceAll("（", ",");
      text = text.replaceAll("）", ",");
      text = text.replaceAll("[：]", ",");
      text = text.replaceAll("？", ",");
      text = text.replaceAll("／", ",");
      text = text.replaceAll("｜", ",");
      text= text.replaceAll("[《]",",");
      text= text.replaceAll("[》]",",");
      text= text.replaceAll("[；]",",");
      text= text.replaceAll("[。]",",");
      text= text.replaceAll("~",",");
      text= text.replaceAll("!",",");
      text= text.replaceAll("@",",");
      text= text.replaceAll("#",",");
      text= text.replaceAll("&",",");
      text= text.replaceAll("/^",",");
      text= text.replaceAll("[:]",",");
      text= text.replaceAll("[*]","乘");
      text= text.replaceAll("[(]",",");
      text= text.replaceAll("[)]",",");
      text= text.replaceAll("[|]",",");
      text= text.replaceAll("[<]",",");
      text= text.replaceAll("[>]",",");
      text= text.replaceAll("[;]",",");
      text= text.replaceAll("：",",");

      text= text.replaceAll("\\：",",");
      text= text.replaceAll("\\”",",");
      text= text.replaceAll("\\“",",");
      text= text.replaceAll("☺","");
      text= text.replaceAll("\"","");

      // Any exception in the replacements is swallowed, and the partly replaced text is returned.
      text = AppUtils.replaceControlChars(text);
    } catch (Exception e) {

    }
    return text;
  }
}
