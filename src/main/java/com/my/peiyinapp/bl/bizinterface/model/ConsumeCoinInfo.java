/*
 * Not Serializable, unlike most models here. list holds the same type, so each entry may carry its
 * own nested list, which stays null until assigned.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * A coin consumption to report; list holds the pending ones when a batch is cached.
 */
public class ConsumeCoinInfo {
    public String consumecoins;
    public String consumetype;
    public String descinfo;
    public List<ConsumeCoinInfo> list;
}
