/*
 * Builds one ViewPager page per anchor, showing the avatar, a VIP or plain tag, and the name,
 * language and description. The text fields are filled by a per-page Handler that receives the
 * anchor name as message 1 and looks the anchor up again in AnchorManager, so the text reflects
 * what AnchorManager holds when the message is handled. When the anchor detail has no name,
 * AnchorDetailService fetches it first and the result is appended as a JSON line to the anchors
 * file before the name is posted. The LoadListener is notified right after each page's message is
 * sent.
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

import com.google.gson.Gson;
import com.my.peiyinapp.MyApplication;
import com.my.peiyinapp.R;
import com.my.peiyinapp.bl.bizinterface.AnchorDetailService;
import com.my.peiyinapp.bl.bizinterface.model.AnchorDetail;
import com.my.peiyinapp.bl.tts.Anchor;
import com.my.peiyinapp.bl.tts.AnchorManager;
import com.my.peiyinapp.util.FileUtil;
import com.my.peiyinapp.util.ImageLoaderBuilder;
import com.my.peiyinapp.util.config.StoragePaths;
import com.my.utils.strings.StringUtil;
import com.my.widget.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorPagerAdapter extends PagerAdapter {
    /**
     * Shared by reference with the caller; positions passed to instantiateItem index into it, and
     * a null list reports zero pages.
     */
    List<Anchor> anchors;
    /**
     * Holds the last view inflated for each position; building a position again overwrites its
     * entry.
     */
    private Map<Integer, View> viewCache = new HashMap<>();
    private AnchorManager anchorManager;
    private Context context;
    private LoadListener listener; // 用于通知是否加载完成

    public AnchorPagerAdapter(Context context, List<Anchor> anchors, LoadListener listener) {
        this.context = context;
        this.anchors = anchors;
        this.listener = listener;
        anchorManager = AnchorManager.instance();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casting works because instantiateItem returns the page view itself as the key object.
        container.removeView((View) object);
    }
    @Override
    public int getCount() {
        return anchors ==null? 0:anchors.size();
    }
    /**
     * Per-page view references captured by that page's Handler; a new one is made on every
     * instantiateItem since pages are not recycled.
     */
    private static class PageViewHolder{
        TextView nameText;
        TextView languageText;
        TextView descText;
        CircleImageView avatar;
        ImageView tagIcon;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position /*要实例化的View的位置 */) {
        View view;
        final PageViewHolder holder = new PageViewHolder();
        // Inflated with no parent so the view can be added to the container at the end of this
        // method.
        view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.anchor_page, null);
        holder.nameText=view.findViewById(R.id.anchor_name);
        holder.languageText=view.findViewById(R.id.lg);
        holder.descText=view.findViewById(R.id.desc);
        holder.avatar=view.findViewById(R.id.close_icon);
        holder.tagIcon = view.findViewById(R.id.m_tag_iv);
        final AnchorDetail anchorDetail=anchors.get(position).getDetail();
        // Only the exact string "1" selects the SVIP tag; null or any other value shows the normal
        // tag.
        if("1".equals(anchorDetail.getAnchor().getIssvip())){
            holder.tagIcon.setImageResource(R.mipmap.icon_anchor_svip);
        }else{
            holder.tagIcon.setImageResource(R.mipmap.icon_anchor_tag);
        }
        Anchor anchor= AnchorManager.instance().getAnchorByName(anchorDetail.getAnchor().getName());
        if(anchor!=null){
            // An empty icon URL falls back to the anchor's bundled drawable; otherwise the image
            // loads remotely, which needs context to be an Activity or the cast throws
            // ClassCastException. If the name is not found in AnchorManager, the avatar keeps the
            // layout's image.
            if(StringUtil.isEmpty(anchor.getDetail().getAnchor().getIcon())){
                holder.avatar.setImageResource(anchor.getIcon());
            }else{
                ImageLoaderBuilder builder = ImageLoaderBuilder.with((Activity)context);
                builder.setSize(R.drawable.woman_1);
                builder.load(anchor.getDetail().getAnchor().getIcon());
                builder.into(holder.avatar);
            }
        }
        // Created on the thread running instantiateItem, so messages sent from the service
        // callback are handled on that thread's Looper. The bean is fetched again by name, so an
        // anchor missing from AnchorManager leaves the page text unset.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    String name =msg.obj.toString();
                    if(anchorManager.getAnchorByName(name)==null){
                        return;
                    }
                    AnchorDetail.AnchorBean bean = anchorManager.getAnchorByName(name).getDetail().getAnchor();
                    holder.nameText.setText(bean.getName());
                    // An empty language string hides the label instead of showing a blank one.
                    String lg = Anchor.getLanguage(bean.getLg());
                    if (StringUtil.isEmpty(lg)) {
                        holder.languageText.setVisibility(View.GONE);
                    } else {
                        holder.languageText.setVisibility(View.VISIBLE);
                        holder.languageText.setText(lg);
                    }
                    holder.descText.setText(bean.getCharacter());
                }
            }
        };
        // The detail is fetched only when the name is missing; on failure nothing is posted and
        // onLoaded is never called for this page.
        if(anchorDetail.getAnchor().getName()==null){
            AnchorDetailService service = new AnchorDetailService(context);
            service.loadAnchorDetail(new AnchorDetailService.AnchorDetailCallback() {
                @Override
                public void onSuccess2(AnchorDetail anchorDetail1) {
                    // Each success appends one more JSON line to the anchors file before the name
                    // is posted to the page.
                    FileUtil.appendToFile(StoragePaths.getAnchorsPath(),new Gson().toJson(anchorDetail1)+"\n",true);
                    Message m = handler.obtainMessage(1);
                    m.obj = anchorDetail1.getAnchor().getName();
                    m.sendToTarget();
                    //加载完成
                    if(listener!=null)listener.onLoaded();
                }

                @Override
                public void onFailed(String errorMsg) {

                }
            },anchorDetail.getAnchor().getName());
        }else{
            Message m = handler.obtainMessage(1);
            m.obj = anchorDetail.getAnchor().getName();
            m.sendToTarget();
            //加载完成
            if(listener!=null)listener.onLoaded();
        }
        viewCache.put(position, view); //将View缓存到viewCache中
        container.addView(view);
        return view;   //返回一个 Object 代表Item View。
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity test, matching the object returned from instantiateItem.
        return view == object;
    }
    public interface LoadListener{
        void onLoaded();
    }
}
