/*
 * Builds the consent sentence shown in a TextView: a leading agree word, the first agreement title
 * in 《》, up to three optional titled parts and an authorization clause, with the first title
 * turned into a clickable span that opens its URL. setupAgreement stores the context and
 * TextJoiner in static fields, which onProtocolClick reads later when a span is tapped, so
 * setupAgreement must run before any tap. The text is applied only when all optional parts are
 * empty; in that case applyLayout first positions the token area inside its RelativeLayout parent.
 * Every other path ends in a catch that only prints the exception.
 */
package app.auth;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.auth.ConstantsHolder;
import app.process.AppInfoUtils;
import app.process.BrowserUtils;
import app.process.SdkLogger;
import app.process.Settings;
import app.process.dimenUtils;

/**
 * 协议文本设置
 */
public class AgreementTextHelper {
    /**
     * Context saved by the latest setupAgreement call and used by onProtocolClick to open the
     * browser.
     */
    public static Context context;
    /**
     * Joiner saved by setupAgreement; its isFixed flag decides in onProtocolClick whether a tap
     * opens a URL.
     */
    public static TextJoiner joiner;
    /**
     * Shared builder that receives fullText and the click span; the finally block of
     * setupAgreement empties its text and spans after every call.
     */
    public static SpannableStringBuilder spannable;
    /**
     * Whole sentence from the last setup: agree word, first title in 《》, the three optional parts
     * and the authorization clause.
     */
    public static String fullText;
    /**
     * Optional parts, each either a joining word plus a title in 《》 or an empty string when its
     * visibility check fails; setupAgreement only applies the text when all three are empty.
     */
    public static String andPart;
    public static String commaPart;
    public static String sepPart;
    /**
     * Takes four titles and URLs, the link colour, sloganColor for the rest of the text, and
     * margins for tokenArea in dp, where -1 means unset as described in applyLayout.
     */
    public static void setupAgreement(
            TextJoiner textJoiner,
            Context ctx,
            TextView currentPhone,
            String agreement1,
            String agreement2,
            String agreement3,
            String agreement4,
            String url1,
            String url2,
            String url3,
            String url4,
            int color,
            int sloganColor,
            View tokenArea,
            int topMargin,
            int bottomMargin,
            int leftDp1,
            String protocolText) {
        try {
            context = ctx;
            joiner = textJoiner;
            // Separator placed before the second optional part; it is reset to null along with the
            // other pieces when the settings check fails.
            String emptyZxStr = "、";
            String emptyzh;
            String depositaryChar;
            String spaceStr;
            String sepStr;
            // When the check passes, 同意 (agree) leads, 和 (and) and 、 join titles, and the clause
            // asks to authorize the app named by AppInfoUtils to read this phone's number;
            // otherwise every piece is null and Java string concatenation writes each as the text
            // "null".
            if (Settings.isEnabled(null)
                    && Settings.isEnabled(null)
                    && Settings.isEnabled(null)
                    && Settings.isEnabled(null)
                    && Settings.isEnabled(null)) {
                emptyzh = "和";
                depositaryChar = "并授权" + AppInfoUtils.getAppName(ctx) + "获取本机号码";
                spaceStr = "同意";
                sepStr = "、";
            } else {
                emptyzh = null;
                emptyZxStr = null;
                sepStr = null;
                spaceStr = null;
                depositaryChar = null;
            }

            // Each part is non-empty only if its Settings.isVisible check passes; an empty part
            // counts as absent in the branch further down.
            andPart = Settings.isVisible(null) ? emptyzh + "《" + null + "》" : "";
            commaPart = Settings.isVisible(null) ? emptyZxStr + "《" + null + "》" : "";
            sepPart = Settings.isVisible(null) ? sepStr + "《" + null + "》" : "";

            // Example with the Chinese pieces, agreement1 "服务协议" and no optional parts:
            // "同意《服务协议》并授权<app name>获取本机号码".
            fullText = spaceStr + "《" + agreement1 + "》"
                    + andPart + commaPart + sepPart + depositaryChar;


            //分别设置颜色以及点击事件
            spannable = new SpannableStringBuilder();
            spannable.append(fullText);

            // Final copies captured by the anonymous span's click handler.
            final String finalUrl1 = url1;
            final String finalAgreement1 = agreement1;
            // A tap opens url1 titled agreement1 through onProtocolClick; updateDrawState draws
            // the link in color with no underline or shadow, setting it apart from sloganColor
            // text. Exceptions in both handlers are caught inside them.
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        onProtocolClick(finalUrl1, finalAgreement1, 1, 0);

                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkLogger.logError("ExceptionFenroNiaTask", "clickableSpan1 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Spans two to four mirror the first but pass no URL or title, and indices 1 to 3, to
            // onProtocolClick.
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        onProtocolClick(null, null, 1, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkLogger.logError("ExceptionFenroNiaTask", "clickableSpan2 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        onProtocolClick(null, null, 1, 2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkLogger.logError("ExceptionFenroNiaTask", "clickableSpan3 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            ClickableSpan clickableSpan4 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        onProtocolClick(null, null, 1, 3);
                    } catch (Exception e) {
                        e.printStackTrace();
                        SdkLogger.logError("ExceptionFenroNiaTask", "clickableSpan4 Exception_e=", e);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    try {
                        ds.setUnderlineText(false);
                        ds.setColor(color);
                        ds.clearShadowLayer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            // The span starts one before the title and ends two past its length so both brackets
            // are included: in "同意《服务协议》…" the title sits at 3, so index0 is 2 and the end is
            // 2+4+2=8, covering 《服务协议》. An empty agreement1 is found at 0, giving -1, and setSpan
            // throws into the catch.
            int index0 = fullText.indexOf(agreement1) - 1;
            spannable.setSpan(clickableSpan1, index0, index0 + agreement1.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // With a non-empty andPart, or a present commaPart or sepPart, the text is never
            // applied and the method ends in the catch.
            if (andPart != null && andPart.length() > 0) {
                fullText.indexOf(null, index0 + agreement1.length());
            } else if ((commaPart == null || commaPart.length() <= 0)
                    && (sepPart == null || sepPart.length() <= 0)) {
                // Only path that applies anything: tokenArea gets its margins and rules first,
                // then currentPhone gets link handling, colours, centring and the spannable.
                applyLayout(context, tokenArea, topMargin, bottomMargin, leftDp1, joiner);

                currentPhone.setMovementMethod(LinkMovementMethod.getInstance());//不设置不能生效
                currentPhone.setTextColor(sloganColor);
                currentPhone.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
                currentPhone.setGravity(Gravity.CENTER);
                currentPhone.setText(spannable);
                return;
            }
            // 仅有第一个协议时才完成设置，其余情况按异常处理
            throw new NullPointerException();
        } catch (Exception e) {
            // Failures, including the throw above, are only printed and never reported to the
            // caller; context and joiner stay set from this call.
            e.printStackTrace();
        } finally {
            // Runs on every path, leaving the shared builder empty and without spans after each
            // call.
            spannable.clear();
            spannable.clearSpans();
        }

    }

    /**
     * Converts dp to pixels by screen density, rounding to nearest for positive input: at density
     * 2.0, 16dp gives 16*2+0.5=32.5, cast to 32; at 1.5, 15dp gives 23.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sets the view to wrap its content and positions it in a RelativeLayout parent; u is the top
     * and l the left margin in dp, -1 meaning unset, and u1 (bottom) is used only when u is -1.
     * The view must already have layout params, since they are read and copied.
     */
    public static void applyLayout(Context context, View view, float u, float u1, float l, TextJoiner textJoiner) {
        //margin
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);

        int topDp = dp2px(context, u);
        int bottomDp = dp2px(context, u1);
        int leftDp = dp2px(context, l);

        // Margins depend on which of l and u are given: with no top the view keeps only a bottom
        // margin, with a top the bottom margin is dropped; the left value set here is always
        // replaced in the rule block below.
        if (l == -1 && u == -1) {
            marginLayoutParams.setMargins(0, 0, 0, bottomDp);
        } else if (l != -1 && u == -1) {
            marginLayoutParams.setMargins(leftDp, 0, 0, bottomDp);
        } else if (l == -1 && u != -1) {
            marginLayoutParams.setMargins(0, topDp, 0, 0);
        } else if (l != -1 && u != -1) {
            marginLayoutParams.setMargins(leftDp, topDp, 0, 0);
        }

        //rule
        RelativeLayout.LayoutParams layoutParamsRule = new RelativeLayout.LayoutParams(marginLayoutParams);
        //未指定左边距与上边距，底部水平居中
        if (l == -1 && u == -1) {
            // Without a left margin the view is centred horizontally between fixed 40dp left and
            // 60dp right margins, at the parent's bottom when u is -1 and at its top otherwise.
            layoutParamsRule.leftMargin = dimenUtils.dp2px(context, 40);//左边距
            layoutParamsRule.rightMargin = dimenUtils.dp2px(context, 60);
            layoutParamsRule.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsRule.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (l != -1 && u == -1) {
            // With a left margin l, the same l is applied on the right and the view aligns to the
            // parent's left edge.
            layoutParamsRule.leftMargin = dimenUtils.dp2px(context, l);//左边距
            layoutParamsRule.rightMargin = dimenUtils.dp2px(context, l);
            layoutParamsRule.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsRule.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (l == -1 && u != -1) {
            layoutParamsRule.leftMargin = dimenUtils.dp2px(context, 40);//左边距
            layoutParamsRule.rightMargin = dimenUtils.dp2px(context, 60);
            layoutParamsRule.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParamsRule.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (l != -1 && u != -1) {
            layoutParamsRule.leftMargin = dimenUtils.dp2px(context, l);//左边距
            layoutParamsRule.rightMargin = dimenUtils.dp2px(context, l);
            layoutParamsRule.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParamsRule.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        // A maxWidth of -1 keeps WRAP_CONTENT; any other value becomes a fixed width given in dp.
        if (textJoiner.maxWidth != -1) {
            layoutParamsRule.width = dimenUtils.dp2px(context, textJoiner.maxWidth);
        }
        view.setLayoutParams(layoutParamsRule);
    }


    /**
     * 协议点击事件
     */
    public static void onProtocolClick(String url, String name, final int checkboxAction, int index) {
        //协议点击事件
        int defaultValue = ConstantsHolder.defaultValue;
        // Relies on context and joiner stored by setupAgreement; a URL opens only while
        // joiner.isFixed is true, and checkboxAction and index do not change the outcome.
        if (joiner.isFixed) {
            BrowserUtils.openUrl(context, url, name);
        }
    }

}
