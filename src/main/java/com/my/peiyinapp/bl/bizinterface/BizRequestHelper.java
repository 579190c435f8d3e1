package com.my.peiyinapp.bl.bizinterface;

/**
 * ApiClient under the name the request classes call it by; the static senders are ApiClient's.
 */
public class BizRequestHelper extends ApiClient {
}
