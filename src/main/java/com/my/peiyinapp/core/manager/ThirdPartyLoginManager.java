/*
 * Only holds Callback, an empty subinterface of LoginManager.Callback.
 */
package com.my.peiyinapp.core.manager;

import com.my.peiyinapp.login.manager.LoginManager;

/**
 * Holds the sign-in result callback of {@link LoginManager}.
 */
public class ThirdPartyLoginManager {

    public interface Callback extends LoginManager.Callback {
    }
}
