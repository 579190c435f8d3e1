/*
 * Replays coin consumptions saved in a cache file once the network is available. resumePending
 * parses the file into a ConsumeCoinInfo whose list holds the entries, deletes the file, loads the
 * entries into a queue and sends the head. showConsumeDialog hands one entry to
 * PayInfoManage.syncCoinInfo, and both callbacks remove the head and send the next one. Entries
 * therefore go in file order, each waiting for the previous result. A failed entry is dropped like
 * a successful one, and since the file is already gone it is not retried.
 */
package com.my.peiyinapp.chargecache;

import android.content.Context;

import com.google.gson.Gson;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeCoinInfo;
import com.my.peiyinapp.bl.tts.ControlQueue;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.core.util.AuthConfig;
import com.my.peiyinapp.util.config.StoragePaths;

import java.io.File;

public class ConsumeCoinCache {

    private static ConsumeCoinCache instance;
    private Context context;
    /**
     * Shared between resumePending and the callbacks; its head is always the entry currently being
     * sent.
     */
    ControlQueue queue;

    public ConsumeCoinCache(Context mContext)
    {
        this.context = mContext;
        queue = new ControlQueue();
    }

    public static ConsumeCoinCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ConsumeCoinCache.class) {
                if (instance == null) {
                    instance = new ConsumeCoinCache(context);
                }
            }
        }
        return instance;
    }

    public void resumePending()
    {
        if(AuthConfig.isNetworkAvailable(context))
        {
            String cachePath = StoragePaths.getConsumeCachePath();
            File file = new File(cachePath);

            if (file.exists())
            {
                String strContent = AuthConfig.readFileText(cachePath, "consumeCache");
                Gson gson = new Gson();
                ConsumeCoinInfo lstInfo = gson.fromJson(strContent, ConsumeCoinInfo.class);
                // Cleared so a second resume does not mix with entries left from an earlier run.
                queue.clear();

                // The file is removed before any entry is sent, so from here on the pending
                // entries exist only in the queue.
                file.delete();

                for (int i = 0; i < lstInfo.list.size(); i ++)
                {
                    queue.enQueue(lstInfo.list.get(i));
                }

                ConsumeCoinInfo Info =(ConsumeCoinInfo) queue.QueuePeek();
                // consumetype is passed as the qid argument of showConsumeDialog.
                showConsumeDialog(Info.consumecoins, Info.descinfo, Info.consumetype);
            }
        }
    }

    // Processes the queued entries one after another: each callback drops the head and continues with the next one
    private void showConsumeDialog(String consumecoin, String descinfo, String qid)
    {
        PayInfoManage.getInstance(context).syncCoinInfo(new PayInfoManage.RefreshListener() {
            @Override
            public void onConsumeSuccess()
            {
                queue.deQueue();
                if(!queue.QueueEmpty())
                {
                    ConsumeCoinInfo mInfo = (ConsumeCoinInfo) queue.QueuePeek();
                    showConsumeDialog(mInfo.consumecoins, mInfo.descinfo, mInfo.consumetype);
                }
            }

            @Override
            public void onConsumeFailed()
            {
                queue.deQueue();
                if(!queue.QueueEmpty())
                {
                    ConsumeCoinInfo mInfo = (ConsumeCoinInfo) queue.QueuePeek();
                    showConsumeDialog(mInfo.consumecoins, mInfo.descinfo, mInfo.consumetype);
                }
            }
        }, consumecoin, descinfo, qid);

    }

}
