/*
 * @file:JvmName makes Java see these top-level members as static methods of a QConfig class. Each
 * accessor only forwards to ConfigKt, where the values are held.
 */
@file:JvmName("QConfig")

package com.qiniu.qlogin_core

/*
 * The Kotlin names of the process-wide holders that ConfigKt keeps: the login page's UI config and the callbacks an
 * open auth page registers.
 */
var qUIConfig: QUIConfig?
    get() = ConfigKt.getQUIConfig()
    set(value) = ConfigKt.setQUIConfig(value)

/**
 * Renamed for the JVM because the property qUIConfig already compiles to a getter named
 * getQUIConfig.
 */
@JvmName("currentQUIConfig")
fun getQUIConfig(): QUIConfig? = ConfigKt.getQUIConfig()

var closeActivityCall: (() -> Unit)?
    get() = ConfigKt.getCloseActivityCall()
    set(value) = ConfigKt.setCloseActivityCall(value)

var setPrivacyCheckBoxCall: ((Boolean) -> Unit)?
    get() = ConfigKt.getSetPrivacyCheckBoxCall()
    set(value) = ConfigKt.setSetPrivacyCheckBoxCall(value)
