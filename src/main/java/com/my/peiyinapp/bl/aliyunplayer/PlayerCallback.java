package com.my.peiyinapp.bl.aliyunplayer;

// The no-op PlayerCallback hooks of CountDownHelper, under the name the players call them by.
public class PlayerCallback extends CountDownHelper {
}
