/*
 * Keeps one shared manager that records tasks in a persisted DownloadTaskStore and starts a
 * download only while the store's downloading count is zero. startDownload creates or reuses a
 * ChunkedDownloader per task id. Its callbacks find the task by URL, update it and forward events
 * to the single listener. When a download ends or fails, scheduleNextTask posts to the handler,
 * which starts the first Waiting task in the unfinished list. The lookup, add and restore methods
 * match tasks by id and origin, MD5 or URL across the unfinished and finished lists.
 */
package com.my.peiyinapp.base.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.my.peiyinapp.base.download.DownloadTask.TaskStatus;
import com.my.peiyinapp.bl.bizinterface.model.BgMusics;
import com.my.peiyinapp.bl.db.UserProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载任务管理：排队、启动、暂停并保存下载任务
 */
public class DownloadManage {
	private static DownloadManage instance;
	/**
	 * Active downloaders keyed by task id; an entry lets startDownload restart the same downloader
	 * instead of building a new one, and it is dropped once the task completes.
	 */
	private Map<String, ChunkedDownloader> downloaders =  new HashMap<String, ChunkedDownloader>();
	/**
	 * Tasks keyed by URL, the key every downloader callback uses to find its task, so a task's url
	 * must match the one its downloader reports.
	 */
	private Map<String, DownloadTask> tasks =  new HashMap<String, DownloadTask>(); 
	private DownloadTaskStore store;
	private Context context;
	
	public enum DownloadMgrStatus {
		DownloadSuccess, TaskAlreadyExist, TaskAlreadyDownloaded, TaskNotExists, Failure
	}
	
	public DownloadListener listener;

