/*
 * Keeps download tasks in two static lists, shared by every TaskHolder instance, and persists both
 * as one JSON array in a file under the music directory. save writes every task as an object whose
 * numeric fields are stored as formatted strings. load reads that file back, rebuilds each task
 * and sorts it into the finished or unfinished list by its stored status. load appends to whatever
 * the lists already hold. The other methods count, filter, add and remove tasks in these lists.
 */
package com.my.peiyinapp.base.download;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class TaskHolder {

    /**
     * Filled by load with every restored task whose status is not Finished, and by
     * addUnfinishedTask with no status check at all.
     */
    public static ArrayList<DownloadTask> unfinishedTasks = new ArrayList<>();
    /**
     * getFinishedTasks returns this same list object, so changes made by callers act on the shared
     * list directly.
     */
    public static ArrayList<DownloadTask> finishedTasks = new ArrayList<>();

    public TaskHolder() {
    }


    /**
     * The file name is appended straight onto the directory string, so any separator must already
     * end the string that StoragePaths returns.
     */
    private String getFilePath(){
        String path = StoragePaths.getMusicDir();
        path = path + "BackMusic_DownloadTask.data";
        return path;
    }

    /**
     * Finished tasks are written first, then unfinished ones, and the whole file is replaced.
     * Numbers are stored as strings so load can parse them back; for example a downloadedLength of
     * 2.5 is written as "2.500000" and a score of 3 as "3".
     */
    public void save(){
        //create json array
        JSONArray array = new JSONArray();

        // status and taskFrom are written with toString and read back in load with valueOf, so the
        // stored text must be the enum constant's name.
        for (int i = 0;i < finishedTasks.size();i++){
            DownloadTask task = finishedTasks.get(i);
            //create task object
            JSONObject obj = new JSONObject();
            //save the id
            obj.put("id", task.id);
            //save the name
            obj.put("name", task.name);
            //save the status
            obj.put("status", task.status.toString());
            //save the extension
            obj.put("extension", task.extension);
            //save the downloadedLength
            obj.put("downloadedLength", String.format("%f",task.downloadedLength));
            //save the totalLength
            obj.put("totalLength", String.format("%f",task.totalLength));
            //save the local path
            obj.put("localPath", task.localPath);
            //save the url
            obj.put("url", task.url);
            //save the score
            obj.put("score", String.format("%d",task.score));
            //save the size
            obj.put("size", String.format("%s",task.size));
            //save the md5
            obj.put("md5", task.md5);
            //save task from
            obj.put("taskFrom", task.taskFrom.toString());
            //add task object to array
            array.add(obj);
        }

        // Same field layout as the loop above; on reload the list a task lands in depends only on
        // its stored status, not on its position in the array.
        for (int i = 0;i < unfinishedTasks.size();i++){
            DownloadTask task = unfinishedTasks.get(i);
            //create task object
            JSONObject obj = new JSONObject();
            //save the id
            obj.put("id", task.id);
            //save the name
            obj.put("name", task.name);
            //save the status
            obj.put("status", task.status.toString());
            //save the extension
            obj.put("extension", task.extension);
            //save the downloadedLength
            obj.put("downloadedLength", String.format("%f",task.downloadedLength));
            //save the totalLength
            obj.put("totalLength", String.format("%f",task.totalLength));
            //save the local path
            obj.put("localPath", task.localPath);
            //save the url
            obj.put("url", task.url);
            //save the score
            obj.put("score", String.format("%d",task.score));
            //save the size
            obj.put("size", String.format("%s",task.size));
            //save the md5
            obj.put("md5", task.md5);
            //save task from
            obj.put("taskFrom", task.taskFrom.toString());
            //add task object to array
            array.add(obj);
        }

        try
        {
            String jsonString = array.toString();
            String path=getFilePath();
            File f=new File(path);
            if(f.exists())
            {
                f.delete();
            }
            // getBytes uses the platform default charset, as does new String in load, so writing
            // and reading on one device agree.
            FileOutputStream fout = new FileOutputStream(path);
            fout.write(jsonString.getBytes());
            fout.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<DownloadTask> getFinishedTasks(){
        return finishedTasks;
    }

    public boolean addUnfinishedTask(DownloadTask task){
        unfinishedTasks.add(task);
        return true;
    }

    public ArrayList<DownloadTask> getUnfinishedTasks(){
        return unfinishedTasks;
    }

    /**
     * A score of 0 counts as unscored; the result is a new list holding the same task objects.
     */
    public ArrayList<DownloadTask> getUnscoredFinishedTasks(){
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        for (int i = 0;i < finishedTasks.size();i++){
            DownloadTask task = finishedTasks.get(i);
            if(task.score == 0){
                tasks.add(task);
            }
        }
        return tasks;
    }

    public int getFinishedCount(){
        return finishedTasks.size();
    }

    /**
     * Returns the complement of getUnscoredFinishedTasks, again as a new list that shares the task
     * objects.
     */
    public ArrayList<DownloadTask> getScoredFinishedTasks(){
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        for (int i = 0;i < finishedTasks.size();i++){
            DownloadTask task = finishedTasks.get(i);
            if(task.score != 0){
                tasks.add(task);
            }
        }
        return tasks;
    }

    public void load(){
        // Without the MANAGE_EXTERNAL_STORAGE permission nothing is read and the lists stay as
        // they are.
        if (!AppUtils.hasPermission(MyApplication.getInstance(),"android.permission.MANAGE_EXTERNAL_STORAGE")){
            return;
        }
        JSONArray tasksData = null;
        File f=new File(getFilePath());
        if(f.exists()){

            FileInputStream fis = null;
            try {
                fis = new FileInputStream(getFilePath());
                File path = new File(getFilePath());
                // The buffer is sized by available() and the file is read in a single call.
                byte[] b = new byte[fis.available()];
                fis.read(b);
                String json = new String(b);
                tasksData = JSON.parseArray(json);
                fis.close();
            } catch (IOException | JSONException e) {
                if (fis != null){
                    try {
                        fis.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                e.printStackTrace();
            }
        }else {
            // A missing file means there is nothing to restore, so the method returns with the
            // lists unchanged.
            tasksData = new JSONArray();
            return;
        }

        // tasksData stays null when reading or parsing failed above, so no records are restored.
        if(tasksData == null)
            return;

        for (int i = 0; i < tasksData.size();i++){

            JSONObject taskObj = tasksData.getJSONObject(i);
            DownloadTask task = new DownloadTask();
            //add the id
            task.id = (String)taskObj.get("id");
            //add the name
            task.name = (String)taskObj.get("name");
            //add the status
            task.status = DownloadTask.TaskStatus.valueOf((String)taskObj.get("status"));
            //add the extension
            task.extension = (String)taskObj.get("extension");

            //add the downloadedLength
            try {
                // A length that fails to parse falls back to 0, so the task appears to have no
                // progress.
                task.downloadedLength = Float.parseFloat((String)taskObj.get("downloadedLength"));
            }catch (NumberFormatException exp){
                task.downloadedLength = 0;
            }

            //add the totalLength
            try {
                // An unparseable totalLength falls back to 100.
                task.totalLength = Float.parseFloat((String)taskObj.get("totalLength"));
            }catch (NumberFormatException exp){
                task.totalLength = 100;
            }

            //add the local path
            task.localPath = (String)taskObj.get("localPath");
            // Records whose local path fails FileUtil.isValidPath are skipped, so they join
            // neither list and are absent from the next save.
            if (!FileUtil.isValidPath(task.localPath)){
                continue;
            }
            //add the url
            task.url = (String)taskObj.get("url");
            //add the score
            task.score = Integer.parseInt((String)taskObj.get("score"));
            //add the size
            task.size = (String)taskObj.get("size");
            //add the md5
            task.md5 = (String)taskObj.get("md5");

            //add the task from
            if ((String)taskObj.get("taskFrom") != null){
                // Records with no taskFrom key default to Store.
                task.taskFrom = DownloadTask.TaskFrom.valueOf((String)taskObj.get("taskFrom"));
            }else {
                task.taskFrom = DownloadTask.TaskFrom.Store;
            }

            //an interrupted download goes back to waiting
            if(task.status == DownloadTask.TaskStatus.Downloading){
                // A task saved while Downloading comes back as Waiting; for example, if two tasks
                // were Downloading when saved, countDownloading returns 0 right after load.
                task.status = DownloadTask.TaskStatus.Waiting;
            }

            // Only the Finished status goes to finishedTasks; Waiting and every other status go to
            // unfinishedTasks.
            if(DownloadTask.TaskStatus.Finished == task.status){
                finishedTasks.add(task);
            }else {
                unfinishedTasks.add(task);
            }
        }
    }

    public int countDownloading(){
        int count = 0;
        for (int i = 0;i < unfinishedTasks.size();i++){
            DownloadTask task = unfinishedTasks.get(i);
            // Only tasks in the unfinished list are counted, since the finished list holds no
            // Downloading tasks after load.
            if(DownloadTask.TaskStatus.Downloading == task.status){
                count ++;
            }
        }
        return count;
    }

    public int getUnfinishedCount(){
        return unfinishedTasks.size();
    }

    public boolean removeUnfinishedTask(DownloadTask task){
        return removeTaskFromList(unfinishedTasks, task);
    }

    /**
     * Matches by id with equals rather than by object identity, removes every task with that id
     * and returns true if at least one was removed. task.id must be non-null.
     */
    public boolean removeTaskFromList(ArrayList<DownloadTask> arr, DownloadTask task){
        boolean removed = false;
        Iterator<DownloadTask> iter = arr.iterator();
        while (iter.hasNext()){
            DownloadTask holdTask = iter.next();
            if(task.id.equals(holdTask.id)){
                iter.remove();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Appends without checking status or duplicates; the task is written to disk only on the next
     * save.
     */
    public boolean addFinishedTask(DownloadTask task){
        finishedTasks.add(task);
        return true;
    }
}
