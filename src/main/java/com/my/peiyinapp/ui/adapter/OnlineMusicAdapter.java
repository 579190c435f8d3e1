/*
 * Lists the music entries of one BgMusics.ItemsBean, each row showing a name, a size label, a
 * download status button and a tappable play area. A tap streams the entry through the adapter's
 * single AudioPlayer2, and currentView and playing record which row's play area started playback
 * so the player callbacks can swap its play icon and progress wheel. The adapter is also the
 * DownloadManage listener. Download events go to handler as message 1 (progress) or 2 (finished)
 * and are applied, on the thread that created the adapter, to the TextView cached for that task id
 * in bindDownloadButton.
 */
package com.my.peiyinapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.base.download.DownloadManage;
import com.my.peiyinapp.base.download.DownloadTask;
import com.my.peiyinapp.base.play.AudioPlayer2;
import com.my.peiyinapp.bl.bizinterface.model.BgMusics;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.bl.rxbus.PlayerService;
import com.my.peiyinapp.bl.rxbus.RefreshPayload;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.peiyinapp.ui.fragment.OnlineMusicFragment;
import com.my.utils.strings.StringUtil;
import app.media.core.util.PrefsHelper;

public class OnlineMusicAdapter extends BaseAdapter implements AudioPlayer2.Listener, DownloadManage.DownloadListener {
    private AudioPlayer2 player;
    private boolean playing = false;
    private BgMusics.ItemsBean musicBean;
    private Context context;
    private View currentView;
    /**
     * Message 1 writes a percentage. For example, downloadedLength 512 and totalLength 2048 give
     * 512*100/2048 = 25, shown as "25%". Message 2 restyles the button and picks its label from
     * the task status.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    TextView cacheTextView = OnlineMusicFragment.getTextView(downloadTask.id);
                    if (cacheTextView != null) {
                        cacheTextView.setText(String.format("%.0f%%", downloadTask.downloadedLength * 100.0F / downloadTask.totalLength));
                    }
                    break;
                case 2:
                    DownloadTask finishedTask = (DownloadTask) msg.obj;
                    TextView finishedTextView = OnlineMusicFragment.getTextView(finishedTask.id);
                    if (finishedTextView != null) {
                        // Any status other than Finished keeps the download look.
                        setButtonStyle(finishedTextView, finishedTask.status != DownloadTask.TaskStatus.Finished);
                        switch (finishedTask.status) {
                            case Waiting:
                                finishedTextView.setText(context.getString(R.string.waiting));
                                break;
                            case Finished:
                                finishedTextView.setText(context.getString(R.string.downloaded));
                                break;
                            case Paused:
                                finishedTextView.setText(context.getString(R.string.pause));
                                break;
                            case Failed:
                                finishedTextView.setText(context.getString(R.string.fail));
                                break;
                            case Downloading:
                                finishedTextView.setText(String.format("%.0f%%", finishedTask.downloadedLength * 100.0F / finishedTask.totalLength));
                                break;
                        }
                    }
            }
        }
    };

    /**
     * The callback and height arguments are not stored. Assigning DownloadManage's single listener
     * field means the most recently built adapter gets the download events.
     */
    public OnlineMusicAdapter(BgMusics.ItemsBean musicPoliciesBeen, Context cx, Callback callback, int height) {
        this.musicBean = musicPoliciesBeen;
        this.context = cx;
        ScreenUtils.getScreenWidth(MyApplication.getInstance());
        player = new AudioPlayer2();
        player.setListener(this);
        DownloadManage.getInstance(cx).listener = this;
    }

    /**
     * true selects the not-yet-downloaded look with themed text; false selects the downloaded look
     * with white text.
     */
    private void setButtonStyle(TextView button, boolean downloadButton) {
        if (downloadButton) {
            button.setBackgroundResource(R.drawable.music_download_bg);
            button.setTextColor(context.getResources().getColor(R.color.base_bg_color2));
        } else {
            button.setBackgroundResource(R.drawable.music_downloaded_bg);
            button.setTextColor(0xffffffff);
        }
    }

    @Override
    public int getCount() {
        // One row per entry in the bean's item list; a null bean gives an empty list.
        return musicBean != null ? musicBean.getItem().size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the item bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.online_music_tab_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.music_name);
            viewHolder.sourceView = (TextView) view.findViewById(R.id.music_time);
            viewHolder.downloadButton = (TextView) view.findViewById(R.id.download_btn);
            viewHolder.playLayout = (RelativeLayout) view.findViewById(R.id.play_layout);
            // The play area carries the same holder as its tag, so the click handler can tell by
            // tag whether the tapped row is the one already playing.
            viewHolder.playLayout.setTag(viewHolder);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final BgMusics.ItemsBean.ItemBean itemBean = musicBean.getItem().get(position);
        viewHolder.nameView.setText(itemBean.getName());
        // An empty url marks an entry that is shown as downloaded, and a tap plays diamond.mp3
        // from the music directory instead of streaming.
        if (StringUtil.isEmpty(itemBean.getUrl())) {
            setButtonStyle(viewHolder.downloadButton, false);
            viewHolder.downloadButton.setText(context.getString(R.string.downloaded));
        } else {
            setButtonStyle(viewHolder.downloadButton, true);
            // Only entries with a url get a live status label tied to a download task.
            bindDownloadButton(viewHolder, itemBean);
        }
        viewHolder.sourceView.setText("来源：用户分享   " + itemBean.getSize() + "MB");