    /**
     * Runs once per scheduleNextTask message: when nothing counts as downloading, it starts only
     * the first Waiting task in the unfinished list, so queued tasks go one per message in list
     * order.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getWaitingCount() < 1) {
                ArrayList<DownloadTask> tasks = getTaskList();
                for (int index = 0; index < tasks.size(); index++) {
                    DownloadTask task = tasks.get(index);
                    if (task.status == DownloadTask.TaskStatus.Waiting) {
                        startDownload(task);
                        break;
                    } else {
                        continue;
                    }
                }
            } else {
                return;
            }
        }
    };


	private DownloadManage(Context context) {
		this.context = context;
		store = new DownloadTaskStore();
		store.load();
	}

	/**
	 * The context from the first call is kept for the life of the instance; later calls return the
	 * same object and ignore their argument.
	 */
	public static synchronized DownloadManage getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManage(context);
		}
		return instance;
	}
	
	/**
	 * Matches by URL and refreshes the task's name from the item; unfinished tasks are checked
	 * first and returned as they are. A finished mp3 task is returned only if its file exists,
	 * with .mp3 appended when localPath lacks it (/music/a is checked as /music/a.mp3); otherwise
	 * null.
	 */
	public DownloadTask findTaskByItem(BgMusics.ItemsBean.ItemBean theItem){
			for (int i = 0; i < getDownloadingCount(); i++) {
				DownloadTask task = getTaskList().get(i);
				if (task.url.equals(theItem.getUrl())) {
					task.name = theItem.getName();
					return task;
				}
			}
			
			for (int i = 0; i < getFinishedCount(); i++) {
				DownloadTask task = getFinishedTasks().get(i);
				if (task.url.equals(theItem.getUrl())) {
					task.name = theItem.getName();
					if(task.extension.equals("mp3")){
						File musicFile = null;
						if(task.localPath.endsWith("mp3")){
							musicFile = new File(task.localPath);
						}else{
							musicFile = new File(task.localPath+".mp3");
						}

						if(musicFile == null || !musicFile.exists()){
							return null;
						}
						task.status = DownloadTask.TaskStatus.Finished;
					}
					return task;
				}
			}
			
			return null;
	}

	/**
	 * 保存下载完成的任务
	 * 
	 * @param task
	 */
	public void saveTask(DownloadTask task) {
		store.addFinishedTask(task);
	}

	public int getFinishedCount() {
		return store.getFinishedCount();
	}
	
	public ArrayList<DownloadTask> getDownloadingTasks(){
		return store.getScoredFinishedTasks();
	}

	/**
	 * 开始下载
	 * 
	 * @param task
	 */
	public DownloadMgrStatus startDownload(final DownloadTask task) {

        // Starts only when the store reports nothing downloading; otherwise the listener gets
        // onFailure and Failure is returned without touching the task.
        if(getWaitingCount()<1){
            task.status = TaskStatus.Downloading;
            if(listener != null)
                listener.onProgress(task, 0.0f);
            // A downloader kept from an earlier start, for example after pauseTask, is restarted
            // as it is; callbacks are wired up only the first time.
            ChunkedDownloader downloader = downloaders.get(task.id);
            if (downloader == null) {

                // URLs ending in mp3 put the suffix on the local file, e.g. localPath /music/a for
                // song.mp3 becomes /music/a.mp3, which is the name findTaskByItem checks for.
                if(task.url.endsWith("mp3")){
                    task.localPath = task.localPath + ".mp3";
                }
                downloader = new ChunkedDownloader(task.url,
                        task.localPath, context, new ChunkedDownloader.DownloadListener() {


                    @Override
                    public void onStart(String url, int contentLength, String fmt) {
                        final DownloadTask task = tasks.get(url);
                        if (task == null) {
                            return;
                        }
                        task.totalLength = contentLength;
                        task.url = url;
                        task.extension = fmt;
                        if (listener != null) {
                            listener.onProgress(task, 0.0f);
                            listener.onPrepared3(task, contentLength, url, fmt);
                        }
                    }

                    @Override
                    public void onProgress(String url, float downloadedLength) {
                        final DownloadTask task = tasks.get(url);
                        if (task == null) {
                            return;
                        }
                        task.downloadedLength = downloadedLength;
                        if (listener != null) {
                            listener.onProgress(task, downloadedLength);
                        }
                    }

                    @Override
                    public void onFinished(String url) {
                        final DownloadTask task = tasks.get(url);
                        if (task == null) {
                            return;
                        }
                        // The downloader's onFinished is handled as an interruption: the task goes
                        // to Paused and the queue moves on.
                        task.status = TaskStatus.Paused;
                        scheduleNextTask();
                        if (listener != null) {
                            listener.onProgress(task, 0.0f);
                            listener.onPaused(task);
                        }
                    }

                    @Override
                    public void onFailed(String url) {
                        final DownloadTask task = tasks.get(url);
                        if (task == null) {
                            return;
                        }
                        // A failed task goes back to Waiting, so a later pass of the handler may
                        // pick it again.
                        task.status = TaskStatus.Waiting;
						scheduleNextTask();
                        if (listener != null) {
                            listener.onProgress(task, 0.0f);
                            listener.onWaiting(task);
                        }
                        return;

                    }


                    @Override
                    public void onChunkFinished(String url) {
                        final DownloadTask task = tasks.get(url);
                        if (task == null) {
                            return;
                        }
                        if(url.endsWith("mp3")){
                            task.extension = "mp3";
                        }
                        // The steps run in order: leave the unfinished list, clear the score if
                        // the user's music ids already hold this id, join the finished list, drop
                        // the downloader, then save, so storage shows the finished state before
                        // the next task is scheduled.
                        task.status = TaskStatus.Finished;
                        addDownloading(task);
                        // 用户音乐列表中已有的曲目评分清零
                        for(int i = 0; i < UserProfile.getInstanceWithContext(context).musicIds.size(); i++) {
                            if(UserProfile.getInstanceWithContext(context).musicIds.get(i).equals(task.id))
                                task.score = 0;
                        }
                        saveTask(task);
                        removeDownloader(task.id);
                        store.save();
                        scheduleNextTask();
                        if (listener != null) {
                            listener.onFinished(task);
                        }
                    }
                });

                // Registered only after the downloader exists, so callbacks can find the task by
                // URL and a later start can reuse the downloader by id.
                tasks.put(task.url, task);
                 downloaders.put(task.id, downloader);
            }

            downloader.start2();
            return DownloadMgrStatus.DownloadSuccess;

        }else {
            if(listener != null)
                listener.onFailure();
            return DownloadMgrStatus.Failure;
        }
	}

	public void scheduleNextTask() {
		handler.sendEmptyMessage(0);
	}

	public void addDownloading(DownloadTask task) {
		store.removeUnfinishedTask(task);
	}

	/**
	 * Returns TaskAlreadyExist if a task with the same id and origin is unfinished, or
	 * TaskAlreadyDownloaded if it is finished; otherwise the item is marked Finished, appended
	 * straight to the finished list without downloading, and saved.
	 */
	public DownloadMgrStatus addTask(DownloadTask item) {

		for (int i = 0; i < getDownloadingCount(); i++) {
			DownloadTask task = getTaskList().get(i);
			if (task.id.equals(item.id) && task.taskFrom == item.taskFrom) {
				return DownloadMgrStatus.TaskAlreadyExist;
			}
		}
		for (int i = 0; i < getFinishedCount(); i++) {
			DownloadTask task = getFinishedTasks().get(i);
			if (task.id.equals(item.id) && task.taskFrom == item.taskFrom) {
				return DownloadMgrStatus.TaskAlreadyDownloaded;
			}
		}
		item.status = TaskStatus.Finished;
		DownloadTaskStore.finishedTasks.add(item);
		store.save();
		return DownloadMgrStatus.DownloadSuccess;
	}

	/**
	 * 删除下载器对象
	 * 
	 * @param taskId
	 */
	public void removeDownloader(String taskId) {
		if(downloaders == null)
			return;
		downloaders.remove(taskId);
	}

	public ArrayList<DownloadTask> getTaskList() {
		return store.getUnfinishedTasks();
	}

	public DownloadTask findTaskByMd5(String md5) {

		for (int i = 0; i < getDownloadingCount(); i++) {
			DownloadTask task = getTaskList().get(i);
			if (task.md5 != null && task.md5.equals(md5)) {
				return task;
			}
		}
		for (int i = 0; i < getFinishedCount(); i++) {
			DownloadTask task = getFinishedTasks().get(i);
			if (task.md5 != null && md5.equals(task.md5)) {
				return task;
			}
		}
		return null;
	}

	public ArrayList<DownloadTask> getFinishedTasks() {
		return store.getFinishedTasks();
	}

	/**
	 * Reloads the lists from storage into a fresh store; the downloader and URL maps are kept.
	 */
	public void resetStore() {
		store = new DownloadTaskStore();
		store.load();
	}

	/**
	 * Marks the task Paused and pauses its downloader if one exists; it always reports
	 * DownloadSuccess.
	 */
	public DownloadMgrStatus pauseTask(DownloadTask task) {
		task.status = TaskStatus.Paused;

		if(listener != null)
			listener.onProgress(task, 0.0f);

		ChunkedDownloader downloader = downloaders.get(task.id);
		if (downloader != null) {
			downloader.pause();
		}

		return DownloadMgrStatus.DownloadSuccess;
	}
	
	public ArrayList<DownloadTask> getWaitingTasks() {
		return store.getUnscoredFinishedTasks();
	}

	public void persist() {
		store.save();
	}

	public interface DownloadListener {
		public void onFinished(DownloadTask task);
		public void onProgress(DownloadTask task, float downloadedLength);
		public void onFailure();
		public void onPaused(DownloadTask task);
		public void onWaiting(DownloadTask task);
		public void onPrepared3(DownloadTask task, int totalLength, String url, String fmt);

	}


	public int getDownloadingCount() {
		return store.getUnfinishedCount();
	}

	/**
	 * Makes the given task the active one: every other unfinished task, by id or origin, is paused
	 * and reported through onFinished. A task already in the finished list is marked Finished and
	 * TaskAlreadyDownloaded is returned; otherwise it is started and then added to the unfinished
	 * list.
	 */
	public DownloadMgrStatus restoreTask(DownloadTask task) {
		ArrayList<DownloadTask> downloadingTasks = getTaskList();
		{
			for (int i = 0; i < getDownloadingCount(); i++) {
				DownloadTask item = downloadingTasks.get(i);
				if (!item.id.equals(task.id) || item.taskFrom != task.taskFrom) {
					pauseTask(item);
					if (listener != null)
						listener.onFinished(item);
				}
			}

            ArrayList<DownloadTask> finishedTasks = getFinishedTasks();
            for (int i = 0; i < getFinishedCount(); i++) {
                DownloadTask finishedTask = finishedTasks.get(i);
                if (finishedTask.id.equals(task.id) && finishedTask.taskFrom == task.taskFrom) {
                    task.status = DownloadTask.TaskStatus.Finished;
                    if (listener != null)
                        listener.onFinished(finishedTask);
					return DownloadMgrStatus.TaskAlreadyDownloaded;
                }
            }

			startDownload(task);
			store.addUnfinishedTask(task);
			return DownloadMgrStatus.DownloadSuccess;
		}
	}


	/**
	 * The store's downloading count, which startDownload and the handler need to be zero before
	 * starting a task.
	 */
	public int getWaitingCount() {
		return store.countDownloading();
	}
}
