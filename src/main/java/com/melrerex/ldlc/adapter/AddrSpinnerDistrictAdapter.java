/*
 * Spinner adapter for DistrictInfo: rows show district_name and ids come from district_id. setList
 * stores the list or, for null, a fresh empty one, so getCount is zero for null input.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.DistrictInfo;

import java.util.ArrayList;

/**
 * @FileName: com.melrerex.ldlc.adapter.AddrSpinnerDistrictAdapter.java
 * @Function: 地区（县）Adapter
 */
public class AddrSpinnerDistrictAdapter extends BaseAdapter {


    LayoutInflater inflater;
    Context context;
    ArrayList<DistrictInfo> infos;

    /**
     * No notification is sent here; callers refresh with notifyDataSetChanged.
     */
    public void setList(ArrayList<DistrictInfo> newInfos) {
        if (newInfos != null) {
            this.infos = newInfos;
        } else {
            this.infos = new ArrayList<DistrictInfo>();
        }

    }

    public AddrSpinnerDistrictAdapter(Context context, ArrayList<DistrictInfo> infos) {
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
        // The district id is the item id, so selection handlers receive it directly as their id
        // argument.
        return infos.get(i).getDistrict_id();
    }

    /**
     * A null convertView means a fresh row: inflate spinner_item and store a ViewHolder as its
     * tag; a reused row gets its holder back from the tag.
     */
    @Override
    public View getView(int positon, View converView, ViewGroup arg2) {
        AddrSpinnerDistrictAdapter.ViewHolder vh = null;
        if (converView == null) {
            converView = inflater.inflate(R.layout.spinner_item, null);
            vh = new AddrSpinnerDistrictAdapter.ViewHolder();
            vh.tv = (TextView) converView.findViewById(R.id.tv);
            converView.setTag(vh);
        } else {
            vh = (AddrSpinnerDistrictAdapter.ViewHolder) converView.getTag();
        }
        DistrictInfo info = infos.get(positon);
        vh.tv.setText(info.getDistrict_name());
        return converView;
    }

    /**
     * Holds the row's TextView so reuse skips findViewById.
     */
    class ViewHolder {
        TextView tv;
    }

}
