/*
 * Spinner adapter for a list of ContryInfo: each row is a spinner_item whose TextView shows
 * contry_name, and each row's id is contry_id. setList replaces the data and turns null into an
 * empty list, so counts and lookups never read null.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.ContryInfo;

import java.util.ArrayList;

/**
 * @FileName: com.melrerex.ldlc.adapter.AddrSpinnerAdapter.java
 * @Function: 国家Adapter
 */
public class AddrSpinnerAdapter extends BaseAdapter {

    /**
     * Does not notify; after calling it the owner must call notifyDataSetChanged for the spinner
     * to redraw.
     */
    public void setList(ArrayList<ContryInfo> newInfos) {
        if (newInfos != null) {
            this.infos = newInfos;
        } else {
            this.infos = new ArrayList<ContryInfo>();
        }

    }

    LayoutInflater inflater;
    Context context;
    ArrayList<ContryInfo> infos;

    public AddrSpinnerAdapter(Context context, ArrayList<ContryInfo> infos) {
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
        // The id is the country id, not the position, so the spinner's selected item id gives the
        // country directly.
        return infos.get(i).getContry_id();
    }

    /**
     * Rows are inflated only when no recycled view comes in; the holder kept as the view's tag
     * saves the findViewById on reuse.
     */
    @Override
    public View getView(int positon, View converView, ViewGroup arg2) {
        ViewHolder vh = null;
        if (converView == null) {
            converView = inflater.inflate(R.layout.spinner_item, null);
            vh = new ViewHolder();
            vh.tv = (TextView) converView.findViewById(R.id.tv);
            converView.setTag(vh);
        } else {
            vh = (ViewHolder) converView.getTag();
        }
        ContryInfo info = infos.get(positon);
        vh.tv.setText(info.getContry_name());
        return converView;
    }

    class ViewHolder {
        TextView tv;
    }

}
