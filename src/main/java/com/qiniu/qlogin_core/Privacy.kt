/*
 * Holds three read-only values for one agreement. The class is open, so it can be subclassed.
 */
package com.qiniu.qlogin_core

/**
 * One agreement named in the login page's privacy text: its text, the colour it is shown in and the page it opens.
 */
open class Privacy(val text: String, val color: Int, val url: String) {
    /**
     * Counts UTF-16 chars, not code points.
     */
    fun len(): Int = text.length
}
