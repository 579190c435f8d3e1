/*
 * Models a bill-history response: status and descinfo strings plus a list of HistoryBean trade
 * records. Each record keeps its fields as strings, including fee and time, so no arithmetic or
 * date handling happens here. HistoryBean also carries a local expanded flag that is not one of
 * the record fields; isExpanded and setExpanded read and write it under the property name
 * expanded.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

public class Bills {

    private String status;
    private String descinfo;
    private List<HistoryBean> history;

    public String getStatus() {
        return status;
    }

    public String getDescinfo() {
        return descinfo;
    }

    public List<HistoryBean> getHistory() {
        return history;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDescinfo(String descinfo) {
        this.descinfo = descinfo;
    }

    public void setHistory(List<HistoryBean> history) {
        this.history = history;
    }

    public static class HistoryBean {

        private String tradeno;
        private String userid;
        private String type;
        private String lvl;
        /**
         * Held as text; any sum or comparison of fees needs the caller to parse it first.
         */
        private String fee;
        private String name;
        private String time;
        private String description;
        /**
         * Starts false for every record and changes only through setExpanded, so every newly
         * created record reports not expanded.
         */
        private boolean isExpanded = false;     // 是否展开了

        public String getTradeno() {
            return tradeno;
        }

        public String getUserid() {
            return userid;
        }

        public String getType() {
            return type;
        }

        public String getLvl() {
            return lvl;
        }

        public String getFee() {
            return fee;
        }

        public String getName() {
            return name;
        }

        public String getTime() {
            return time;
        }

        public String getDescription() {
            return description;
        }

        public boolean isExpanded () {
            return isExpanded;
        }

        public void setExpanded (boolean expanded) {
            isExpanded = expanded;
        }

        public void setTradeno(String tradeno) {
            this.tradeno = tradeno;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setLvl(String lvl) {
            this.lvl = lvl;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
