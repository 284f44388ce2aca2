/*
 * Builds a car picker view with two modes: a cascading brand, series and model list fed by network
 * queries, and a table of cars against their distinct features that scrolls in both directions.
 * Pressing the select button queries brands or reuses the brand string kept in the store; each
 * brand or series click queries the next level, and the handler routes results by message code 0,
 * 1 or 2 into setBrandList, setDemioList and setTypeList. Each list arrives as a comma-separated
 * string of name,id pairs, where an id that is empty or starts with "-" marks an alphabet header
 * row. The store keeps the raw strings and chosen pair positions, so with the cache flag a saved
 * choice is rebuilt level by level without new queries. A selection in either mode fills
 * carTypeInfo and can set isComplete; getCarTypeInfo adds the typed VIN, plate and date.
 */
package com.solrino.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrino.R;
import com.solrino.global.UrlConfig;
import com.solrino.network.HttpSender;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class CarTypeView {
	
	private Context context;
	/**
	 * Holds the raw list strings and chosen pair positions between loads; init replaces it unless
	 * the cache flag keeps a non-null one.
	 */
	public CarTypeStoreInfo carTypeStoreInfo;
	/**
	 * setBrandList replaces this with a new object on every brand load, and a table click replaces
	 * it with the clicked row's object; getCarTypeInfo returns it.
	 */
	public CarTypeInfo carTypeInfo;
	
	private ListView brandList;
	private ListView demioList;
	private ListView typeList;
	private QuickSelectView quickSelectView;
	private LinearLayout linear;
	private Button select;
	private TextView tv_select;
	private TextView text;
	private LinearLayout scroll;
	private LinearLayout layout;
	private EditText et_vin;
	private EditText et_carno;
	private Button btn_date;

	private LayoutInflater inflater;
	private MyAdapter brandAdapter;
	private MyAdapter demioAdapter;
	private MyAdapter typeAdapter;
	private ProgressDialog dialog;
	
	/**
	 * Maps a header name, with full-width dashes stripped, to its pair index in the brand data,
	 * which is also its row in brand_list because each pair adds exactly one row.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private ArrayList<String> brand_list;
	private ArrayList<String> demio_list;
	private ArrayList<String> type_list;
	/**
	 * Raw brand data split on commas: even indexes hold names and odd ones ids, so pair p has name
	 * datas[2p] and id datas[2p+1].
	 */
	private String[] datas;
	private LinearLayout outLayout;
	
	private HttpSender httpSender;
	
	private SynScroll scrbody;
	private SynScroll scrHead;
	private SynHorizontalScroll horHead;
	private SynHorizontalScroll horBody;
	
	private ArrayList<CarTypeInfo> list;
	private ArrayList<String> difference;
	
	private String brand_name, demio_name, type_name;
	private String brand_id, demio_id, type_id;
	/**
	 * setRowHead first adds one head cell per car, then setBodyLayout adds one body row per car,
	 * so for n cars indexes i and n+i belong to the same car.
	 */
	private ArrayList<LinearLayout> layout_list;
	/**
	 * The head cell and body row highlighted by the last table click, cleared on the next click.
	 */
	private LinearLayout tempHead;
	private LinearLayout tempBody;
	public boolean isComplete=false;
	public boolean isNoNet=false;	//if there's no net into query car
	public boolean isCache; 		//是否查询到缓存car
	
	public  CarTypeView(Context context,CarTypeStoreInfo carTypeStoreInfo,boolean isCache) {
		this.context = context;
		this.carTypeStoreInfo = carTypeStoreInfo;
		this.isCache = isCache;
		init();
	}
	
	/**
	 * Copies plate, VIN and date onto carTypeInfo only when the text is non-empty, so an empty
	 * field keeps any value set earlier, for example by check.
	 */
	public CarTypeInfo getCarTypeInfo() {
		if (et_carno.getText().toString() != null && !et_carno.getText().toString().equals("")) {
			carTypeInfo.setLicenseNumber(et_carno.getText().toString());
		}
		if (et_vin.getText().toString() != null && !et_vin.getText().toString().equals("")) {
			carTypeInfo.setCarIdentityNumber(et_vin.getText().toString());
		}
		
		if (btn_date.getText().toString() != null && !btn_date.getText().toString().equals("")) {
			carTypeInfo.setBargainTime(btn_date.getText().toString());
		}

		return carTypeInfo;
	}
	
	/**
	 * Runs once from the constructor, so every view, scroll pair and listener it sets up exists
	 * before setTable or any click handler runs.
	 */
	private void init() {
		// Unless the cache flag keeps the store passed to the constructor, this replaces it. -1
		// means no brand, series or model is selected, and the adapters then highlight no row.
		if (!isCache || carTypeStoreInfo == null) {
			carTypeStoreInfo = new CarTypeStoreInfo();
			carTypeStoreInfo.setBrand_pos(-1);
			carTypeStoreInfo.setDemio_pos(-1);
			carTypeStoreInfo.setType_pos(-1);
		}
		inflater = LayoutInflater.from(context);
		layout = (LinearLayout) inflater.inflate(R.layout.activity_cartype, null);
		
		brandList = (ListView) layout.findViewById(R.id.lv_brand);
		demioList = (ListView) layout.findViewById(R.id.lv_series);
		typeList = (ListView) layout.findViewById(R.id.lv_cartype);
		quickSelectView = (QuickSelectView) layout.findViewById(R.id.quickselect);
		linear = (LinearLayout) layout.findViewById(R.id.cartype_linear);
		text = (TextView) layout.findViewById(R.id.tv_brand);
		scroll = (LinearLayout) layout.findViewById(R.id.cartype_layout);
		select = (Button) layout.findViewById(R.id.btn_select);
		et_vin = (EditText) layout.findViewById(R.id.et_vin);
		et_carno = (EditText) layout.findViewById(R.id.et_carno);
		btn_date = (Button) layout.findViewById(R.id.btn_date);
		tv_select = (TextView) layout.findViewById(R.id.tv_select);
		// setTable builds the car table into the scroll area; heads and body scroll together.
		outLayout = scroll;
		horHead = new SynHorizontalScroll(context);
		horBody = new SynHorizontalScroll(context);
		scrHead = new SynScroll(context);
		scrbody = new SynScroll(context);
		// Scrolling a body view moves its paired head view; the heads get no partner here, so only
		// the body drives the sync.
		horBody.setView(horHead);
		scrbody.setView(scrHead);
		layout_list = new ArrayList<LinearLayout>();
		
		btn_date.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDateDialog(v);
			}
		});
		
		select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty, missing or "error" brand string starts a brand query with code 0; any
				// other string rebuilds the brand list from the store without a query.
				if (carTypeStoreInfo.getBrand() == null || "".equals(carTypeStoreInfo.getBrand()) || "error".equals(carTypeStoreInfo.getBrand())) {
					dialog = ProgressDialog.show(context, "", "正在查询", true, false);
					new CarTypeQueryThread(0, UrlConfig.C_collection_carmode, handler,dialog).start();
				} else {
					setBrandList(carTypeStoreInfo.getBrand());
				}
			}
		});
	}
	
	/**
	 * Needs the store to hold a car list first; row one gets a corner cell and the column heads,
	 * row two the row heads and the body grid, and then the row clicks are wired.
	 */
	public void setTable() {
		//将数据源进行过滤，过滤掉重复数据
		difference = getDifference();
		
		//分成两个LinearLayout添加
		LinearLayout line1 = new LinearLayout(context);
		line1.setOrientation(LinearLayout.HORIZONTAL);
		// The corner cell is 600 wide like each row-head cell and 60 high like each column head,
		// so the column heads start right above the body grid.
		line1.addView(setCell(600, 60, 24, Gravity.CENTER, ""));
		line1.addView(setColHead());
		
		//分成左右两边相同LinearLayout添加
		LinearLayout line2 = new LinearLayout(context);
		line2.setOrientation(LinearLayout.HORIZONTAL);
		
		// setRowHead must run before setBodyLayout, because setOnClickListener expects the head
		// cells to fill the first half of layout_list.
		line2.addView(setRowHead());
		line2.addView(setBodyLayout());
		
		outLayout.addView(line1);
		outLayout.addView(line2);
		
		setOnClickListener();
	}

	/**
	 * Collects every distinct feature string across all cars; the result is built from a HashSet,
	 * so column order follows the set's iteration order rather than the cars' order.
	 */
	private ArrayList<String> getDifference() {
		list = carTypeStoreInfo.getList();
		HashSet<String> difference_set = new HashSet<String>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCarDifference()!=null && !"".equals(list.get(i).getCarDifference())) {
				difference_set.addAll(list.get(i).getCarDifference());
			}
		}
		
		return new ArrayList<String>(difference_set);
	}
	
	/**
	  *函数功能说明 : 顶部可横向滚动的表头
	  *@return SynHorizontalScroll
	 */
	public SynHorizontalScroll setColHead() {
		LinearLayout	rowHeadLayout = new LinearLayout(context);
		rowHeadLayout.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < difference.size(); i++) {
			// Each column head is 200 wide, the same as each body cell, so headers line up with
			// their columns.
			LinearLayout temp = setCell(200, 60, 20, Gravity.CENTER,difference.get(i));
			rowHeadLayout.addView(temp);
		}
		
		horHead.addView(rowHeadLayout);
		
		return horHead;
	}
	
	/**
	  *函数功能说明 : 左侧宽度固定的表头
	  *@return SynScroll
	 */
	public SynScroll setRowHead() {
		LinearLayout colHeadLayout = new LinearLayout(context);
		colHeadLayout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < list.size(); i++) {
			// Height 120 matches the body cells, keeping each head cell level with its body row.
			LinearLayout temp = setCell(600, 120, 18, Gravity.CENTER_VERTICAL,list.get(i).getCarName());
			colHeadLayout.addView(temp);
			layout_list.add(temp);
		}
		
		scrHead.addView(colHeadLayout);
		
		return scrHead;
	}
	
	/**
	  *函数功能说明 : 主体内容的布局
	  *@return SynScroll
	 */
	public SynScroll setBodyLayout() {
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		
		for (int i = 0; i < list.size(); i++) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int j = 0; j < difference.size(); j++) {
				//判断哪些区域需要填充，哪些区域不需要填充话
				LinearLayout temp = setCell(200, 120, 18, Gravity.CENTER,"");
				// A cell gets the marker background only when that car's feature collection
				// contains this column's feature; the others stay blank.
				if (list.get(i).getCarDifference() != null && list.get(i).getCarDifference().contains(difference.get(j))) {
					temp.setBackgroundResource(R.drawable.yuan);
				}
				line.addView(temp);
			}
			
			body.addView(line);
			layout_list.add(line);
		}
		
		// The grid sits in horBody inside scrbody, so vertical body scrolling moves scrHead and
		// horizontal body scrolling moves horHead.
		scrbody.addView(horBody);
		horBody.addView(body);
		
		return scrbody;
	}

	/**
	 * Wires head cell and body row of each car to highlight each other; with 3 cars, head 0 pairs
	 * with layout_list index 3 and head 2 with index 5.
	 */
	private void setOnClickListener() {
		for (int i = 0; i < list.size(); i++) {
			setLayoutListener(layout_list.get(i), layout_list.get(list.size()+i), list.get(i));
			setLayoutListener(layout_list.get(list.size()+i), layout_list.get(i), list.get(i));
		}
	}

	/**
	 * A click clears the previous pair, highlights this pair, makes model the current selection
	 * and marks the view complete without calling check.
	 */
	private void setLayoutListener(final LinearLayout layout, final LinearLayout subLayout, final CarTypeInfo model) {
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tempHead!=null && tempBody!=null) {
					// A transparent background clears the previous row's highlight.
					tempHead.setBackgroundColor(Color.TRANSPARENT);
					tempBody.setBackgroundColor(Color.TRANSPARENT);
				}
				
				tempHead = layout;
				tempBody = subLayout;
				
				tempHead.setBackgroundColor(Color.rgb(47, 112, 168));
				tempBody.setBackgroundColor(Color.rgb(47, 112, 168));
				carTypeInfo = model;
				isComplete = true;
			}
		});
	}
	
	/**
	  *函数功能说明 : 针对每一个Cell进行赋值
	  *@参数：@param width
	  *@参数：@param hight
	  *@参数：@param textSize
	  *@参数：@param grivaty
	  *@参数：@param text
	  *@return LinearLayout
	 */
	private LinearLayout setCell(int width,int hight, int textSize, int grivaty, String text){
		// Returns a vertical cell holding a white text view of size width by hight, with a 1-pixel
		// white line under it spanning the cell's width.
		LinearLayout cell = new LinearLayout(context);
		cell.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(context);
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, hight);
		textView.setLayoutParams(lp);
		textView.setTextSize(textSize);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(grivaty);
		textView.setPadding(10, 0, 10, 0);
		textView.setText(text);
		LinearLayout sigline = new LinearLayout(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		sigline.setLayoutParams(lp2);
		sigline.setBackgroundColor(Color.WHITE);
		
		cell.addView(textView);
		cell.addView(sigline);
		 
		return cell;
	}
	
	/**
	 * The third argument sets no view.
	 */
	private void setVisibility(int selectVisibility, int scrollVisibility, int unused, int textVisibility, int linearVisibility) {
		select.setVisibility(selectVisibility);
		scroll.setVisibility(scrollVisibility);
		text.setVisibility(textVisibility);
		linear.setVisibility(linearVisibility);
	}
	
	
	/**
	 * 设置品牌列表
	 * @param data 
	 */
	private void setBrandList(String data) {
		// A fresh object starts every brand load, so series and model ids from an earlier choice
		// are dropped.
		carTypeInfo = new CarTypeInfo();
		// Empty or "error" data hides the list area and shows the text view; the scroll area stays
		// visible only when isNoNet is false.
		if ("error".equals(data) || "".equals(data)) {
			if (isNoNet) {
				setVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
			} else {
				setVisibility(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
			}
			
			return;
		}
		
		alphaIndexer = new HashMap<String, Integer>();
		brand_list = new ArrayList<String>();
		datas = data.split(",");
		
		// A single token holds no id, so nothing is built from it.
		if (datas.length > 1) {
			sections = new String[datas.length / 2];
			// Example: "A,-,Ax,12" gives datas of length 4; pair 0 has id "-", so A maps to 0 and
			// sections[0] is A, and brand_list becomes A, Ax, with header and name rows alike.
			for (int i = 0; i < datas.length; i = i + 2) {
				if (datas[i + 1].startsWith("-") || "".equals(datas[i + 1])) {
					String index = datas[i].replace("－", "");
					alphaIndexer.put(index, i / 2);
					sections[i / 2] = index;
				}
				brand_list.add(datas[i].replace("－", ""));
			}
			// The stored brand_pos, -1 when nothing is chosen, tells the adapter which row to
			// highlight.
			brandAdapter = new MyAdapter(datas, brand_list,carTypeStoreInfo.getBrand_pos());
			brandList.setAdapter(brandAdapter);
			
			// With a stored series string and the cache flag, the saved brand is restored from its
			// pair index and the series level rebuilt without a query; this path installs neither
			// the click nor the letter listener.
			if (carTypeStoreInfo.getDemio()!=null && isCache) {
				brandList.setSelection(carTypeStoreInfo.getBrand_pos());
				brand_name = datas[carTypeStoreInfo.getBrand_pos()*2];
				carTypeInfo.setCarBrandId(datas[carTypeStoreInfo.getBrand_pos()*2+1]);
				setDemioList(carTypeStoreInfo.getDemio());
			} else {
				quickSelectView.setOnTouchingLetterChangedListener(listener);
				
				brandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// Header rows have no id, so clicking them does nothing.
						if ("".equals(datas[position * 2 + 1])
								|| datas[position * 2 + 1].startsWith("-")) {
							return;
						}
						
						// A new brand empties the model list so models of the previous series do
						// not stay on screen.
						if (type_list != null && typeAdapter!=null) {
							type_list.clear();
							typeAdapter.notifyDataSetChanged();
						}
						
						brandAdapter.setSelectItem(position);
						brandAdapter.notifyDataSetInvalidated();
						brand_name = datas[position * 2];
						brand_id = datas[position * 2 + 1];
						carTypeInfo.setCarBrandId(brand_id);
						carTypeStoreInfo.setBrand_pos(position);
						// The series query uses code 1 with the brand id appended to the series
						// URL; this dialog cannot be cancelled.
						dialog = ProgressDialog.show(context, "", "正在查询", true, false);
						new CarTypeQueryThread(1,UrlConfig.C_collection_carSeries+brand_id, handler,dialog)
								.start();
					}
				});
			}
			
			return;
		}
	}
	
	/**
	 * 设置车系列表
	 * @param data 
	 */
	protected void setDemioList(String data) {
		// Stores the raw series string first so a cached restore can rebuild this level later;
		// unlike brands, names keep any dashes.
		carTypeStoreInfo.setDemio(data);
		final String[] items = data.split(",");
		demio_list = new ArrayList<String>();
		if (items.length > 1) {
			// Only names are listed; ids stay at odd indexes of items and are read back with
			// position*2+1.
			for (int i = 0; i < items.length; i = i + 2) {
				demio_list.add(items[i]);
			}
			
			demioAdapter = new MyAdapter(items, demio_list,carTypeStoreInfo.getDemio_pos());
			demioList.setAdapter(demioAdapter);
			
			// Cached restore of the series choice, chaining into the model level in the same way
			// the brand level chains into this one.
			if (carTypeStoreInfo.getType()!=null && isCache) {
				demioList.setSelection(carTypeStoreInfo.getDemio_pos());
				demio_name = items[carTypeStoreInfo.getDemio_pos()*2];
				carTypeInfo.setCarSerieId(items[carTypeStoreInfo.getDemio_pos()*2+1]);
				setTypeList(carTypeStoreInfo.getType());
			} else {
				demioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (items[position * 2 + 1].startsWith("-")
								|| "".equals(items[position * 2 + 1])) {
							return;
						}
						
						demioAdapter.setSelectItem(position);
						demioAdapter.notifyDataSetInvalidated();
						demio_name = items[position * 2];
						demio_id = items[position * 2 + 1];
						carTypeInfo.setCarSerieId(demio_id);
						carTypeStoreInfo.setDemio_pos(position);
						// Unlike the brand query, this dialog can be cancelled; the model query
						// uses code 2 with the series id appended.
						dialog = ProgressDialog.show(context, "", "正在查询", true, true);
						new CarTypeQueryThread(2, UrlConfig.C_carBrand_url+demio_id,handler,dialog).start();
					}
				});
			}
			
			return;
		}
	}
	
	/**
	 * 设置车型列表
	 * @param data 
	 */
	private void setTypeList(String data) {
		// Always installs the click listener, cached or not, and scrolls to the stored model
		// position.
		carTypeStoreInfo.setType(data);
		final String[] items = data.split(",");
		type_list = new ArrayList<String>();
		if (items.length > 1) {
			for (int i = 0; i < items.length; i = i + 2) {
				type_list.add(items[i]);
			}
			
			typeAdapter = new MyAdapter(items, type_list,carTypeStoreInfo.getType_pos());
			typeList.setAdapter(typeAdapter);
			typeList.setSelection(carTypeStoreInfo.getType_pos());
			typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (items[position * 2 + 1].startsWith("-")
							|| "".equals(items[position * 2 + 1])) {
						return;
					}
					
					type_name = items[position * 2];
					type_id = items[position * 2 + 1];
					// The model id is stored as both the producer id and the basic id.
					carTypeInfo.setCarProducerId(type_id);
					carTypeInfo.setCarBasicId(type_id);
					// The name joins the three levels with slashes, so brand B, series S and model
					// M give "B/S/M".
					carTypeInfo.setCarName(brand_name+"/"+demio_name+"/"+type_name);

					tv_select.setText(brand_name+"/"+demio_name+"/"+type_name);
					carTypeStoreInfo.setType_pos(position);
					//添加记录CarTypeInfo
					carTypeStoreInfo.setCarTypeInfo(carTypeInfo);
					// isComplete becomes true only when check passes; a failed check shows a toast
					// and leaves the flag unchanged.
					if (check()) {
						isComplete = true;
					}
					
					typeAdapter.setSelectItem(position);
					typeAdapter.notifyDataSetInvalidated();
				}
			});
			
			return;
		}
	}
	
	public View getView() {
		return layout;
	}
	
	/**
	 * Writes the picked date onto the date button as year-month-day, padding one-digit values with
	 * a leading zero: month 3 and day 7 give "-03-07".
	 */
	private void showDateDialog(View view) {
		DateSelecterView ds = new DateSelecterView(context, this);
		ds.show(view);
		ds.setOnSelectedDateListener(new DateSelecterView.OnSelectedDateListener() {
			
			@Override
			public void onSelectedDate(int year, int monthOfYear, int dayOfMonth) {
				StringBuffer sb=new StringBuffer();  
				sb.append(year + "-");
				if (String.valueOf(monthOfYear).length()!=2) {
					sb.append("0" + String.valueOf(monthOfYear) + "-");
				} else {
					sb.append(String.valueOf(monthOfYear) + "-");
				}
				if (String.valueOf(dayOfMonth).length()!=2) {
					sb.append("0" + String.valueOf(dayOfMonth));
				} else {
					sb.append(String.valueOf(dayOfMonth));
				}
				btn_date.setText(sb.toString());
			}
		});
	}
	
	/**
	 * 检查车型车牌VIN码 成交时间是否完成
	 */
	private boolean check() {
		carTypeInfo.setCarIdentityNumber(et_vin.getText().toString());
    	carTypeInfo.setBargainTime(btn_date.getText().toString());
    	carTypeInfo.setLicenseNumber(et_carno.getText().toString());
		
	    	Field field;
	        try {
	        	// The dialog is the one from the last query; its superclass field mShowing is
	        	// looked up by name and written through reflection.
	        	field = dialog.getClass().getSuperclass()
						.getDeclaredField("mShowing");
				field.setAccessible(true);
				// 将mShowing变量设为false，表示对话框已关闭
				field.set(dialog, false);
			
				if (carTypeInfo.getCarIdentityNumber()==null || carTypeInfo.getCarIdentityNumber().equals("")) {
		    		Toast.makeText(context, "您VIN码没有填写，请注意检查!", Toast.LENGTH_SHORT).show();
		    		return false;
		    	}
				
				if (carTypeInfo.getBargainTime()==null || carTypeInfo.getBargainTime().equals("")) {
		    		Toast.makeText(context, "您成交时间没有选择，请注意检查!", Toast.LENGTH_SHORT).show();
		    		return false;
		    	}
				
		    	if (carTypeInfo.getLicenseNumber()==null || carTypeInfo.getLicenseNumber().equals("")) {
		    		Toast.makeText(context, "您车牌号没有填写，请注意检查!", Toast.LENGTH_SHORT).show();
		    		return false;
		    	}
		    	
		    	if (carTypeInfo.getCarBrandId()==null || carTypeInfo.getCarBrandId().equals("") 
		    			|| carTypeInfo.getCarProducerId()==null || carTypeInfo.getCarProducerId().equals("") 
		    					|| carTypeInfo.getCarSerieId()==null || carTypeInfo.getCarSerieId().equals("")) {
		    		Toast.makeText(context, "请选择车型车系!", Toast.LENGTH_SHORT).show();
		    		return false;
		    	}
	        } catch (Exception e) {
				e.printStackTrace();
			}

		return true;
	}
	
	/**
	 * Vertical scroll view that passes each new scroll position to its partner through scrollTo;
	 * without a partner it scrolls alone.
	 */
	public class SynScroll extends ScrollView {
		
		private ScrollView view;

		public SynScroll(Context context) {
			super(context);
		}
		
		public void setView(ScrollView view) {
			this.view = view;
		}
		
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (view!=null) {
				view.scrollTo(l, t);
			}
		}
	}
	
	/**
	 * Horizontal counterpart of SynScroll, forwarding each scroll offset to its partner.
	 */
	public class SynHorizontalScroll extends HorizontalScrollView {
		
		private HorizontalScrollView view;

		public SynHorizontalScroll(Context context) {
			super(context);
		}
		
		public void setView(HorizontalScrollView view) {
			this.view = view;
		}
		
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);
			if (view!=null) {
				view.scrollTo(l, t);
			}
		}
	}
	
	/**
	 * Shows one row per entry of list while reading that row's id from items at position*2+1, so
	 * list must hold one entry per name,id pair of items, in the same order.
	 */
	private class MyAdapter extends BaseAdapter {
		private String [] items;
		private ArrayList<String> list;
		private int selectItem = -1;
		
		public MyAdapter(String[] items, ArrayList<String> list,int selectItem) {
			this.items = items;
			this.list = list;
			this.selectItem=selectItem;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Callers follow this with notifyDataSetInvalidated so the rows redraw with the new
		 * highlight.
		 */
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cartype_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				viewHolder.name = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// A header row shows only the alpha text; a named row shows only the name.
			if (items[position * 2 + 1].startsWith("-")
					|| "".equals(items[position * 2 + 1])) {
				viewHolder.alpha.setVisibility(View.VISIBLE);
				viewHolder.name.setVisibility(View.GONE);
				viewHolder.alpha.setText(list.get(position));
			} else {
				viewHolder.alpha.setVisibility(View.GONE);
				viewHolder.name.setVisibility(View.VISIBLE);
				viewHolder.name.setText(list.get(position));
			}
			
			// Only the name view is coloured, so a header row at the selected position shows no
			// highlight.
			if (position == selectItem) {
				viewHolder.name.setBackgroundColor(Color.rgb(47, 112, 168));
			} else {
				viewHolder.name.setBackgroundColor(Color.WHITE);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}
	
	/**
	 * Jumps the brand list to the header row of the touched letter; letters without a header do
	 * nothing. It is installed only on a non-cached brand load, after alphaIndexer has been
	 * filled.
	 */
	private QuickSelectView.OnTouchingLetterChangedListener listener = new QuickSelectView.OnTouchingLetterChangedListener() {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				brandList.setSelection(position);
			}
		}
	};
	
	private NewHandler handler = new NewHandler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what matches the first argument given to CarTypeQueryThread: 0 for brands, 1 for
			// series, 2 for models, each fed the text from getMessage.
			switch (msg.what) {
				// This hides the select button and shows the list area. The no-network branch also
				// keeps the scroll area hidden. A failed query then shows the error text instead.
				case 0://品牌
					if (isNoNet) {
						setVisibility(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE);
					} else {
						setVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
					}
					setBrandList(getMessage());
					
					break;
				case 1://车系
					setDemioList(getMessage());
					break;
				case 2://车型
					setTypeList(getMessage());
					break;
			}
		}
	};
}
