/*
 * Builds one page per Goods for a ViewPager. instantiateItem inflates the page, binds price and
 * name, has the HomeBigPhotoActivity load the image, and wires a click that swaps the host
 * BaseActivity's content for an embedded SellMsgActivity. Each page is recorded in viewHashMap
 * under its position so destroyItem can find it. updateProductInfoList only swaps the list, so the
 * caller must follow it with notifyDataSetChanged; getItemPosition's POSITION_NONE then makes
 * every page rebuild.
 */
package com.melrerex.ldlc.HomeBigPhotoViewPager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrerex.ldlc.BaseActivity;
import com.melrerex.ldlc.HomeBigPhotoActivity;
import com.melrerex.ldlc.R;
import com.melrerex.ldlc.SellMsgActivity;
import com.melrerex.ldlc.entity.Goods;
import com.melrerex.ldlc.entity.SingleGoodsInfo;
import com.melrerex.ldlc.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @FileName: com.melrerex.ldlc.HomeBigPhotoViewPager.BigPhotoPagerAdapter.java
 * @Function: 初始化viewPager,用于填充viewPager中的View
 */


public class BigPhotoPagerAdapter extends PagerAdapter {

    private ArrayList<View> views;
    private HashMap<Integer, View> viewHashMap;
    private List<Goods> productInfoList;
    private HomeBigPhotoActivity bigPhotoActivity;
    private Context context;

    /**
     * The list is kept as given; getCount and instantiateItem read it directly, so any edit to it
     * needs a notifyDataSetChanged call.
     */
    public BigPhotoPagerAdapter(List<Goods> productInfoList, HomeBigPhotoActivity bigPhotoActivity, Context context) {
        views = new ArrayList<View>();
        viewHashMap = new HashMap<Integer, View>();
        this.context = context;
        this.productInfoList = productInfoList;
        this.bigPhotoActivity = bigPhotoActivity;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching, so the page itself is returned and is added to the container
        // only once, further down.
        View view = LayoutInflater.from(context).inflate(R.layout.home_bit_photo_viewpager_item, container, false);
        // The position runs from 0 to getCount() minus one; the goods is final so the click
        // handler can capture it.
        final Goods productInfo = productInfoList.get(position);


        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String price = productInfo.getGoods_price();
                int tag = 1;
                SingleGoodsInfo mGoodsInfo = productInfo.getSingleGoodsInfo();
                // The host is emptied first, so the detail window's decor view ends up as its only
                // child.
                BaseActivity.activity.removeAllViews();
                Intent mIntent = new Intent(HomeBigPhotoActivity.MY_SELF, SellMsgActivity.class);
                mIntent.putExtra("tag", tag);
                mIntent.putExtra("DefaultPrice", price);
                mIntent.putExtra("URI", productInfo.getOrig_img());
                mIntent.putExtra("SingleGoodsInfo", mGoodsInfo); //一个商品的详细的信息

                // The window is keyed by the id "SellMsgActivity" in BaseActivity's shared
                // LocalActivityManager, with FLAG_ACTIVITY_CLEAR_TOP set on the intent.
                BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity("SellMsgActivity", mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());

            }
        });


        ImageView iv = (ImageView) view.findViewById(R.id.home_big_photo_viewpager_item_imageview);
        // Image, price and name are bound only when both the activity and the goods are present;
        // otherwise the page keeps its layout defaults.
        if (bigPhotoActivity != null && productInfo != null) {


            String uri = productInfo.getOrig_img();


            // Padding of 12 dp left and right, none on top and 20 dp at the bottom, converted to
            // pixels for the activity.
            view.setPadding((int) CommonUtils.convertDpToPixel(12, bigPhotoActivity), 0, (int) CommonUtils.convertDpToPixel(12, bigPhotoActivity), (int) CommonUtils.convertDpToPixel(20, bigPhotoActivity));

            bigPhotoActivity.loadProductImage(iv, productInfo, uri);

            TextView tvPrice = (TextView) view.findViewById(R.id.big_photo_price_bar_price);//价格
            tvPrice.setText(productInfo.getGoods_price());
            // 名称
            TextView tvName = (TextView) view.findViewById(R.id.big_photo_name_et);
            tvName.setText(productInfo.getGoods_name());
        }

        // The view is attached here and also returned as the page key, which isViewFromObject
        // compares by identity.
        container.addView(view);
        viewHashMap.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is found through the map entry for the position, not through the object
        // argument; with no entry nothing is removed.
        View view = viewHashMap.get(position);
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return productInfoList.size();
    }

    /**
     * Pages are built again on notifyDataSetChanged, so they show the goods of the list passed in.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void updateProductInfoList(ArrayList<Goods> data, HomeBigPhotoActivity bigPhotoActivity) {
        this.productInfoList = data;
    }

}
