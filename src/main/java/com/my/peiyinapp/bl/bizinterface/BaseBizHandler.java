package com.my.peiyinapp.bl.bizinterface;

/**
 * Base of the request handlers that only need the context held by ContextHolder.
 */
public class BaseBizHandler extends ContextHolder {
}
