/*
 * Stand-in for xUtils 2's RequestParams (com.lidroid.xutils.http): the callers pass none.
 */
package com.lidroid.xutils.http;

public class RequestParams {
}
