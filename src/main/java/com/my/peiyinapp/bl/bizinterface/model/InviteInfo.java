/*
 * invitor holds the same type. inviteNum is an int that defaults to 0, while the cash amounts stay
 * as strings that are null until set.
 */
package com.my.peiyinapp.bl.bizinterface.model;

import java.util.List;

/**
 * Invitation account of the user: the invited users (invitor) and the cash earned.
 */
public class InviteInfo {
    public List<InviteInfo> invitor;
    public String userid;
    public String authName;
    public String photo;
    public String cash;
    public String totalCash;
    public int inviteNum;
}
