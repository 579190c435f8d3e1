/*
 * Shows a list of candidate inviters in a dialog and binds the chosen one to the current account
 * through AccountApi. The caller must pass the list through setInvites before the dialog is first
 * shown. onCreate hands that list to the adapter, and the confirm click indexes the same list by
 * the adapter's selected position. The bind callback posts a message to the handler, which shows
 * the result, calls payConsume and closes the dialog. The other button opens a help page for the
 * current user id and closes the dialog.
 */
package com.my.peiyinapp.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.AccountApi;
import com.my.peiyinapp.bl.bizinterface.model.InviteInfo;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.pay.PayInfoManage;
import com.my.peiyinapp.ui.adapter.InviteAdapter;
import com.my.peiyinapp.ui.usercenter.HelpActivity;
import com.my.peiyinapp.util.DensityUtil;
import com.my.peiyinapp.util.ScreenUtils;
import com.my.widget.GradientView;

import app.media.core.util.ToastUtil;

import java.util.List;

/**
 * 选择并绑定邀请人的对话框
 */

public class InviteDialog extends Dialog implements View.OnClickListener{


    Context context;
    ListView inviteList;
    GradientView writeTv;
    GradientView sureTv;

    InviteAdapter adapter;
    ImageView closeIv;

    List<InviteInfo> invites;

    public InviteDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context=context;
    }

    public void setInvites( List<InviteInfo> invites) {
        this.invites=invites;
    }

    /**
     * Built when the dialog is constructed, so it runs on that thread's looper, and the bind
     * callbacks post here rather than touching views themselves. Success and failure take the same
     * path: the text in obj is shown as a toast, payConsume is called with an empty string and
     * null, and the dialog is dismissed.
     */
    Handler handler =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String info = (String) msg.obj;
            ToastUtil.show(context, info);
            PayInfoManage.getInstance(context).payConsume("",null);
            dismiss();
            return false;
        }
    });

    private void bindInviter(String userId) {

        new AccountApi(context).bindUserId(new AccountApi.ResultCallback() {
            @Override
            public void onFailed(String code) {

                Message message =new Message();
                message.what=100;
                // On failure the toast shows whatever code string the API passes back.
                message.obj=code;
                handler.sendMessage(message);

            }

            @Override
            public void onSuccess(String code) {

                Message message =new Message();
                message.what=100;
                message.obj="绑定邀请人成功!";
                handler.sendMessage(message);

            }




        },userId);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.m_close_iv) {
            dismiss();
        } else if (id == R.id.m_sure_tv) {
            // selectedPosition is -1 while nothing is picked; otherwise it indexes the invites
            // list given to the adapter in onCreate.
            int pos= adapter.selectedPosition;
            if(pos==-1){

                ToastUtil.show(context,"请先选择邀请人!");

            }else {
                InviteInfo inviteInfo = invites.get(pos);
                bindInviter(inviteInfo.userid);
            }
        } else if (id == R.id.m_write_tv) {
            // The cast assumes the dialog was built with an Activity context; any other Context
            // throws ClassCastException here.
            Activity activity = (Activity) context;
            // The returned instance is discarded; the call comes just before the static
            // UserProfile.userId is read into the page address.
            UserProfile.getInstanceWithContext(context);
            HelpActivity.start(activity,"产品推荐官","http://www.voiceover.example/invite/bind.html?osid=android&userid="+ UserProfile.userId);
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inviter);
        // Width is the screen width less 80dp, for example 1080px minus 240px at density 3, giving
        // 840px; the height wraps the content.
        getWindow().setLayout(ScreenUtils.getScreenWidth(context)- DensityUtil.dp2px(80.0F),ViewGroup.LayoutParams.WRAP_CONTENT);
        inviteList=findViewById(R.id.m_invite_lv);
        writeTv=findViewById(R.id.m_write_tv);
        sureTv=findViewById(R.id.m_sure_tv);
        closeIv =findViewById(R.id.m_close_iv);

        adapter=new InviteAdapter(context);
        adapter.setInvites(invites);
        inviteList.setAdapter(adapter);
        writeTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);

    }
}
