/*
 * Holds process-wide static state: a callback taking a Boolean for the privacy check box, a
 * no-argument callback for closing an activity, and the current QUIConfig. Each getter returns
 * null until its setter runs, and each setter replaces the previous value without synchronization.
 */
package com.qiniu.qlogin_core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConfigKt {
   private static Function1<? super Boolean, Unit> setPrivacyCheckBoxCall;
   private static Function0<Unit> closeActivityCall;
   private static QUIConfig qUIConfig;

   public static final Function1<Boolean, Unit> getSetPrivacyCheckBoxCall() {
      // The cast is unchecked, but a callback that accepts any supertype of Boolean can still be
      // called with a Boolean.
      return (Function1<Boolean, Unit>) setPrivacyCheckBoxCall;
   }

   public static final void setSetPrivacyCheckBoxCall(Function1<? super Boolean, Unit> setPrivacyCheckBoxCall) {
      ConfigKt.setPrivacyCheckBoxCall = setPrivacyCheckBoxCall;
   }

   public static final Function0<Unit> getCloseActivityCall() {
      return closeActivityCall;
   }

   public static final void setCloseActivityCall(Function0<Unit> closeActivityCall) {
      ConfigKt.closeActivityCall = closeActivityCall;
   }

   public static final QUIConfig getQUIConfig() {
      return qUIConfig;
   }

   public static final void setQUIConfig(QUIConfig qUIConfig) {
      ConfigKt.qUIConfig = qUIConfig;
   }
}
