/*
 * Shows one Goods as a fragment page with the same layout, binding and click behavior as the pager
 * adapter's pages. The caller sets the goods and the HomeBigPhotoActivity through the setters
 * before the view is created. The goods survives recreation through onSaveInstanceState, but the
 * activity reference does not, so a restored fragment binds image and text only if
 * setBigPhotoActivity is called again before onCreateView.
 */
package com.melrerex.ldlc.HomeBigPhotoViewPager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

/**
 * @FileName: com.melrerex.ldlc.HomeBigPhotoViewPager.BigPhotoPagerFragment.java
 */


public class BigPhotoPagerFragment extends Fragment {
    /**
     * Set through setProductInfo before the view is created, or read back from the saved state
     * after a recreation; if it is still null, the click handler fails on its first read.
     */
    private Goods productInfo;
    private HomeBigPhotoActivity bigPhotoActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_bit_photo_viewpager_item, container, false);
        // A goods set by the setter takes precedence; the saved copy is read only when none is
        // set.
        if (productInfo == null && savedInstanceState != null) {
            // Goods is stored with putSerializable, so the cast gives back the same type.
            productInfo = (Goods) savedInstanceState.getSerializable("productInfo");
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String price = productInfo.getGoods_price();
                int tag = 1;
                SingleGoodsInfo mGoodsInfo = productInfo.getSingleGoodsInfo();
                // Clearing the host before adding leaves the detail window's decor view as its
                // only child.
                BaseActivity.activity.removeAllViews();
                Intent mIntent = new Intent(HomeBigPhotoActivity.MY_SELF, SellMsgActivity.class);
                mIntent.putExtra("tag", tag);
                mIntent.putExtra("DefaultPrice", price);
                mIntent.putExtra("URI", productInfo.getOrig_img());
                mIntent.putExtra("SingleGoodsInfo", mGoodsInfo); //一个商品的详细的信息

                BaseActivity.activity.addView(BaseActivity.mLocalActivityManager.startActivity("SellMsgActivity", mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());

            }
        });


        ImageView iv = (ImageView) view.findViewById(R.id.home_big_photo_viewpager_item_imageview);
        // Without both references, the page keeps its layout defaults and only the click handler
        // is wired.
        if (bigPhotoActivity != null && productInfo != null) {


            String uri = productInfo.getOrig_img();


            // 12 dp at the sides and 20 dp at the bottom, converted with the same activity the
            // guard has just checked.
            view.setPadding((int) CommonUtils.convertDpToPixel(12, getBigPhotoActivity()), 0, (int) CommonUtils.convertDpToPixel(12, getBigPhotoActivity()), (int) CommonUtils.convertDpToPixel(20, getBigPhotoActivity()));

            bigPhotoActivity.loadProductImage(iv, productInfo, uri);

            TextView tvPrice = (TextView) view.findViewById(R.id.big_photo_price_bar_price);//价格
            tvPrice.setText(productInfo.getGoods_price());
            // 名称
            TextView tvName = (TextView) view.findViewById(R.id.big_photo_name_et);
            tvName.setText(productInfo.getGoods_name());
        }
        // Returned unattached, because inflate was told not to attach; the fragment manager adds
        // it to the container.
        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Saved under "productInfo"; onCreateView reads it back after a restore.
        outState.putSerializable("productInfo", productInfo);
    }

    public Goods getProductInfo() {
        return productInfo;
    }

    /**
     * Must be called before onCreateView for the page to show this goods.
     */
    public void setProductInfo(Goods productInfo) {
        this.productInfo = productInfo;
    }

    public HomeBigPhotoActivity getBigPhotoActivity() {
        return bigPhotoActivity;
    }

    /**
     * Needed before onCreateView; without it the image and text are never bound.
     */
    public void setBigPhotoActivity(HomeBigPhotoActivity bigPhotoActivity) {
        this.bigPhotoActivity = bigPhotoActivity;
    }

}
