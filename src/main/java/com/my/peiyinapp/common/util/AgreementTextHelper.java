package com.my.peiyinapp.common.util;

/**
 * The storage paths of {@link com.my.peiyinapp.util.config.AgreementTextHelper}.
 */
public class AgreementTextHelper extends com.my.peiyinapp.util.config.AgreementTextHelper {
}
