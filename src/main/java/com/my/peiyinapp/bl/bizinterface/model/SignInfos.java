/*
 * A flat holder that nests itself through list, so the same shape serves both the overall state
 * and each day's entry.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Daily sign-in state; list holds one entry per day of the sign-in cycle.
 */
public class SignInfos {
    public List<SignInfos> list;
    public String signNum;
    public String signTime;
    public String signCoin;
    public String coin;
    public String status;
}
