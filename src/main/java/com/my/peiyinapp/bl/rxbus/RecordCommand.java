/*
 * Posted on the "record" tag to RecordService: code picks the action, and value is the segment
 * index for code 2.
 */
package com.my.peiyinapp.bl.rxbus;

public class RecordCommand {
    //1创建并开始录音；2开始新分段录音；3停止录音
    private int code;
    private int value;

    public RecordCommand(int code,int value){
        this.code=code;
        this.value=value;
    }

    public int getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }
}
