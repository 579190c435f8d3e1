/*
 * Models a background-music listing response: status and descinfo, then a list of ItemsBean
 * groups. Each group has a type id, a type name and a list of ItemBean entries. All values are
 * held as given through plain accessors, with no parsing or defaults, so lists stay null unless
 * set.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class BgMusics {

    private String status;
    private String descinfo;
    private List<ItemsBean> items;

    public String getStatus() {
        return status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One group of music entries. item is null until setItem is called, unlike BgMusicItems, whose
     * constructor creates an empty list.
     */
    public static class ItemsBean {

        private String typeid;
        private String typename;
        private List<ItemBean> item;

        public String getTypeid() {
            return typeid;
        }

        public String getTypename() {
            return typename;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean {

            private String url;
            private String id;
            private String name;
            /**
             * Typed as Object, so any value is stored as assigned, whether a string or something
             * else.
             */
            private Object md5;
            /**
             * score and size are kept as strings; no parsing is done here, so callers needing
             * numbers must convert them themselves.
             */
            private String score;
            private String size;

            public String getUrl() {
                return url;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public Object getMd5() {
                return md5;
            }

            public String getScore() {
                return score;
            }

            public String getSize() {
                return size;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setMd5(Object md5) {
                this.md5 = md5;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public void setSize(String size) {
                this.size = size;
            }
        }
    }
}
