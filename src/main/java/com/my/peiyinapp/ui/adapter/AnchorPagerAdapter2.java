/*
 * Builds one ViewPager page per anchor in the list given to setAnchors. instantiateItem inflates
 * the page and sets the avatar from the anchor's icon URL, or a default drawable when the URL is
 * empty. It then posts a message to a Handler, which looks the anchor up by id in
 * RealAnchorManager and fills in the name, introduction and character text. Each created page
 * calls the optional PageShownListener and is stored in pageViews under its position. getCount
 * reports zero until setAnchors supplies a list.
 */
package com.my.peiyinapp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetails;
import com.my.peiyinapp.bl.tts.RealAnchorManager;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorPagerAdapter2 extends PagerAdapter {
    /**
     * Cast to Activity when an avatar URL is loaded, so it must be an Activity for anchors that
     * have an icon.
     */
    Context context;
    List<AnchorDetails.AnchorsBean> anchors;
    private RealAnchorManager anchorManager;
    private PageShownListener listener ;

    /**
     * Holds the most recently created view for each position; destroyItem does not remove entries.
     */
    private Map<Integer,View> pageViews = new HashMap<>();

    public AnchorPagerAdapter2(Context context, PageShownListener listener){
        this.context = context;
        this.listener = listener ;

        anchorManager = RealAnchorManager.instance();
    }


    /**
     * The object is the view returned by instantiateItem, so it can be detached directly.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View )object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is not called before setAnchors.
        return anchors==null? 0 : anchors.size() ;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Valid because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final AnchorPageHolder holder = new AnchorPageHolder();
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.anchor_page, null);
        holder.nameView = (TextView )view.findViewById(R.id.anchor_name);
        holder.introView= (TextView )view.findViewById(R.id.lg);
        holder.descView= (TextView )view.findViewById(R.id.desc);
        holder.closeIcon= (ImageView )view.findViewById(R.id.close_icon);

        AnchorDetails.AnchorsBean anchor = anchors.get(position);
        AnchorDetails.AnchorsBean.AnchorBean anchorBean = anchor.getAnchor() ;

        if(StringUtil.isEmpty(anchorBean.getIcon() )){
            holder.closeIcon.setImageResource(R.drawable.avatar_default);

        }else {
            ImageLoaderBuilder builder = ImageLoaderBuilder.with((Activity) context);
            builder.applyDefaults();
            builder.load(anchorBean.getIcon());
            builder.into(holder.closeIcon);
        }
        // The no-argument Handler binds to the calling thread's Looper, so the text is filled in
        // on a later loop pass rather than during instantiation; the holder is captured so the
        // callback writes into this page's views.
        Message msg = new Handler(){
            @Override
            public void handleMessage( Message msg ){
                super.handleMessage(msg);
                if(msg.what == 1){
                    String anchorId= msg.obj.toString() ;
                    // An id unknown to the manager leaves the three text views unset.
                    if(anchorManager.getAnchorById(anchorId) == null) return ;
                    AnchorDetails.AnchorsBean streamAnchors = anchorManager.getAnchorById( anchorId);
                    holder.nameView.setText(streamAnchors.getAnchor().getName());
                    holder.introView.setText(streamAnchors.getAnchor().getIntroduce());
                    holder.descView.setText(streamAnchors.getAnchor().getCharacter());
                }
            }
        }.obtainMessage(1);
        msg.obj = anchorBean.getId();
        msg.sendToTarget();
        if(null != listener){
            listener.onPageShown();
        }
        pageViews.put(position, view);
        container.addView(view);
        return view;
    }


    /**
     * Does not call notifyDataSetChanged; callers must do so after replacing the list.
     */
    public void setAnchors(List<AnchorDetails.AnchorsBean> anchors){
        this.anchors = anchors;

    }

    private static class AnchorPageHolder{
        TextView nameView ;
        TextView introView ;
        TextView descView ;
        ImageView closeIcon ;
    }


    public interface PageShownListener{
        public void onPageShown();
    }
}
