/*
 * Feeds a ListView with comment rows. Each row shows an avatar, a name, a time and the text, cut
 * to 90 characters with an expand toggle. It also has a pop-up panel with reply and delete actions
 * and a reply count that opens a nested reply list. Per-row UI state lives in three maps keyed by
 * list position. Click handlers update these maps and then usually call notifyDataSetChanged, so
 * getView rebuilds the row from them. Reply, delete and load requests go to
 * OnCommentActionListener, which must be set before any of these clicks. The context must be an
 * Activity.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.CloudDetails;
import com.my.peiyinapp.bl.db.UserProfile;
import com.my.peiyinapp.net.callback.CodeCallback;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;
import com.my.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    Context context;
    List<CloudDetails> comments;
    OnCommentActionListener listener;
    String userId;
    /**
     * Maps a position to whether its full text is shown. Only the show/hide click handler reads or
     * writes it.
     */
    HashMap<Integer, Boolean> expandedContentMap = new HashMap<>();
    /**
     * Maps a position to whether its reply list is open. A missing key counts as closed, and
     * getView stores false on the first bind of a row that has replies.
     */
    HashMap<Integer, Boolean> expandedReplyMap = new HashMap<>();
    /**
     * Holds at most one true entry, because every writer clears the map before it puts anything.
     * Clearing it hides every panel on the next bind.
     */
    HashMap<Integer, Boolean> showMoreMap = new HashMap<>();

    public CommentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list as is and does not rebind. The three maps are keyed by position and
     * are not reset here, so their entries carry over to the new list's rows.
     */
    public void setComments(List<CloudDetails> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list gives an empty ListView instead of an exception.
        return null == comments ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated without a parent, and its holder is stored as the tag. A recycled
        // row gets its holder back from that tag.
        if(null==v){
            v = LayoutInflater.from(context).inflate( R.layout.adapter_comment,null);
            holder = new ViewHolder(v);
            v.setTag(holder);

        }else {
            holder = (ViewHolder) v.getTag();
        }
        // The cast throws ClassCastException unless the adapter was built with an Activity.
        ImageLoaderBuilder loader = ImageLoaderBuilder.with((Activity) context);
        loader.placeholder(R.mipmap.default_head);
        loader.load(comments.get(position).usericon);
        loader.into(holder.mHeadIv);
        holder.mNameTv.setText(comments.get(position).username);
        holder.mTimeTv.setText(comments.get(position).time);
        // Empty text hides both the text view and the expand toggle.
        if(StringUtil.isEmpty(comments.get(position).info)){
            holder.mCommentTv.setVisibility(View.GONE);
            holder.mShowLl.setVisibility(View.GONE);
        }else{
            holder.mCommentTv.setVisibility(View.VISIBLE);
            // Example: a 120-character comment shows characters 0 to 89 plus "..." and the toggle.
            // A 90-character comment is shown whole, with no toggle.
            if(comments.get(position).info.length()>90){
                holder.mCommentTv.setText( comments.get(position).info.substring( 0, 90)+"...");
                holder.mShowLl.setVisibility(View.VISIBLE);
            }else {
                holder.mShowLl.setVisibility(View.GONE);
                holder.mCommentTv.setText(comments.get(position).info);
            }
        }

        if(showMoreMap.get(position) != null && showMoreMap.get(position)){
            holder.mMoreLl.setVisibility(View.VISIBLE);
            // The return value is not used. The check below reads the static UserProfile.userId
            // field.
            UserProfile.getInstanceWithContext(context);
            // delete is only offered when the given user id is the current user's
            if(userId.equals(UserProfile.userId)){
                holder.mDelLl.setVisibility(View.VISIBLE);
            }else {
                holder.mDelLl.setVisibility(View.GONE);
            }
        }else {
            holder.mMoreLl.setVisibility(View.GONE);
        }

            // The reply-count bar and reply list exist only when the comment reports at least one
            // reply.
            if(comments.get(position).replaynum > 0 ){
                holder.mReplyNumLl.setVisibility(View.VISIBLE);

                if(expandedReplyMap.get(position) == null) expandedReplyMap.put(position,false);
                if(!expandedReplyMap.get(position)){
                    holder.mReplyNumTv.setText("展开更多");
                    holder.mReplyNumIv.setImageResource(R.mipmap.icon_arrow_down_gray);
                    holder.mReplylv.setVisibility(View.GONE);
                }else {
                    // A null reply list is replaced in the model itself, so later size checks in
                    // the click handler see an empty list.
                    if(null==comments.get(position).list)comments.get(position).list = new ArrayList<>();
                    // Example: with replaynum 5 and 3 replies loaded, the three are listed but the
                    // label still says expand with a down arrow. Once 5 are loaded, it switches to
                    // collapse with an up arrow.
                    if(comments.get(position).list.size() < comments.get(position).replaynum){
                        holder.mReplyNumTv.setText("展开更多");
                        holder.mReplyNumIv.setImageResource(R.mipmap.icon_arrow_down_gray);
                    }else{
                        holder.mReplyNumTv.setText("收起");
                        holder.mReplyNumIv.setImageResource(R.mipmap.icon_arrow_up_gray);
                    }
                    holder.mReplylv.setVisibility(View.VISIBLE);
                    // Each bind of an expanded row gets its own ReplyAdapter with this row's
                    // data and callback.
                    ReplyAdapter replyAdapter = new ReplyAdapter(context);
                    replyAdapter.setData(comments.get(position).list);
                    replyAdapter.setListener(new CodeCallback() {
                        @Override
                        public void onReplyItemClick(int pos) {
                            // Type 2 means a reply row was tapped, and pos is its index within
                            // this comment's replies.
                            listener.onItemAction(position,pos,2);
                            showMoreMap.clear();
                            notifyDataSetChanged();
                        }
                    });
                    holder.mReplylv.setAdapter(replyAdapter);
                }


            }else{
                holder.mReplyNumLl.setVisibility(View.GONE);
                holder.mReplylv.setVisibility(View.GONE);
            }

        // A final copy lets the anonymous listeners below change this row's views directly.
        final ViewHolder holderForShow = holder;
        // All listeners are attached again on every bind, so a recycled row always holds the
        // position it was last bound to.
        holder.mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMap.clear();
                showMoreMap.put(position, true);
                notifyDataSetChanged();
            }
        });
        holder.mShowLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Changes the views in place without rebinding. The label and arrow change only
                // here.
                if(expandedContentMap.get(position) != null && expandedContentMap.get(position)) {
                    holderForShow.mShowTv.setText("展开");
                    holderForShow.mShowIv.setImageResource(R.mipmap.icon_arrow_down_blue);
                    holderForShow.mCommentTv.setText(comments.get(position).info.substring(0, 90) + "...");
                    expandedContentMap.put(position, false);
                }else {
                    holderForShow.mShowTv.setText("收起");
                    holderForShow.mShowIv.setImageResource(R.mipmap.icon_arrow_up_blue);
                    holderForShow.mCommentTv.setText(comments.get(position).info);
                    expandedContentMap.put(position, true);
                }

            }
        });

        holder.mReplyNumLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When all replies are loaded, the bar toggles. Collapsing hides the list
                // directly, and expanding rebinds so getView builds the nested adapter. Otherwise
                // the listener is asked to load the replies and the row is marked open. This
                // branch does not rebind, so the list appears on the next getView.
                if(comments.get(position).list != null && comments.get(position).list.size()>=comments.get(position).replaynum){

                        if(expandedReplyMap.get(position)){
                            expandedReplyMap.put(position, false);
                            holderForShow.mReplylv.setVisibility(View.GONE);
                        }else {
                            expandedReplyMap.put(position, true);
                            notifyDataSetChanged();
                        }

                }else{
                    listener.onLoadReplies(position);
                    expandedReplyMap.put(position, true);
                }


            }
        });
        // Tapping anywhere on a row closes whatever panel is open.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMap.clear();
                notifyDataSetChanged();
            }
        });
        holder.mReplyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 1 means a reply to the comment itself, and the reply index is always 0.
                listener.onItemAction(position,0,1);
                showMoreMap.clear();
                notifyDataSetChanged();
            }
        });
        holder.mDelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed on. Removing the item from the list is up to the
                // listener.
                listener.onDeleteComment(position);
                showMoreMap.clear();
                notifyDataSetChanged();

            }
        });

        return v;
    }
   ReplyAdapter replyAdapter;

    /**
     * ButterKnife.bind fills these fields through CommentAdapter$ViewHolder_ViewBinding, whose
     * constructor looks up each id.
     */
    static class ViewHolder {
        @BindView(R.id.m_head_iv)
        CircleImageView mHeadIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;
        @BindView(R.id.m_more_iv)
        ImageView mMoreIv;
        @BindView(R.id.m_reply_ll)
        LinearLayout mReplyLl;
        @BindView(R.id.m_del_ll)
        LinearLayout mDelLl;
        @BindView(R.id.m_comment_tv)
        TextView mCommentTv;
        @BindView(R.id.m_show_ll)
        LinearLayout mShowLl;
        @BindView(R.id.m_show_tv)
        TextView mShowTv;
        @BindView(R.id.m_show_iv)
        ImageView mShowIv;
        @BindView(R.id.m_more_ll)
        LinearLayout mMoreLl;
        @BindView(R.id.m_reply_num_ll)
        LinearLayout mReplyNumLl;
        @BindView(R.id.m_reply_num_tv)
        TextView mReplyNumTv;
        @BindView(R.id.m_reply_num_iv)
        ImageView mReplyNumIv;
        @BindView(R.id.m_reply_lv)
        ListViewForScrollView mReplylv;
        @BindView(R.id.root)
        LinearLayout root;

        ViewHolder(View view) {
            ButterKnife.bind(this,view);
        }
    }

    /**
     * Opens the reply list of a row whose replies are already loaded and closes it when the list
     * is null. It does not rebind, so the caller must call notifyDataSetChanged for the change to
     * show.
     */
    public void initReplyState(int position) {

            if(comments.get(position).list == null){
                expandedReplyMap.put(position,false);
            }else {
                expandedReplyMap.put(position,true);
            }
    }

    /**
     * The type values sent from getView are 1 for replying to a comment and 2 for tapping one of
     * its replies.
     */
    public interface OnCommentActionListener{
        void onItemAction(int position, int replyPosition,int type);

        void onLoadReplies(int position);

        void onDeleteComment(int position);
    }

    public void setListener(OnCommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Compared with UserProfile.userId to decide whether the delete action is shown.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
