/*
 * Spinner adapter for ProvinceInfo: rows show province_name, item ids are province_id, and setList
 * keeps a non-null list or replaces null with an empty one. The adapter reads that list in
 * getCount, getItem, getItemId and getView, so a position must be below its size.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.ProvinceInfo;

import java.util.ArrayList;

/**
 * @FileName: com.melrerex.ldlc.adapter.AddrSpinnerProvinceAdapter.java
 * @Function: 省除了数据实体类除不同外，与其它几个相同
 */
public class AddrSpinnerProvinceAdapter extends BaseAdapter {


    LayoutInflater inflater;
    Context context;
    ArrayList<ProvinceInfo> infos;

    /**
     * Changing the list needs a following notifyDataSetChanged; this method does not send one.
     */
    public void setList(ArrayList<ProvinceInfo> newInfos) {
        if (newInfos != null) {
            this.infos = newInfos;
        } else {
            this.infos = new ArrayList<ProvinceInfo>();
        }

    }

    public AddrSpinnerProvinceAdapter(Context context, ArrayList<ProvinceInfo> infos) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setList(infos);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses province_id as the item id, not the position.
        return infos.get(i).getProvince_id();
    }

    /**
     * Inflates spinner_item only when no recycled view is passed; the ViewHolder tag spares the
     * lookup when a row is reused.
     */
    @Override
    public View getView(int positon, View converView, ViewGroup arg2) {
        AddrSpinnerProvinceAdapter.ViewHolder vh = null;
        if (converView == null) {
            converView = inflater.inflate(R.layout.spinner_item, null);
            vh = new AddrSpinnerProvinceAdapter.ViewHolder();
            vh.tv = (TextView) converView.findViewById(R.id.tv);
            converView.setTag(vh);
        } else {
            vh = (AddrSpinnerProvinceAdapter.ViewHolder) converView.getTag();
        }
        ProvinceInfo info = infos.get(positon);
        vh.tv.setText(info.getProvince_name());
        return converView;
    }

    class ViewHolder {
        TextView tv;
    }

}
