/*
 * Stand-in for the Aliyun player SDK's ErrorCode (com.aliyun.player.bean): the stand-in player reports every
 * playback failure as ERROR_ARTP_UNKNOWN.
 */
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_ARTP_UNKNOWN
}
