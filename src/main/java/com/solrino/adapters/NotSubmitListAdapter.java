/*
 * Shows a list of trade records, each a map, and fills every row from the keys id, oldCarType,
 * oldVIN, oldCarNo, time and status. The mode passed to setData decides how a row's status looks.
 * Mode 2 colours status 0 or 16 and shows one of two upload buttons. Mode 3 shows a status label
 * and the BargainKinds label with both buttons hidden. Each button holds its row position as a
 * tag; a click opens UploadPictrueActivity for that row and finishes the hosting Activity. getView
 * writes the shared holder field before setListener reads it, so the two must stay in that order.
 */
package com.solrino.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.solrino.R;
import com.solrino.activity.UploadPictrueActivity;

import java.util.ArrayList;
import java.util.Map;

public class NotSubmitListAdapter extends SimpleAdapter {

	/**
	 * Rows are read by key and indexed by list position; setData replaces only this field, not the
	 * list handed to the superclass.
	 */
	private ArrayList<Map<String, Object>> data;
	private int resource;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared by every row: each getView reassigns it, and setListener attaches its listeners to
	 * whatever holder was assigned last.
	 */
	private ViewHolder holder;
	/**
	 * Mode 3 is also handled below; any other mode leaves the status view and both buttons as the
	 * layout or a recycled row left them.
	 */
	private int type = 1; // 1 表示默认 2 表示未提交 的显示效果

	public NotSubmitListAdapter(Context context,
			ArrayList<Map<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);

