package com.my.peiyinapp.bl.ffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.u7105u8a16u9185u5d7fu7be7u501cu79ae;
import com.arthenica.mobileffmpeg.u7383u8ec1u5febu73d9u5567u945cu7246u7562_2;
import com.arthenica.mobileffmpeg.u8034u9c55_2;
import com.arthenica.mobileffmpeg.u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823;
import com.my.peiyinapp.net.callback.LoginListener;

import java.util.List;

public class ConcatAudioTask extends BaseFfmpegTask {
    public ConcatAudioTask(List<String> arrayList, String str, final LoginListener loginListener) {
        int i;
        // The loop leaves i equal to the list size, which is reused as concat's n. An empty list
        // gives n=0 and no inputs.
        for (i = 0; i < arrayList.size(); i++) {
            this.command += " -i " + arrayList.get(i);
        }
        // The result is re-encoded with libmp3lame at VBR quality 2 into str.
        this.command += " -filter_complex [0:0]concat=n=" + i + ":v=0:a=1[out] -map [out]  -c:a libmp3lame -q:a 2 -y " + str;

        // Without a listener the command runs synchronously
        if (loginListener == null) {
            u9f3eu89dbu9879u5858u7045u8369u94adu8638u70deu612fu5823.鼾觛项塘灅荩钭蘸烞愯堣(this.command);
            return;
        }
        // The listener is registered before the post, so it is in place before the command starts.
        prepare();
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                BaseFfmpegTask task = ConcatAudioTask.this;
                task.runAsync(new u7105u8a16u9185u5d7fu7be7u501cu79ae.u6e8cu930cu5a73u5137u85d4u582bu6ef7u9bfau94a0u7e70u9710u5194() {
                    @Override
                    public void 鼾觛项塘灅荩钭蘸烞愯堣(int i, String str) {
                        // Only a result of 0 counts as success. Any other value calls onFailed
                        // with a fixed message.
                        if (i == 0) {
                            loginListener.onSuccess("");
                        } else {
                            loginListener.onFailed("导出MP4文件失败");
                        }
                    }
                }, task.command);
            }
        }.sendEmptyMessage(0);
    }

    /**
     * In this class the listener learns of success or failure only through the async result above.
     */
    @Override
    public void prepare() {
        super.prepare();
        Config.婡锉窦(new u7383u8ec1u5febu73d9u5567u945cu7246u7562_2() {
            @Override
            public void 鼾觛项塘灅荩钭蘸烞愯堣(u8034u9c55_2 info) {
                info.棞佹掰檅嬚挋戸澀景鑯琿();
                FfmpgeCMD.ExecuteCallback executeCallback = ConcatAudioTask.this.callback;
                if (executeCallback != null) {
                    executeCallback.onComplete(Integer.parseInt("1"));
                }
            }
        });
    }
}
