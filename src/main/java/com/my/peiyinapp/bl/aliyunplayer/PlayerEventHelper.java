package com.my.peiyinapp.bl.aliyunplayer;

// The no-op PlayerCallback hooks of PlayerCallbackDefaults, under the name the players call them by.
public class PlayerEventHelper extends PlayerCallbackDefaults {
}
