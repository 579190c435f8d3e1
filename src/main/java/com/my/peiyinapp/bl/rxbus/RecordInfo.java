/*
 * Plain holder built around a path; every other public field is set directly by callers.
 */
package com.my.peiyinapp.bl.rxbus;

public class RecordInfo {
    public String path;
    public int length;
    public int index;
    public int size;
    public String mimeType;
    public String content;
    public String title;
    public String description;
    public RecordInfo(String path){
        this.path=path;
    }
}
