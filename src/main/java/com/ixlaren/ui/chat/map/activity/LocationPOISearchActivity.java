/*
 * Searches for places by keyword within the city passed in the intent and returns the chosen
 * place's coordinates to the caller. A search starts from the button or from the keyboard's search
 * or Enter action; it shows a progress dialog and sends a Baidu POI city search. poiListener fills
 * the list from the reply and destroys that search instance. Tapping a row returns location_lat
 * and location_lng with result code SEARCH_RESULT and closes the screen.
 */
package com.ixlaren.ui.chat.map.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.map.entity.POI;

import java.util.ArrayList;
import java.util.List;

public class LocationPOISearchActivity extends Activity implements View.OnClickListener {
	/**
	 * A new dialog is made for each search. onDestroy dismisses the last one if it is still
	 * showing, since a dialog left open on a destroyed activity leaks its window.
	 */
	ProgressDialog pd;
	/**
	 * Null when the caller had no geocoded city; search then stops with a toast.
	 */
	private String city;
	/**
	 * Replaced on each search that has a city, and destroyed in the result callbacks and in
	 * onDestroy.
	 */
	private PoiSearch mPoiSearch;
	private EditText et;
	private Button btn;
	//搜索结果的listView控件
	private ListView lv;
	//自定义的适配器
	private MyAdapter adapter;
	/**
	 * Rows shown by MyAdapter. They are refilled in place after each successful search and left
	 * unchanged when a search fails.
	 */
	private ArrayList<POI> pois = new ArrayList<POI>();
	/**
	 * Result code that LocationPOIActivity checks in onActivityResult, together with its own
	 * SEARCH request code.
	 */
	public static int SEARCH_RESULT = 888;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initData();
		initViews();
		initListeners();
	}

	private void initData() {
		//获取intent中的城市信息
		city = getIntent().getStringExtra("city");

	}

	private void initListeners() {
		btn.setOnClickListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//listView的点击事件，点击后获取地理位置信息并返回
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This list has no header, so the position indexes pois directly.
				POI poi = pois.get(position);
				LatLng location = poi.getLocation();
				//放入返回intent
				Intent i = new Intent();
				i.putExtra("location_lat", location.latitude);
				i.putExtra("location_lng", location.longitude);
				setResult(SEARCH_RESULT, i);
				finish();
			}
		});
		/**
		 * 收起键盘
		 */
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard on every scroll state change, including the start of a drag.
				KeyboardUtils.hideSoftInput(LocationPOISearchActivity.this);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				String searchStr = et.getText().toString().trim();
				// The IME search action and a hardware Enter both start a search. Returning true
				// only when a search ran lets other actions keep their default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event!=null&&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
					if(searchStr != null && !"".equals(searchStr)){
						search(searchStr);
						flag = true;
					}
				}
				return flag;
			}
		});
	}

	private void initViews() {
		et = (EditText)findViewById(R.id.activity_search_et);
		btn = (Button)findViewById(R.id.activity_search_btn);
		lv = (ListView)findViewById(R.id.activity_search_lv);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if(v == btn){
			String keyword = et.getText().toString().trim();
			// Input that is blank after trimming is ignored.
			if(!"".equals(keyword)){
				search(keyword);
			}
		}
	}


	/**
	 * Public with a View parameter, the form a layout onClick attribute calls; it closes the
	 * screen without setting a result.
	 */
	public void finishAct(View v){
		finish();
	}

	@Override
	protected void onDestroy() {
		if(mPoiSearch != null){
			mPoiSearch.destroy();
		}
		if(pd != null && pd.isShowing()){
			pd.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 搜索的具体实现过程
	 * @param keyword:输入的关键字
	 */
	private void search(String keyword) {
		pd = new ProgressDialog(LocationPOISearchActivity.this);
		pd.setTitle("查询地点");
		pd.setMessage("正在查询地点...");
		pd.show();
		// The dialog is shown first and closed at once when there is no city.
		if(city == null){
			ToastUtils.showShort(LocationPOISearchActivity.this,"未进行定位，请返回定位后再进行搜索");
			pd.dismiss();
		}else{
			// A fresh instance is made for each search, because the listener destroys the previous
			// one after its reply. The request asks for page number 1 with 20 results per page.
			mPoiSearch = PoiSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
			/*
			 * 构造发送检索参数,城市city,关键字keyword
			 */
			mPoiSearch.searchInCity(
					new PoiCitySearchOption().city(city)
							.keyword(keyword)
							.pageCapacity(20)
							.pageNum(1));
		}
	}

	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		@Override
		public void onGetPoiResult(PoiResult result) {
			// Destroying the instance before checking the result means each instance serves one
			// request.
			mPoiSearch.destroy();
			pd.dismiss();
			// On error the toast appears and the previous results stay in the list.
			if (!result.error.equals(SearchResult.ERRORNO.NO_ERROR)) {
				Toast.makeText(LocationPOISearchActivity.this, "查询结果不存在", Toast.LENGTH_SHORT).show();
			}else {
				pois.clear();
				List<PoiInfo> datalist = result.getAllPoi();
				for(PoiInfo data : datalist){
					POI poi = new POI();
					poi.setLocation(data.location);
					poi.setAddress(data.address);
					poi.setTitle(data.name);
					pois.add(poi);
				}
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			mPoiSearch.destroy();
			System.out.println("result = [" + result + "]");
		}

		@Override
		public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

		}
	};
	class MyHolder{
		TextView title;
		TextView address;
	}
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return pois.size();
		}

		@Override
		public POI getItem(int position) {
			return pois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			if(convertView == null){
				holder = new MyHolder();
				convertView = LayoutInflater.from(LocationPOISearchActivity.this).inflate(R.layout.location_lv_item, null);
				holder.title = (TextView)convertView.findViewById(R.id.title);
				holder.address = (TextView)convertView.findViewById(R.id.address);
				convertView.setTag(holder);
			}else {
				holder = (MyHolder)convertView.getTag();
			}
			POI poi = pois.get(position);
			String title = poi.getTitle();
			String address = poi.getAddress();
			if(title != null){
				holder.title.setText(title);
			}else {
				holder.title.setText("");
			}
			if(address != null){
				holder.address.setText(address);
			}else {
				holder.address.setText("");
			}
			return convertView;
		}
	}

}
