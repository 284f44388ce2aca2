/*
 * Fills a grid of photo cells from a list of PicInfoModel, each cell showing an image and its
 * name. A cell with a picture URI loads the image through a BitmapUtils from IMG_PREFIX plus the
 * URI. A cell without one shows a default drawable. updateData swaps in a new list and redraws; a
 * null list becomes an empty one.
 */
package com.solrino.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.solrino.R;
import com.solrino.global.UrlConfig;
import com.solrino.models.PicInfoModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<PicInfoModel> list;
	private ViewHolder holder;
	private int resource;
	private Context context;
    private BitmapUtils mBitmapUtils ;
	public PhotoGridAdapter(Context context, List<PicInfoModel> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		this.context = context;
		// One BitmapUtils is made per adapter and reused for every cell.
		this.mBitmapUtils = new BitmapUtils(context);  //获取bitmaputils对象
	}
	/**
	 * A null list is replaced by an empty one, so the getters can index the list without a null
	 * check.
	 */
	private void setList(List<PicInfoModel> list) {
		if(list != null){
			this.list = list;
		}else{
			this.list = new ArrayList<PicInfoModel>();
		}
			
	}

	@Override
	public int getCount() {
		return list != null? (list).size():0;
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list throws an IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh ;
		if (convertView == null) {
					// Cells always use car_photos_item; the resource field is never read here.
					convertView = View.inflate(context, R.layout.car_photos_item,
							null);
					vh = new ViewHolder();
					vh.iv_photo = (ImageView) convertView
							.findViewById(R.id.iv_photo);
					vh.tv_photoname = (TextView) convertView
							.findViewById(R.id.tv_photoname);
					convertView.setTag(vh);
				} else
					vh = (ViewHolder) convertView.getTag();
				    // Limits the decoded bitmap to 100 by 80 pixels; a new config is built on
				    // every bind.
				    final BitmapDisplayConfig displayConfig = new BitmapDisplayConfig() ;
				    displayConfig.setBitmapMaxSize(new BitmapSize(100, 80));
				    // No separator is added: a URI of x.jpg loads IMG_PREFIX followed directly by
				    // x.jpg.
				    if(!TextUtils.isEmpty(list.get(position).getPicUri())){
				    	mBitmapUtils.display(vh.iv_photo, UrlConfig.IMG_PREFIX + list.get(position).getPicUri() ,displayConfig);	
				    }
				    // 没有服务器图片地址时显示默认图，复用的格子不留上一张图
				    if(!TextUtils.isEmpty(list.get(position).getPicUri())){
				    	
                    }else{
                    	vh.iv_photo.setImageDrawable(convertView.getResources().getDrawable(R.drawable.default_picinbg));
                    }
				    vh.tv_photoname.setText(list.get(position).getPicName());
             return convertView;
	}
	
	/**
	 * Null falls back to an empty grid through setList.
	 */
	public void updateData(List<PicInfoModel> list) {
		setList(list);
	notifyDataSetChanged();
	}
	
	/**
	 * ViewHolder类，保存View引用，避免重复findViewById提升效率
	 **/
	class ViewHolder {
		ImageView iv_photo;
		TextView tv_photoname;
	}
	

}
