/*
 * Sends the app's business requests through BizNetWrapper, retries transport failures, and turns
 * each reply into a success or failure on a LoginListener. Each sender first checks connectivity,
 * builds a RequestBuilder with one of the wrapper's request managers plus the caller's tag and
 * key, and posts it. A failed attempt re-invokes the same method with retry + 1 until the shared
 * retry limit is hit. The TTS-with-status and test senders map server refusals (login expired,
 * quota used up, membership lapsed) to numeric codes and also show dialogs or open the charge and
 * character-pack screens.
 */
package com.my.peiyinapp.bl.bizinterface;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.TextView;

import com.my.peiyinapp.CurrentActivityHolder;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.ConsumeInfo;
import com.my.peiyinapp.common.analytics.EventTracker;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.net.callback.LoginListener;
import com.my.peiyinapp.chargecache.ChargeManager;
import com.my.peiyinapp.util.AppPrefs;
import com.my.peiyinapp.util.AppUtils;
import com.my.peiyinapp.dialog.BottomDialog;
import com.my.peiyinapp.dialog.FreeNumDialog;
import com.my.peiyinapp.ui.usercenter.CharacterActivity;
import com.my.peiyinapp.ui.usercenter.ChargeActivity;
import com.my.utils.strings.StringUtil;

import app.media.core.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Retry ceiling shared by every sender. A caller starting at retry 0 gets up to six attempts:
     * attempts at retry 0 to 4 fail and recurse, and the attempt at retry 5 fails, finds 5 < 5
     * false, and reports.
     */
    private static int maxRetryCount = 5;


    /**
     * Posts through the TTS request manager and judges the reply by its JSON "code" field. Only
     * "200" counts as success, and the raw body is handed to onSuccess unchanged.
     */
    public static void sendTtsRequest(final Context context, final String tag, final String key,
                                      final int retry, final LoginListener callback) {
        // Connectivity is checked on every attempt, retries included, so a connection lost
        // mid-retry ends with the offline message instead of a further attempt.
        if (AppUtils.isNetworkAvailable(context)) {
            BizNetWrapper.RequestBuilder requestBuilder = new BizNetWrapper.RequestBuilder();
            requestBuilder.setRequestManager(BizNetWrapper.INSTANCE.getTTSRequestManager(context));
            requestBuilder.setApiPath("");
            requestBuilder.setRequestTag(tag);
            requestBuilder.setRequestKey(key);
            requestBuilder.postJson(3, new BizNetWrapper.NetCallback() {
                @Override
                public void success(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // getString throws JSONException when "code" is absent, so a reply without
                        // that field lands in the catch below rather than in onFailed with the
                        // body.
                        if (object.getString("code").equals("200")) {
                            callback.onSuccess(s);
                        } else {
                            callback.onFailed(s);
                        }
                    } catch (JSONException e) {
                        // Unparseable or field-less replies report an empty string, which callers
                        // cannot tell apart from other empty failures.
                        callback.onFailed("");
                        e.printStackTrace();
                    }

                }

                @Override
                public void fail(int i) {
                    // Retries are immediate and recursive, with no delay. Each one builds a fresh
                    // request with the same tag and key.
                    if (retry < maxRetryCount) {
                        ApiClient.sendTtsRequest(context, tag, key, retry + 1, callback);
                        return;
                    }
                    // Logged once, only after the retries are used up, with the transport error
                    // code in the event text.
                    EventTracker.trackEvent(context, "httpRequest2", "errcode = " + i);
                    callback.onFailed(i + "");
                }

                @Override
                public void progress(float v) {

                }
            });
        } else {
            // The offline case calls back synchronously, before any request is built.
            callback.onFailed("没有网络,请联网");
        }

    }

    /**
     * Same retry and offline handling as the TTS sender, but the share reply is never parsed or
     * checked: any delivered body is a success.
     */
    public static void sendShareRequest(final Context context, final String tag, final String key,
                                        final int retry, final LoginListener callback) {
        if (AppUtils.isNetworkAvailable(context)) {
            BizNetWrapper.RequestBuilder requestBuilder = new BizNetWrapper.RequestBuilder();
            requestBuilder.setRequestManager(BizNetWrapper.INSTANCE.getShareRequestManager(context));
            requestBuilder.setApiPath("");
            requestBuilder.setRequestTag(tag);
            requestBuilder.setRequestKey(key);
            requestBuilder.postJson(2, new BizNetWrapper.NetCallback() {
                @Override
                public void success(String s) {
                    callback.onSuccess(s);
                }

                @Override
                public void fail(int i) {
                    // Recursion goes to sendShareRequest itself, so the retry count keeps rising
                    // across attempts until the shared limit.
                    if (retry < maxRetryCount) {
                        sendShareRequest(context, tag, key, retry + 1, callback);
                        return;
                    }
                    EventTracker.trackEvent(context, "httpShareRequestFailed", "errcode = " + i);
                    callback.onFailed(i + "");
                }

                @Override
                public void progress(float v) {

                }
            });
        } else {
            callback.onFailed("没有网络,请联网");
        }

    }

    /**
     * Convenience entry that starts at retry 0 and goes through the status-checking TTS path, not
     * sendTtsRequest.
     */
    public static void sendTtsDefault(final Context context, final String tag, final String key, final LoginListener callback) {
        sendTtsWithStatus(context, tag, key, 0, callback);
    }

    /**
     * Posts a test request whose reply is plain text, not JSON. Known refusal sentences are
     * translated into the same numeric codes that sendTtsWithStatus reads from its status field,
     * and passed as the first argument of the two-argument onFailed.
     */
    public static void sendTestRequest(final Context context, final String tag, final String key,
                                       final int retry, final LoginListener callback) {
        if (AppUtils.isNetworkAvailable(context)) {

            String checkNum = AppPrefs.getPrefs(context).getFreeFlag();
            String vipFlag = AppPrefs.getPrefs(context).getVipFlag();
            // checkCode is 1 when the VIP flag is "1". It is 0 for a non-VIP whose free flag is
            // anything but "-1" or "0", for example vipFlag "0" with freeFlag "5". It stays -1
            // otherwise, including freeFlag "0" or both flags empty.
            int checkCode = -1;
            if (!StringUtil.isEmpty(checkNum) || !StringUtil.isEmpty(vipFlag)) {
                if (vipFlag.equals("1")) {
                    //vip用户
                    checkCode = 1;
                } else {
                    //免费用户使用免费流水账号
                    if (!"-1".equals(checkNum) && !checkNum.equals("0")) {
                        checkCode = 0;
                    }
                }
            }
            BizNetWrapper.RequestBuilder requestBuilder = new BizNetWrapper.RequestBuilder();
            requestBuilder.setRequestManager(BizNetWrapper.INSTANCE.getTestRequestManager(context));
            requestBuilder.setApiPath("");
            requestBuilder.setRequestTag(tag);
            requestBuilder.setRequestKey(key);
            // The computed checkCode goes with the request as its second code, so the server sees
            // whether the user counts as VIP, free with quota left, or neither.
            requestBuilder.postJsonWithTwoCodes(4, checkCode, new BizNetWrapper.NetCallback() {
                @Override
                public void success(String str) {
                    try {
                        // Replies are compared with exact text, so a sentence that differs by even
                        // one character falls through to onSuccess as if it were data.
                        if (str.equals("认证信息出错，请重试")) {
                            ToastUtil.show(context, "认证信息出错，请升级版本");
                            callback.onFailed("100046", "");
                            return;
                        }
                        // The login dialog opens the login screen only when the user picks the
                        // confirm button (result 1). The failure is reported at once, without
                        // waiting for the choice.
                        if (str.equals("身份信息失效，请重新登录")) {
                            AppUtils.showTipDialog(context, "身份信息失效，请重新登录", "取消", "登录", new CodeCallback() {
                                @Override
                                public void onResult(int code) {
                                    if (code == 1) {
                                        AppUtils.goLogin((Activity) context);
                                    }
                                }
                            });
                            callback.onFailed("100047", "");
                            return;
                        }
                        if (str.equals("试听额度已用尽，请登录")) {
                            AppUtils.showTipDialog(context, "试听额度已用尽，请登录", "取消", "登录", new CodeCallback() {
                                @Override
                                public void onResult(int code) {
                                    if (code == 1) {
                                        AppUtils.goLogin((Activity) context);
                                    }
                                }
                            });
                            callback.onFailed("100048", "");
                            return;
                        }
                        // Picks the prompt from the charge state. With neither monthly nor regular
                        // VIP enabled it is type 1. With regular VIP enabled it is type 2, an
                        // acknowledgement only. With monthly VIP but not regular VIP it is type 3,
                        // an upgrade prompt.
                        if (str.equals("试听额度已用尽，请开通会员")) {
                            String buttonText = "去开通";
                            String tipInfo = "字符包已用尽，请购买字符包";
                            int type = 1;
                            if (!ChargeManager.getInstance().isMonthlyVipEnabled()
                                    && !ChargeManager.getInstance().isVipEnabled()) {
                                type = 1;
                                tipInfo = "字符包已用尽,如要试听请开通VIP";
                                buttonText = "去开通";
                            } else if (ChargeManager.getInstance().isVipEnabled()) {
                                type = 2;
                                tipInfo = "字符包已用尽，请购买字符包";
                                buttonText = "知道了";
                            } else {
                                type = 3;
                                tipInfo = "字符包已用尽,如要试听请升级到SVIP";
                                buttonText = "去升级";

                            }

                            // Type 1 shows FreeNumDialog instead of the tip dialog, so the tip
                            // text chosen for type 1 is not displayed.
                            if (type == 1) {
                                FreeNumDialog dialog = new FreeNumDialog(context);
                                dialog.show();
                            } else {
                                int finalType = type;
                                AppUtils.showTipDialog(context, tipInfo, "取消", buttonText, new CodeCallback() {
                                    @Override
                                    public void onResult(int code) {
                                        // On confirm, type 3 opens ChargeActivity with "index" 1.
                                        // Type 2 matches neither branch, so its "知道了" button
                                        // starts nothing.
                                        if (code == 1) {
                                            Intent intent = new Intent();
                                            if (finalType == 1) {
                                                intent.setClass((Activity) context, ChargeActivity.class);
                                                context.startActivity(intent);
                                            } else if (finalType == 3) {
                                                intent.setClass((Activity) context, ChargeActivity.class);
                                                intent.putExtra("index", 1);
                                                context.startActivity(intent);
                                            }
                                        }
                                    }
                                });
                            }
                            callback.onFailed("100049", "");
                            return;
                        }
                        // Expired membership is matched by substring, so any reply containing that
                        // phrase takes this branch. The monthly-quota sentence must match exactly.
                        if (str.contains("会员时间已到期") || str.equals("本月试听额度已用尽，请开通超级会员")) {
                            AppUtils.showTipDialog(context, str, "取消", "去开通", new CodeCallback() {
                                @Override
                                public void onResult(int code) {
                                    if (code == 1) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, ChargeActivity.class);
                                        //非Activity上下文启动Activity需要新任务标志
                                        if (context instanceof Application) {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        intent.putExtra("index", 1);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                            callback.onFailed("100050", "");
                            return;
                        } else if (str.equals("字符包已用尽，请购买字符包")
                                || str.equals("字符包余额不足，请购买字符包")) {
                            // For character-pack shortfalls the reply text is passed along as the
                            // second argument so the caller can show it.
                            ApiClient.showBuyResourcesDialog(context);
                            callback.onFailed("100051", str);
                            return;
                        } else if (str.equals("本月金牌字符已用尽，您可以切换至普通主播或购买字符加量包")
                                || str.equals("本月金牌字符余额不足，您可以切换至普通主播或购买字符加量包")) {
                            // Gold-character shortfalls only report 100055 with the text and show
                            // no dialog here.
                            callback.onFailed("100055", str);
                            return;
                        }
                        // Any text not matched above, including an empty reply, is treated as a
                        // successful result.
                        callback.onSuccess(str);
                    } catch (Exception e) {
                        // An exception thrown while matching, such as a null reply, is reported as
                        // "500" with the reply text.
                        callback.onFailed("500", str);
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(int i) {
                    if (retry < maxRetryCount) {
                        sendTestRequest(context, tag, key, retry + 1, callback);
                        return;
                    }
                    EventTracker.trackEvent(context, "httpRequestFailed", "errcode = " + i);
                    // After the last retry the transport code becomes the first argument and a
                    // fixed Chinese message the second.
                    callback.onFailed(i + "", "数据获取失败");
                }

                @Override
                public void progress(float v) {

                }
            });

        } else {
            // The offline case reuses "500" as its code, the same code used for matching
            // exceptions.
            callback.onFailed("500", "没有网络,请联网");
        }

    }

    /**
     * Posts through the TTS request manager and branches on the JSON "status" field. "0" is
     * success, and the 1000xx codes drive prompts and map to onFailed with the status. For the
     * nine listed tags, prompts are suppressed or reduced to a toast.
     */
    public static void sendTtsWithStatus(final Context context, final String tag, final String key,
                                         final int retry, final LoginListener callback) {
        if (AppUtils.isNetworkAvailable(context)) {
            BizNetWrapper.RequestBuilder requestBuilder = new BizNetWrapper.RequestBuilder();
            requestBuilder.setRequestManager(BizNetWrapper.INSTANCE.getTTSRequestManager(context));
            requestBuilder.setApiPath("");
            requestBuilder.setRequestTag(tag);
            requestBuilder.setRequestKey(key);
            requestBuilder.postJson(1, new BizNetWrapper.NetCallback() {
                @Override
                public void success(String s) {
                    try {
                        JSONObject object = new JSONObject(s);
                        String status = object.getString("status");
                        if (status.equals("0")) {
                            callback.onSuccess(s);
                        } else if (status.equals("100027")) {
                            //版本必须升级
                            if (tag.equals("1076") || tag.equals("1101") || tag.equals("1102")
                                    || tag.equals("1024") || tag.equals("1025") || tag.equals("1026")
                                    || tag.equals("1027") || tag.equals("1083") || tag.equals("1084")) {
                                // For the listed tags the forced-upgrade status shows only a
                                // toast. Every other tag gets the upgrade dialog. Both report
                                // 100027.
                                ToastUtil.show(context, "请检查权限或升级版本");
                            } else {
                                AppUtils.showUpgradeDialog(context);
                            }
                            callback.onFailed("100027");
                        } else if (status.equals("100046")) {
                            ToastUtil.show(context, "认证信息出错，请升级版本");
                            callback.onFailed("100046");
                        } else if (status.equals("100047")) {
                            // For the listed tags an expired login is reported silently. Other
                            // tags also get a login prompt.
                            if (tag.equals("1076") || tag.equals("1101") || tag.equals("1102")
                                    || tag.equals("1024") || tag.equals("1025") || tag.equals("1026")
                                    || tag.equals("1027") || tag.equals("1083") || tag.equals("1084")) {

                            } else {
                                AppUtils.showTipDialog(context, "长时间未登录，请重新登录", "取消", "登录", new CodeCallback() {
                                    @Override
                                    public void onResult(int code) {
                                        if (code == 1) {
                                            // The login screen needs an Activity. A non-Activity
                                            // context falls back to whichever activity
                                            // CurrentActivityHolder holds.
                                            AppUtils.goLogin(context instanceof Activity ? (Activity) context
                                                    : CurrentActivityHolder.getInstance().getActivity());
                                        }
                                    }
                                });
                            }
                            callback.onFailed("100047");
                        } else if (status.equals("100048")) {
                            if (tag.equals("1076") || tag.equals("1101") || tag.equals("1102")
                                    || tag.equals("1024") || tag.equals("1025") || tag.equals("1026")
                                    || tag.equals("1027") || tag.equals("1083") || tag.equals("1084")) {
                                callback.onFailed("100048");
                            } else {
                                // The callback is told first, then the login dialog is shown. For
                                // the listed tags only the callback is told.
                                callback.onFailed("100048");
                                AppUtils.showTipDialog(context, "试听额度已用尽，请登录", "取消", "登录", new CodeCallback() {
                                    @Override
                                    public void onResult(int code) {
                                        if (code == 1) {
                                            AppUtils.goLogin(context instanceof Activity ? (Activity) context
                                                    : CurrentActivityHolder.getInstance().getActivity());
                                        }
                                    }
                                });
                            }

                        } else if (status.equals("100049")) {
                            // The same three-way choice as in sendTestRequest. The initial values
                            // equal type 1's, so the first branch reassigns them unchanged.
                            String buttonText = "去开通";
                            String tipInfo = "字符包已用尽,如要试听请开通VIP";
                            int type = 1;
                            if (!ChargeManager.getInstance().isMonthlyVipEnabled()
                                    && !ChargeManager.getInstance().isVipEnabled()) {
                                type = 1;
                                tipInfo = "字符包已用尽,如要试听请开通VIP";
                                buttonText = "去开通";
                            } else if (ChargeManager.getInstance().isVipEnabled()) {
                                type = 2;
                                tipInfo = "字符包已用尽，请购买字符包";
                                buttonText = "知道了";
                            } else {
                                type = 3;
                                tipInfo = "字符包已用尽,如要试听请升级到SVIP";
                                buttonText = "去升级";

                            }
                            // Here the callback is told before any dialog, and for the listed tags
                            // no dialog follows at all.
                            callback.onFailed("100049");
                            if (tag.equals("1076") || tag.equals("1101") || tag.equals("1102")
                                    || tag.equals("1024") || tag.equals("1025") || tag.equals("1026")
                                    || tag.equals("1027") || tag.equals("1083") || tag.equals("1084")) {

                            } else {
                                if (type == 1) {
                                    FreeNumDialog dialog = new FreeNumDialog(context);
                                    dialog.show();
                                } else {
                                    int finalType = type;
                                    AppUtils.showTipDialog(context, tipInfo, "取消", buttonText, new CodeCallback() {
                                        @Override
                                        public void onResult(int code) {
                                            if (code == 1) {
                                                Intent intent = new Intent();
                                                if (finalType == 1) {
                                                    intent.setClass((Activity) context, ChargeActivity.class);
                                                    context.startActivity(intent);
                                                } else if (finalType == 3) {
                                                    intent.setClass((Activity) context, ChargeActivity.class);
                                                    intent.putExtra("index", 1);
                                                    context.startActivity(intent);
                                                }
                                            }
                                        }
                                    });
                                }

                            }
                        } else if ("100050".equals(status) || "100053".equals(status)) {
                            // 100050 and 100053 share one dialog and differ only in the text.
                            // Confirming opens ChargeActivity with "index" 1.
                            String tipInfo = "100050".equals(status) ? "会员时间已到期，请开通会员" : "本月试听额度已用尽，请开通超级会员";
                            AppUtils.showTipDialog(context, tipInfo, "取消", "去开通", new CodeCallback() {
                                @Override
                                public void onResult(int code) {
                                    if (code == 1) {
                                        Intent intent = new Intent();
                                        intent.setClass(context, ChargeActivity.class);
                                        //非Activity上下文启动Activity需要新任务标志
                                        if (context instanceof Application) {
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        }
                                        intent.putExtra("index", 1);
                                        context.startActivity(intent);
                                    }
                                }
                            });
                            callback.onFailed(status);
                        } else if ("100051".equals(status) || "100052".equals(status)) {
                            // 100051 and 100052 both show the character-pack purchase dialog,
                            // which loads its numbers asynchronously, and report the status right
                            // away.
                            ApiClient.showBuyResourcesDialog(context);
                            callback.onFailed(status);
                        } else if ("100054".equals(status)
                                || "100055".equals(status)) {
                            // 100054 and 100055 only report the status, with no UI here.
                            callback.onFailed(status);
                        } else {
                            // Unknown statuses report the server's "descinfo" text. If that field
                            // is missing, getString throws and the catch reports an empty string
                            // instead.
                            callback.onFailed(object.getString("descinfo"));
                        }
                    } catch (JSONException e) {
                        callback.onFailed("");
                        e.printStackTrace();
                    }
                }

                @Override
                public void fail(int i) {
                    if (retry < maxRetryCount) {
                        sendTtsWithStatus(context, tag, key, retry + 1, callback);
                        return;
                    }
                    EventTracker.trackEvent(context, "httpRequestFailed", "errcode = " + i);
                    callback.onFailed(i + "");
                }

                @Override
                public void progress(float v) {

                }
            });
        } else {
            callback.onFailed("没有网络,请联网");
        }

    }

    /**
     * Loads the user's consumption figures and then shows a centred dialog with the remaining free
     * and VIP characters, with a button to the character-pack screen. A consume-info failure shows
     * its message as a toast instead.
     */
    private static void showBuyResourcesDialog(final Context context) {
        Context dialogContext = context;
        //Application或已失效的上下文无法显示对话框，改用当前Activity
        if (context instanceof Application || !AppUtils.isContextAlive(context)) {
            // An Application context, or one AppUtils reports as no longer alive, is swapped for
            // CurrentActivityHolder's activity before any dialog is built.
            dialogContext = CurrentActivityHolder.getInstance().getActivity();
        }
        final Context targetContext = dialogContext;
        new AbstractAuthBase(targetContext).loadConsumeInfo(new AbstractAuthBase.Callback() {
            @Override
            public void onFailed(String message) {
                ToastUtil.show(targetContext, message);
            }

            @Override
            public void onLoaded(ConsumeInfo consumeInfo) {
                // Remaining = size minus used, floored at 0. Example: viptextsize "100",
                // viptextnum "30" gives 70; freetextsize "50", freetextnum "80" gives -30, shown
                // as 0.
                int maxVip = 0;
                int maxFree = 0;
                // A parse failure stops the block where it happens: values computed before it are
                // kept, and later ones and both floors are skipped. If the VIP parse fails, both
                // stay 0.
                try {
                    maxVip = Integer.parseInt(consumeInfo.viptextsize) - Integer.parseInt(consumeInfo.viptextnum);
                    maxFree = Integer.parseInt(consumeInfo.freetextsize) - Integer.parseInt(consumeInfo.freetextnum);
                    if (maxVip < 0) {
                        maxVip = 0;
                    }
                    if (maxFree < 0) {
                        maxFree = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BottomDialog.Builder builder = new BottomDialog.Builder(targetContext);
                builder.setContentView(R.layout.dialog_buy_chars);
                builder.setGravity(Gravity.CENTER);
                builder.setAnimStyle(R.style.ScaleAnimStyle);
                // Cancel only dismisses. The buy button starts CharacterActivity first and then
                // dismisses.
                builder.setClickListener(R.id.cancel_tv, (dialog, view) -> dialog.dismiss());
                int finalMaxVip = maxVip;
                int finalMaxFree = maxFree;
                builder.setClickListener(R.id.buy_tv, (dialog, view) -> {
                    Intent intent = new Intent(targetContext, CharacterActivity.class);
                    //非Activity上下文启动Activity需要新任务标志
                    if (targetContext instanceof Application) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    targetContext.startActivity(intent);
                    dialog.dismiss();
                });
                // The dialog is marked not cancelable.
                builder.setCancelable(false);
                // The text view is looked up after setContentView because it lives in the
                // dialog_buy_chars layout set above.
                TextView contentTv = (TextView) builder.findViewById(R.id.content_tv);
                // The format string takes the free remainder first and the VIP remainder second.
                contentTv.setText(String.format(targetContext.getString(R.string.buy_resource_packs_content), finalMaxFree, finalMaxVip));
                builder.show();
            }
        });
    }

    /**
     * Entry point for the customer-service contact request (the enterprise WeChat QR code), which
     * always starts at retry 0.
     */
    public static void telephone(final Context context, final String tag, final String key, final LoginListener callback) {
        // Delegates to the status-checking TTS path, so it gets the same status handling and
        // tag-based prompt rules.
        sendTtsWithStatus(context, tag, key, 0, callback);
    }

    /**
     * Starts the share request at retry 0 with the full retry allowance.
     */
    public static void sendShareDefault(final Context context, final String tag, final String key, final LoginListener callback) {
        sendShareRequest(context, tag, key, 0, callback);
    }
}