		this.context = context;
		this.data = data;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}
	/**
	 * The new mode applies to every row, and notifyDataSetChanged makes the list bind its rows
	 * again with it.
	 */
	public void setData(ArrayList<Map<String, Object>> data,int type){
		this.data = data;
		this.type = type;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list shows zero rows instead of failing.
		return data != null ? data.size() : 0;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// With a null parent, the layout_* attributes on the root of the resource are not
			// applied.
			convertView = inflater.inflate(resource, null);

			holder = new ViewHolder();
			holder.idTv = (TextView) convertView.findViewById(R.id.idTv);
			holder.oldCarTypeTv = (TextView) convertView.findViewById(R.id.oldCarTypeTv);
			holder.oldCarVinNumTv = (TextView) convertView.findViewById(R.id.oldCarVinNumTv);
			holder.oldCarNoTv = (TextView) convertView.findViewById(R.id.oldCarNoTv);
			holder.oldCarTransactionTimeTv = (TextView) convertView.findViewById(R.id.oldCarTransactionTimeTv);
			holder.statusTv = (TextView) convertView.findViewById(R.id.statusTv);
			holder.notsubmititem_layout = (LinearLayout) convertView.findViewById(R.id.notsubmititem_layout);
			holder.newAndUploadBtn = (Button) convertView.findViewById(R.id.newAndUploadBtn);
			holder.alertAndUploadBtn= (Button) convertView.findViewById(R.id.alertAndUploadBtn);
			holder.tv_bargainkinds = (TextView)convertView.findViewById(R.id.tv_bargainkinds);
			// The tag lets a recycled row get its holder back without calling findViewById again.
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// Every key read here must hold a non-null value, or toString throws a
		// NullPointerException.
		holder.idTv.setText(data.get(position).get("id").toString());
		holder.oldCarTypeTv.setText(data.get(position).get("oldCarType").toString());
		holder.oldCarVinNumTv.setText(data.get(position).get("oldVIN").toString());
		holder.oldCarNoTv.setText(data.get(position).get("oldCarNo").toString());
		holder.oldCarTransactionTimeTv.setText(data.get(position).get("time").toString());
		// The status must parse as an int, or Integer.valueOf throws a NumberFormatException.
		int temStatus = Integer.valueOf(data.get(position).get("status")
				.toString());
		// In mode 2, status 0 gets a blue label and only the new-upload button is shown.
		if(type == 2&&temStatus == 0){
			holder.statusTv.setText("未提交");
			holder.statusTv.setTextColor(Color.BLUE);
			holder.newAndUploadBtn.setVisibility(View.VISIBLE);
			holder.alertAndUploadBtn.setVisibility(View.GONE);
		}else if(type == 2&&temStatus == 16){
			holder.statusTv.setText("预提交");
			holder.statusTv.setTextColor(Color.RED);
			holder.newAndUploadBtn.setVisibility(View.GONE);
			holder.alertAndUploadBtn.setVisibility(View.VISIBLE);
		}else if(type == 3){
			switch (temStatus) {
			case 0:
				holder.statusTv.setText("未审批");
				holder.statusTv.setTextColor(Color.WHITE);
				break;
			case 1:
				holder.statusTv.setText("通过");
				holder.statusTv.setTextColor(Color.WHITE);
				break;
			case 2:
				holder.statusTv.setText("审批中");
				holder.statusTv.setTextColor(Color.WHITE);
				break;
			case 4:
				holder.statusTv.setText("未通过");
				holder.statusTv.setTextColor(Color.WHITE);
				break;
			case 8:
				holder.statusTv.setText("驳回");
				holder.statusTv.setTextColor(Color.WHITE);
				break;
			case 16:
				holder.statusTv.setText("预提交");
				holder.statusTv.setTextColor(Color.WHITE);
				break;
			case 20:
				holder.statusTv.setText("已提交");
				holder.statusTv.setTextColor(Color.WHITE);
				break;
			case 21:
				holder.statusTv.setText("拒绝");
				holder.statusTv.setTextColor(Color.WHITE);
				break;
			default:
				break;
			}
			
			holder.newAndUploadBtn.setVisibility(View.GONE);
			holder.alertAndUploadBtn.setVisibility(View.GONE);
			holder.tv_bargainkinds.setVisibility(View.VISIBLE);
			// Only mode 3 reads BargainKinds: 1 shows the online label, 0 or 2 the offline one,
			// and any other value keeps the old text.
			int bargainkinds = Integer.valueOf(data.get(position).get("BargainKinds").toString());
			if (bargainkinds == 1) {		//上传图片要传交易方式
				holder.tv_bargainkinds.setText("线上");
			} else if(bargainkinds == 2 || bargainkinds == 0){
				holder.tv_bargainkinds.setText("线下");
			}
		

		}
		// Backgrounds alternate by position: rows 0 and 2 are dark and rows 1 and 3 are light.
		if (position % 2 == 0) {

			holder.notsubmititem_layout
					.setBackgroundResource(R.drawable.list_darkgraybg);

		} else {

			holder.notsubmititem_layout
					.setBackgroundResource(R.drawable.list_lightgraybg);
		}
		// The listeners read the position back from these tags when clicked.
		holder.newAndUploadBtn.setTag(position);
		holder.alertAndUploadBtn.setTag(position);
		// Each bind replaces the buttons' listeners with new ones, which stay tied to the holder
		// just assigned.
		setListener();
		return convertView;
	}

	/**
	 * ViewHolder类，保存View引用，避免重复findViewById提升效率
	 * */
	static class ViewHolder {
		TextView idTv;
		TextView oldCarTypeTv;
		TextView oldCarVinNumTv;
		TextView oldCarNoTv;
		TextView oldCarTransactionTimeTv;
		TextView statusTv;
		LinearLayout notsubmititem_layout;
		Button newAndUploadBtn;
		Button alertAndUploadBtn;
		TextView tv_bargainkinds;
	}

	/**
	 * The two listeners are the same: each reads the row from the clicked button's tag at click
	 * time, so a recycled button opens the row it was bound to last.
	 */
	private void setListener() {
		holder.newAndUploadBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int temPostion = Integer.valueOf(v.getTag().toString());
				Intent toPicIntent = new Intent(context,
						UploadPictrueActivity.class);
				toPicIntent.putExtra("t", false);
				// The tab value must be an Integer or null; any other type fails the cast with a
				// ClassCastException.
				toPicIntent.putExtra("tab", (Integer) data.get(temPostion).get(
						"tab"));
				toPicIntent.putExtra("CarSourceID", data.get(temPostion).get(
						"carID").toString());
				toPicIntent.putExtra("BargainKinds", data.get(temPostion).get("BargainKinds").toString());
				// The cast below needs the constructor's context to be an Activity; the caller is
				// finished once the upload screen starts.
				context.startActivity(toPicIntent);
				((Activity) context).finish();
			}
		});
		holder.alertAndUploadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int temPostion = Integer.valueOf(v.getTag().toString());
				Intent toPicIntent = new Intent(context,
						UploadPictrueActivity.class);
				toPicIntent.putExtra("t", false);
				toPicIntent.putExtra("tab", (Integer) data.get(temPostion).get(
						"tab"));
				toPicIntent.putExtra("CarSourceID", data.get(temPostion).get(
						"carID").toString());
				toPicIntent.putExtra("BargainKinds", data.get(temPostion).get("BargainKinds").toString());
				context.startActivity(toPicIntent);
				((Activity) context).finish();
			
			}
		});
	}
}
