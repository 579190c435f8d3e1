/*
 * Lists four task states: waiting, in progress, succeeded and failed.
 */
package com.my.peiyinapp.bl.common.ncmutils;

public enum TaskStatus {
	WAIT, DOING, SUCCESS, FAIL
}