        // A new listener is set on every bind so it captures this position's itemBean, even when
        // the row view is recycled.
        viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before playing, the saved loop_index is cleared, a stop_play refresh is posted
                // on the "refresh" bus tag, and PlayerService is stopped so other playback ends.
                PrefsHelper.remove(MyApplication.getInstance(), "loop_index");
                RxBus.get().post("refresh", new RefreshPayload("stop_play"));
                Intent musicIntent = new Intent(context, PlayerService.class);
                context.stopService(musicIntent);
                // Resets the previous row to its idle look: play button shown with the
                // anchor_pause image and progress wheel hidden.
                if (currentView != null) {
                    currentView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    currentView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) currentView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
                }
                // A second tap on the item that is playing only stops it
                if (playing && currentView != null) {
                    if (player != null) {
                        player.stop();
                    }
                    // ViewHolder does not override equals, so this is an identity check that the
                    // tapped play area belongs to the same row view as the playing one.
                    if (v.getTag().equals(currentView.getTag())) {
                        return;
                    }
                }
                // Must be set before playUrl, because the player callbacks look up play_btn and
                // progress_wheel inside currentView.
                currentView = v;
                if (player != null) {
                    if (StringUtil.isEmpty(itemBean.getUrl())){
                        player.playUrl(StoragePaths.getMusicDir() + "diamond.mp3");
                    }else {
                        player.playUrl(itemBean.getUrl());// 这是网络播放
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onPrepared() {
        // After preparing, the progress wheel is hidden and the play button shows the anchor_play
        // image.
        currentView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        currentView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
        ((ImageView) currentView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_play);
    }

    @Override
    public void onStart() {
        // Marks playback as active so the next tap stops the player first, and shows the wheel in
        // place of the play button.
        playing = true;
        currentView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
        currentView.findViewById(R.id.play_btn).setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        // Only clears the flag; the icons are reset by the click handler, resetPlayState or
        // onComplete.
        playing = false;
    }

    /**
     * Lets callers outside the adapter stop playback. It does nothing unless the player reports it
     * is playing, and it leaves the progress wheel's visibility as it is.
     */
    public void resetPlayState() {
        if (player != null && player.isPlaying()) {
            player.stop();
            if (currentView != null) {
                currentView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                ((ImageView) currentView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
            }
        }
    }

    @Override
    public void onProgress(DownloadTask task, float progress) {
        updateProgress(task);
    }

    public void updateProgress(DownloadTask task) {
        // Only Downloading tasks are posted, so other statuses keep their last label until
        // onFinished.
        if (task.status == DownloadTask.TaskStatus.Downloading) {
            Message message = handler.obtainMessage(1);
            message.obj = task;
            message.sendToTarget();
        }
    }

    @Override
    public void onComplete() {
        // Clearing the flag means the next tap starts playback without first treating it as a
        // stop.
        playing = false;
        if (currentView != null) {
            currentView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) currentView.findViewById(R.id.play_btn)).setImageResource(R.drawable.anchor_pause);
        }
    }

    @Override
    public void onPrepared3(DownloadTask task, int totalLength, String url, String fmt) {
    }

    @Override
    public void onWaiting(DownloadTask task) {
    }

    @Override
    public void onFinished(DownloadTask downloadTask) {
        // Posted whatever the task's status is; the handler chooses the label from task.status.
        Message message = handler.obtainMessage(2);
        message.obj = downloadTask;
        message.sendToTarget();
    }

    @Override
    public void onPaused(DownloadTask task) {
    }

    @Override
    public void onFailure() {
    }

    /**
     * Registers this row's button under the item id so handler updates can find it, then sets the
     * label from the task's current state.
     */
    public void bindDownloadButton(ViewHolder viewHolder, BgMusics.ItemsBean.ItemBean itemBean) {
        DownloadTask downloadTaskByItem = DownloadManage.getInstance(context).findTaskByItem(itemBean);
        OnlineMusicFragment.cacheTextView(itemBean.getId(), viewHolder.downloadButton);
        if (downloadTaskByItem == null) {
            // The score is parsed only when the profile already has the id, because &&
            // short-circuits. A non-numeric score would then throw NumberFormatException.
            if (UserProfile.getInstanceWithContext(context).hasMusicId(itemBean.getId())&&Integer.parseInt(itemBean.getScore())>0) {
                viewHolder.downloadButton.setText(context.getString(R.string.paid));
            } else {
                viewHolder.downloadButton.setText(context.getString(R.string.download));
            }
        } else {
            // Uses the same status-to-label mapping as handler message 2, so bound rows and live
            // updates agree.
            setButtonStyle(viewHolder.downloadButton, downloadTaskByItem.status != DownloadTask.TaskStatus.Finished);
            switch (downloadTaskByItem.status) {
                case Waiting:
                    viewHolder.downloadButton.setText(context.getString(R.string.waiting));
                    break;
                case Finished:
                    viewHolder.downloadButton.setText(context.getString(R.string.downloaded));
                    break;
                case Paused:
                    viewHolder.downloadButton.setText(context.getString(R.string.pause));
                    break;
                case Failed:
                    viewHolder.downloadButton.setText(context.getString(R.string.fail));
                    break;
                case Downloading:
                    viewHolder.downloadButton.setText(String.format("%.0f%%", downloadTaskByItem.downloadedLength * 100.0f / downloadTaskByItem.totalLength));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Has no methods; the constructor accepts one but does not keep it.
     */
    public interface Callback {
    }

    /**
     * Caches a row's child views, and is stored as the tag of both the row and its play area.
     */
    private static class ViewHolder {
        TextView downloadButton;
        TextView nameView;
        RelativeLayout playLayout;
        TextView sourceView;
    }
}
