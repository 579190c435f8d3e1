package com.my.peiyinapp.util;

/**
 * The DES helpers of {@link BaseBizHandler}.
 */
public class DesEncryptor extends BaseBizHandler {
}
