/*
 * Shows a consent sentence in which each privacy-policy name is a colored, tappable link. The
 * constructor fills extPrivacyList from the global qUIConfig login-page list or, when that is null
 * or empty, from up to four text/color/url XML attribute sets. Callers must then call
 * setInnerPrivacyText, which puts an InnerPrivacy entry at index 0, fills the % slots of
 * privacyTip with entry texts in list order and sets the spanned text. A tap goes to the
 * configured privacyClickListener first and opens PrivacyActivity only when there is no listener
 * or it returns false.
 */
package com.qiniu.qlogin_core.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.qiniu.qlogin.R
import com.qiniu.qlogin_core.Privacy
import com.qiniu.qlogin_core.PrivacyActivity
import com.qiniu.qlogin_core.qUIConfig

class PrivacyTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Format pattern in which each % marks a slot filled by one entry's text, in list order.
     */
    private var privacyTip = "同意%s并授权获取本机号码"
    private var extPrivacyList = arrayListOf<Privacy>()
    /**
     * Read from the innerPrivacyColor attribute and used only for the InnerPrivacy entry added by
     * setInnerPrivacyText.
     */
    private var innerPrivacyColor = Color.BLACK
    private var innerPrivacyText = ""

    init {
        context.obtainStyledAttributes(attrs, R.styleable.PrivacyTextView, defStyleAttr, 0).apply {
            privacyTip = getText(R.styleable.PrivacyTextView_privacy_tip)?.toString() ?: "同意%s并授权获取本机号码"
            innerPrivacyColor = getColor(R.styleable.PrivacyTextView_innerPrivacyColor, Color.BLACK)

            // A non-empty tip from qUIConfig overrides the XML attribute, which in turn overrides
            // the built-in default.
            if (!TextUtils.isEmpty(qUIConfig?.loginPage?.privacyTextTip)) {
                privacyTip = qUIConfig?.loginPage?.privacyTextTip ?: ""
            }

            extPrivacyList.clear()
            // The configured list is taken whole, and the XML slots are read only when it is null
            // or empty, so the two sources are never mixed.
            if (!qUIConfig?.loginPage?.privacyList.isNullOrEmpty()) {
                extPrivacyList.addAll(qUIConfig!!.loginPage!!.privacyList)
            } else {
                val privacyText1 = getText(R.styleable.PrivacyTextView_privacy_text1)?.toString() ?: ""
                val privacyColor1 = getColor(R.styleable.PrivacyTextView_privacy_color1, Color.BLACK)
                val privacyUrl1 = getText(R.styleable.PrivacyTextView_privacy_url1)?.toString() ?: ""

                val privacyText2 = getText(R.styleable.PrivacyTextView_privacy_text2)?.toString() ?: ""
                val privacyColor2 = getColor(R.styleable.PrivacyTextView_privacy_color2, Color.BLACK)
                val privacyUrl2 = getText(R.styleable.PrivacyTextView_privacy_url2)?.toString() ?: ""

                val privacyText3 = getText(R.styleable.PrivacyTextView_privacy_text3)?.toString() ?: ""
                val privacyColor3 = getColor(R.styleable.PrivacyTextView_privacy_color3, Color.BLACK)
                val privacyUrl3 = getText(R.styleable.PrivacyTextView_privacy_url3)?.toString() ?: ""

                val privacyText4 = getText(R.styleable.PrivacyTextView_privacy_text4)?.toString() ?: ""
                val privacyColor4 = getColor(R.styleable.PrivacyTextView_privacy_color4, Color.BLACK)
                val privacyUrl4 = getText(R.styleable.PrivacyTextView_privacy_url4)?.toString() ?: ""

                // Slots with empty text are dropped and later ones shift up, so setting only text1
                // and text3 yields a two-entry list.
                if (!TextUtils.isEmpty(privacyText1)) {
                    extPrivacyList.add(Privacy(privacyText1, privacyColor1, privacyUrl1))
                }
                if (!TextUtils.isEmpty(privacyText2)) {
                    extPrivacyList.add(Privacy(privacyText2, privacyColor2, privacyUrl2))
                }
                if (!TextUtils.isEmpty(privacyText3)) {
                    extPrivacyList.add(Privacy(privacyText3, privacyColor3, privacyUrl3))
                }
                if (!TextUtils.isEmpty(privacyText4)) {
                    extPrivacyList.add(Privacy(privacyText4, privacyColor4, privacyUrl4))
                }
            }
            recycle()
        }
        // Without this movement method the ClickableSpans below never receive taps.
        movementMethod = LinkMovementMethod.getInstance()
    }

    fun setInnerPrivacyText(text: String, url: String) {
        // 先移除InnerPrivacy
        if (extPrivacyList.isNotEmpty() && extPrivacyList[0] is InnerPrivacy) {
            extPrivacyList.removeAt(0)
        }
        // 再添加
        extPrivacyList.add(0, InnerPrivacy(text, innerPrivacyColor, url))

        // Every '%' is counted, and the tip must not have more of them than there are entries. The
        // default tip has one, so it formats with just the inner entry's text.
        val count = privacyTip.count { it == '%' }
        val tipText = when (count) {
            1 -> String.format(privacyTip, extPrivacyList[0].text)
            2 -> String.format(privacyTip, extPrivacyList[0].text, extPrivacyList[1].text)
            3 -> String.format(
                privacyTip, extPrivacyList[0].text, extPrivacyList[1].text, extPrivacyList[2].text
            )
            4 -> String.format(
                privacyTip, extPrivacyList[0].text, extPrivacyList[1].text, extPrivacyList[2].text,
                extPrivacyList[3].text
            )
            5 -> String.format(
                privacyTip, extPrivacyList[0].text, extPrivacyList[1].text, extPrivacyList[2].text,
                extPrivacyList[3].text, extPrivacyList[4].text
            )
            else -> privacyTip
        }
        val spanStr = SpannableString(tipText)
        extPrivacyList.forEach {
            // Spans go on the first occurrence of each entry's text; entries whose text does not
            // appear in the formatted tip are skipped.
            val start = tipText.indexOf(it.text)
            if (start < 0) return@forEach
            spanStr.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Stays false when no listener is configured, which sends the tap to
                    // PrivacyActivity.
                    var ret = false

                    qUIConfig?.loginPage?.privacyClickListener?.let { listener ->
                        ret = listener.onPrivacyClick(context, it.url, it.text)
                    }
                    if (!ret) {
                        PrivacyActivity.start(context, it.url, it.text)
                    }
                }

            }, start, start + it.len(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The color span covers the same range as the click span, so every link is tinted with
            // its entry's color.
            spanStr.setSpan(
                ForegroundColorSpan(it.color),
                start,
                start + it.len(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Replaces any earlier text, so this call must follow any change to the tip or list to
        // become visible.
        setText(spanStr)
    }

    /**
     * Subclass that adds no members; only its type marks the entry that setInnerPrivacyText
     * removes and reinserts.
     */
    class InnerPrivacy(
        text: String,
        color: Int,
        url: String
    ) : Privacy(text, color, url)

}
