/*
 * Pages for an ad banner: each page shows one AdInfo image above a row of dots, one per ad, with
 * the current page's dot filled. The image is either the ad's stored bitmap or one fetched by a
 * BitmapLoadTask from img_url. setList turns null into an empty list, so getCount returns zero
 * rather than reading null.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.AdInfo;
import com.melrerex.ldlc.thread.BitmapLoadTask;

import java.util.ArrayList;
import java.util.List;

public class AdLayoutAdapter extends PagerAdapter {

    /**
     * A non-null list is stored as given; this method does not notify, so a caller changing the
     * data must call notifyDataSetChanged.
     */
    public void setList(ArrayList<AdInfo> list) {
        if (list == null) {
            this.list = new ArrayList<AdInfo>();

        } else {
            this.list = list;
        }
    }

    LayoutInflater inflater;
    List<AdInfo> list;
    Context context;
    BitmapLoadTask bitmapLoadTask;

    public AdLayoutAdapter(Context context, ArrayList<AdInfo> list) {
        super();
        setList(list);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // One task serves every page.
        bitmapLoadTask = new BitmapLoadTask();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object key) {
        // The key is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) key);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {


        AdInfo info = list.get(position);
        View v = inflater.inflate(R.layout.ad_layout_item, null);
        ImageView iv = (ImageView) v.findViewById(R.id.ad_layout_image);
        Bitmap bm = info.getImage();
        if (bm != null) {
            iv.setImageBitmap(bm);
        } else {
            // The bitmap that loadBitmap returns is shown at once, and the callback sets any
            // bitmap it delivers on the ImageView it receives.
            bm = bitmapLoadTask.loadBitmap(iv, info.getImg_url(),
                    new BitmapLoadTask.ImageCallBack() {

                        @Override
                        public void imageLoad(ImageView imageView, Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
            iv.setImageBitmap(bm);

        }
        // Each page builds its own dot row; with three ads, page 1 gets three hollow dots and then
        // child 1 is set solid, which matches only if the bar starts with no children.
        LinearLayout ll = (LinearLayout) v
                .findViewById(R.id.ad_layout_doct_bar);

        // 页面指示圆点，当前页为实心
        for (int k = 0, length = list.size(); k < length; k++) {
            ImageView doct = new ImageView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            doct.setLayoutParams(params);
            doct.setBackgroundResource(R.color.alpha);
            doct.setImageResource(R.drawable.circle_kong);
            // Padding is in raw pixels, not dp.
            doct.setPadding(3, 0, 3, 0);

            ll.addView(doct);

        }
        ((ImageView) ll.getChildAt(position)).setImageResource(R.drawable.circle_shi);


        container.addView(v);

        return v;
    }

}
