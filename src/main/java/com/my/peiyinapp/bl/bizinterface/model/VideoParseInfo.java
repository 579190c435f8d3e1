/*
 * Nested wrapper that callers read as getData().getUrl(); both getters can return null, since
 * nothing in the class sets the fields.
 */
package com.my.peiyinapp.bl.bizinterface.model;

/**
 * Reply of the video link parser (request 1108): data holds the address of the clean video.
 */
public class VideoParseInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
