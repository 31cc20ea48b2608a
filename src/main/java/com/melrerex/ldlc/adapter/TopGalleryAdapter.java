/*
 * Feeds a gallery of advertisement images. Each AdInfo's bitmap, already held in memory, is set on
 * the image view of an ad_layout_item row; no loading happens here.
 */
package com.melrerex.ldlc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrerex.ldlc.R;
import com.melrerex.ldlc.entity.AdInfo;

import java.util.ArrayList;

public class TopGalleryAdapter extends BaseAdapter {

	ArrayList<AdInfo>  list;
	LayoutInflater inflater;
	Context context;
	
	public TopGalleryAdapter(Context context,ArrayList<AdInfo> adList){
		
		this.context=context;
		inflater=LayoutInflater.from(context);
		setList(adList);
		
	}
	
	/**
	 * Null becomes an empty list, so the gallery shows nothing; otherwise the caller's own list is
	 * kept.
	 */
	public void setList(ArrayList<AdInfo>   adList){
		if(adList!=null){
			list=adList;
		}else{
			list=new ArrayList<AdInfo>( );
		}
	}
	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int index) {
		
		return list.get(index);
	}

	@Override
	public long getItemId(int index) {
		
		return list.get(index).hashCode();
	}

	@Override
	public  View getView(int location, View converView, ViewGroup parent) {
		
		ViewHolder vh=null;
		if(converView==null){
			converView=inflater.inflate(R.layout.ad_layout_item, null);
			vh=new ViewHolder();
			vh.ad=(ImageView) converView.findViewById(R.id.ad_layout_image);
			
			converView.setTag(vh);
		}else{
			vh=(ViewHolder) converView.getTag();
		}
		
		AdInfo info=list.get(location);
		// A null bitmap clears the image view, so a recycled row does not keep showing the
		// previous ad.
		vh.ad.setImageBitmap(info.getImage());
		
		return converView;
	}

	
	class ViewHolder{
		ImageView ad,bottom;
	}
}
