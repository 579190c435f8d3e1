/*
 * Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http): the answer handed to onSuccess; the callers read
 * nothing from it.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
}
