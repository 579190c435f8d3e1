package com.my.peiyinapp.util;

import com.my.peiyinapp.util.config.AgreementTextHelper;

/**
 * The storage paths of {@link AgreementTextHelper}.
 */
public class StoragePaths extends AgreementTextHelper {
}
