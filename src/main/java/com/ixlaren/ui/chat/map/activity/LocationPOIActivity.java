/*
 * Shows a Baidu map for picking a location. After a short delay it asks the presenter to locate
 * the device. Each time the map settles with a refresh pending, it reverse-geocodes the map center
 * and fills a list: the header row holds the center address and the other rows hold nearby POIs.
 * Tapping a row moves the map there and records it in SelectedPOI. The top bar's right button
 * returns that choice as a JSON string, with a result code chosen by the movable extra. The search
 * button opens LocationPOISearchActivity with the last geocoded city, and its result moves the map
 * and forces a new reverse geocode.
 */
package com.ixlaren.ui.chat.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.ui.CommonUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.chat.activity.ChatAct;
import com.ixlaren.ui.chat.map.entity.POI;
import com.ixlaren.ui.chat.map.listener.MyLocationListener;
import com.ixlaren.ui.chat.map.persenter.IMapBussinessPersenter;
import com.ixlaren.ui.chat.map.persenter.MapBussinessPersenterImpl;
import com.ixlaren.ui.chat.map.util.BaiduMapUtil;
import com.ixlaren.ui.chat.map.view.IMapUIView;
import com.ixlaren.ui.community.webview.view.WebViewJSBridgeActivity;
import com.ixlaren.ui.message.view.MessageTopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: [定位主界面]<p>
 */
public class LocationPOIActivity extends Activity implements View.OnClickListener ,IMapUIView{
	/**
	 * Built in the delayed runnable of initLoation with this activity as its IMapUIView, so it is
	 * null for the first 200 ms after onCreate.
	 */
	IMapBussinessPersenter mapBusiness;
	//页面持有的组件
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ImageView btn_locate;
	private ImageView ballon;
	private ListView lv;
	private RelativeLayout layout;
	private MessageTopBar mTopbar;
	private MyAdapter adapter;
	private ProgressBar pb;
	private TextView Header_address;
	private ImageView tick_fisrtitem;
	public BDLocationListener myListener = new MyLocationListener();
	//判断当前的组件状态
	private boolean isNeedRefresh = true;
	/**
	 * Map center after the last finished map move; reverse geocoding and addMarker both read it.
	 */
	private LatLng mCenter;
	/**
	 * Stays true until the first reverse geocode that returns a POI list. It limits addMarker to
	 * one call, and when movable is false it also stops later map moves from re-geocoding.
	 */
	boolean isfirstLoad = true;
	/**
	 * Backs MyAdapter. onGetReverseGeoCodeResult replaces it with a new list instead of clearing
	 * it, and the adapter sees the new list because it reads this field on each call.
	 */
	private List<POI> datalist = new ArrayList<POI>();
	/**
	 * The point the confirm button sends. It is set by row taps and, after each successful
	 * geocode, to the header entry.
	 */
	private POI SelectedPOI;
	int originalHeight = 0;
	//当前选中的选型
	private POI currPOI;
	//最后定位的名称(如果是选择地址则没有使用)
	private String locationName = "我的位置";
	//最后发送信息
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String ADDRESS = "address";
	//跳转调用
	public static int SEARCH = 999;
	//城市名用于搜索
	private String city;
	//地图只显示不可选
	private boolean movable = true;
	//捕获handlerName
	private String handlerName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		initData();
		initViews();
		initListeners();
		BaiduMapUtil.hideAllComponents(mMapView);
		//获取组件原始高度，以备展示POI列表时使用
		layout.measure(0, 0);
		// measure(0, 0) passes UNSPECIFIED specs, so this is the height the layout wants for its
		// content rather than its on-screen size.
		originalHeight = layout.getMeasuredHeight();
		SelectedPOI = new POI();
		// Must run after initViews, because the delayed runnable checks mMapView before creating
		// the presenter.
		initLoation();
	}

	private void initData() {
		Intent intent = getIntent();
		// A missing extra reads as false, which gives the fixed mode: no search button listener,
		// and re-geocoding only on first load.
		movable = intent.getBooleanExtra("movable", false);
		// Only checked for null to pick the confirm label; it is passed back unchanged in the
		// result intent.
		handlerName = intent.getStringExtra("handlerName");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//退出时销毁定位
		mMapView.onDestroy();
		mBaiduMap.setMyLocationEnabled(false);
		// Nulling the view lets the delayed runnable in initLoation detect a destroyed activity
		// and skip creating the presenter.
		mMapView = null;
		if (mapBusiness != null) {
			mapBusiness.releaseResource();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private void initViews() {

		mTopbar = (MessageTopBar)findViewById(R.id.topbar_location);
		if(handlerName != null) {
			mTopbar.initView("返回", R.drawable.public_topbar_back_arrow, 0, locationName, "确定", 0, 0);
		}else{
			mTopbar.initView("返回", R.drawable.public_topbar_back_arrow, 0, locationName, "发送", 0, 0);
		}
		// Search is offered only in movable mode, and its button stays disabled until
		// onLocateResult enables it.
		if(movable) {
			mTopbar.setSearch_Btn_Background(R.drawable.search_bar_btn);
			//在获取到定位内容之后设置可以点击
			mTopbar.getSearch_btn().setEnabled(false);
		}
		mMapView = (MapView)findViewById(R.id.map);
		mBaiduMap = mMapView.getMap();
		btn_locate = (ImageView)findViewById(R.id.btn_locate);
		ballon = (ImageView)findViewById(R.id.ballon);
		pb = (ProgressBar)findViewById(R.id.pb);
		lv = (ListView)findViewById(R.id.lv);
		layout = (RelativeLayout)findViewById(R.id.layout);
		adapter = new MyAdapter();
		// The header row is list position 0, so adapter item i sits at list position i + 1; the
		// row click handler subtracts one.
		View HeaderView = LayoutInflater.from(this).inflate(R.layout.location_lv_first_item, null);
		Header_address = (TextView)HeaderView.findViewById(R.id.address);
		tick_fisrtitem = (ImageView)HeaderView.findViewById(R.id.tick_fisrtitem);
		lv.addHeaderView(HeaderView);
		lv.setAdapter(adapter);
	}

	private void initLoation() {
		//加延时是为了解决部分手机界面未加载好的问题
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// onDestroy sets this to null, so if the activity is destroyed within the 200 ms
				// delay the runnable ends here.
				if (mMapView == null) {
					return;
				}
				mapBusiness = new MapBussinessPersenterImpl(LocationPOIActivity.this);
				mapBusiness.onLocate(LocationPOIActivity.this);
			}
		}, 200);

	}


	/**
	 * 清空所有已选POI
	 */
	public void cleanAllSelectedItems(){
		// Clears only the adapter rows' ticks; callers show or hide the header tick separately.
		for (POI poi : datalist) {
			poi.setSelected(false);
		}
		adapter.notifyDataSetChanged();
	}

	private void initListeners() {
		mTopbar.getLeft_btn().setOnClickListener(this);
		if(movable){
			mTopbar.getSearch_btn().setOnClickListener(this);
		}

		mTopbar.getRight_btn().setOnClickListener(this);
		btn_locate.setOnClickListener(this);
		/**
		 * 监控地图组件的操作
		 */
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent motionEvent) {
				// Any user touch means the next settled position was chosen by hand, so it must be
				// reverse-geocoded. The touch also clears the locate button's selected state.
				isNeedRefresh = true;
				btn_locate.setSelected(false);
			}
		});
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				//显示移动
				if(movable){
					startAnim(ballon);

					// In movable mode every finished move updates mCenter, but geocoding runs only
					// while isNeedRefresh is set. A move started by tapping a row after a load
					// leaves the flag false, so the list stays as it is.
					mCenter = mapStatus.target;
					if(isNeedRefresh){
						// The spinner replaces the list until onGetReverseGeoCodeResult swaps them
						// back, and setSelection(0) scrolls back to the header.
						pb.setVisibility(View.VISIBLE);
						lv.setVisibility(View.INVISIBLE);
						lv.setSelection(0);
						mapBusiness.onreGeocoder(mCenter);
					}
				}else{
					// In fixed mode only the first settled position is geocoded; later moves just
					// bounce the balloon.
					if(isfirstLoad){
						startAnim(ballon);
						mCenter = mapStatus.target;
						if(isNeedRefresh){
							pb.setVisibility(View.VISIBLE);
							lv.setVisibility(View.INVISIBLE);
							lv.setSelection(0);
							mapBusiness.onreGeocoder(mCenter);
						}
					}else{
						startAnim(ballon);
					}
				}

			}
		});
		/*
		 * 点击查看POI详细信息或者视图移动
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// Position 0 is the header holding the geocoded center (currPOI), which is null
				// until a geocode succeeds.
				if(position == 0){
					/*
					 * 1.在第一个位置的时候显示当前位置
					 */
					if(currPOI != null){
						animateTo(new LatLng(currPOI.getLocation().latitude,
								currPOI.getLocation().longitude));
						cleanAllSelectedItems();
						tick_fisrtitem.setVisibility(View.VISIBLE);


						SelectedPOI = currPOI;
					}
				}else{
				/*
				 * 2.点击具体位置 将地图的中心点移动到选中的点
				 */
					cleanAllSelectedItems();
					// Subtract one for the header row: tapping list position 3 reads datalist
					// index 2.
					POI poi = datalist.get(position -1);
					LatLng location = poi.getLocation();
					if(location != null){
						LatLng loc = new LatLng(location.latitude, location.longitude);
						animateTo(loc);
					}
					tick_fisrtitem.setVisibility(View.INVISIBLE);
					poi.setSelected(true);

					SelectedPOI = poi;

				}
			}
		});
	}

	/**
	 * 移动地图到指定位置并缩放
	 */
	private void animateTo(LatLng cenpt) {
		// Zoom is four levels under the map's maximum; if getMaxZoomLevel returns 21, the target
		// zoom is 17.
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(cenpt)
				.zoom(mBaiduMap.getMaxZoomLevel() - 4) //比地图最大缩放等级低4级
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}

	@Override
	public void onClick(View v) {
		if(v == mTopbar.getLeft_btn()){
			finish();
		}else if(v == mTopbar.getRight_btn()){
			System.out.println(SelectedPOI);
			// Nothing is returned until SelectedPOI carries a location.
			if(SelectedPOI.location != null){
				// Fixed mode uses the result code from WebViewJSBridgeActivity and movable mode
				// the one from ChatAct. Both send the keys street, longitude, latitude and an
				// optional title, plus handlerName.
				if(!movable){
					Intent intent = new Intent();
					JSONObject obj = new JSONObject();
					obj.put("street", SelectedPOI.getAddress());
					obj.put("longitude", SelectedPOI.getLocation().longitude);
					obj.put("latitude", SelectedPOI.getLocation().latitude);
					// The header entry's title is set to an empty string, not null, so choosing
					// the header still adds a title key.
					if(SelectedPOI.getTitle() != null)
						obj.put("title", SelectedPOI.getTitle());
					intent.putExtra("jsonResult", obj.toString());
					intent.putExtra("handlerName", handlerName);
					setResult(WebViewJSBridgeActivity.RESPONSE_LOCATION, intent);
					finish();
				}else {
					Intent mIntent = new Intent();
					JSONObject obj = new JSONObject();
					obj.put("latitude", SelectedPOI.getLocation().latitude);
					obj.put("longitude",SelectedPOI.getLocation().longitude);
					obj.put("street",SelectedPOI.getAddress());
						if(SelectedPOI.getTitle() != null)
						obj.put("title", SelectedPOI.getTitle());
					mIntent.putExtra("jsonResult", obj.toString());
					mIntent.putExtra("handlerName",handlerName);
					setResult(ChatAct.RESPONSE_LOCATION_INFO, mIntent);
					finish();
				}
			}

		}else if(v == mTopbar.getSearch_btn()){
			Intent intent = new Intent(LocationPOIActivity.this, LocationPOISearchActivity.class);
			// city comes from the last successful geocode and is null before one; in that case the
			// search screen refuses to search.
			intent.putExtra("city",city);
			startActivityForResult(intent, SEARCH);

		}else if(v == btn_locate){
			// isFastDoubleClick filters rapid repeat taps, so a quick second tap starts no second
			// locate request.
			if (!CommonUtils.isFastDoubleClick()) {
				mapBusiness.onLocate(LocationPOIActivity.this);
				// The refresh flag makes the move to the located point re-geocode.
				isNeedRefresh = true;
			}
		}
	}

	private void addMarker() {
		//点提的图片显示
		BitmapDescriptor bitmap  = BitmapDescriptorFactory.fromResource(R.drawable.poi_still_location);
		//MarkerOptions，用于定义Marker点覆盖物的属性
		MarkerOptions options = new MarkerOptions()
				// 位置
				.position(mCenter)
				// 图标
				.icon(bitmap);
		mBaiduMap.addOverlay(options);
		//画一个圆圈
		CircleOptions circleOptions = new CircleOptions();
		// The circle center is offset 0.0002 degrees of latitude north of the marker, with radius
		// 100.
		LatLng baiduLoc = new LatLng(
				mCenter.latitude + 0.0002,
				mCenter.longitude);
		circleOptions.center(baiduLoc) .radius(100)
				.fillColor(0x6063B8FF);
		mBaiduMap.addOverlay(circleOptions);
	}

	@Override
	public void onLocateResult(BDLocation location) {
		// animateTo runs on the calling thread; only the view-state changes below are posted to
		// the UI thread.
		LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
		animateTo(cenpt);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A location fix enables search, which initViews left disabled.
				mTopbar.getSearch_btn().setEnabled(true);
				btn_locate.setSelected(true);
			}
		});
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		pb.setVisibility(View.INVISIBLE);
		lv.setVisibility(View.VISIBLE);
		// A fresh list is assigned and the adapter notified first, so the old rows are gone
		// whatever the outcome.
		datalist = null;
		datalist = new ArrayList<POI>();
		adapter.notifyDataSetChanged();
		// On error the list stays empty and currPOI, city and SelectedPOI keep their previous
		// values. isNeedRefresh also stays set, so the next settled move retries.
		if (!result.error.equals(SearchResult.ERRORNO.NO_ERROR)) {
			ToastUtils.showShort(LocationPOIActivity.this,"网络出现问题");
		} else {
			city = result.getAddressDetail().city;
			currPOI = new POI();
			currPOI.setLocation(new LatLng(result.getLocation().latitude,result.getLocation().longitude));
			currPOI.setAddress(result.getAddress());
			List<PoiInfo> pois = result.getPoiList();
			// When the result has no POI list, currPOI and city are updated but the header text,
			// selection and refresh flag are not.
			if (pois != null) {
				for (PoiInfo poi : pois) {
					POI entity = new POI();
					entity.setId(poi.uid);
					entity.setTitle(poi.name);
					entity.setAddress(poi.address);
					entity.setLocation(poi.location);
					datalist.add(entity);
				}
				Header_address.setText(result.getAddress());
				// The marker and circle are added once, at the first loaded center; later loads
				// leave them where they were.
				if(isfirstLoad){
					addMarker();
					isfirstLoad = false;
				}
				adapter.notifyDataSetChanged();
				// Clearing the flag here is what keeps row taps from reloading the list when the
				// map moves to them.
				isNeedRefresh = false;//已经请求过了
				cleanAllSelectedItems();
				tick_fisrtitem.setVisibility(View.VISIBLE);//首先设置第一个选项呗选中
				// The header entry becomes the default choice after every load, so confirming
				// without tapping a row sends the geocoded address.
				currPOI.setTitle("");//第一项标题为空白
				SelectedPOI = currPOI;
			}
		}
	}

	//图标动画
	private void startAnim(ImageView ballon) {
		// Moves the balloon 100 px up over 800 ms. Without fillAfter the view snaps back when the
		// animation ends, giving a hop.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -100);
		anim.setDuration(800);
		ballon.startAnimation(anim);
	}






	class MyHolder {
		TextView title;
		TextView address;
		ImageView tick;

	}

	/**
	 * Adapter positions index datalist directly; the ListView header shifts them by one on screen.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public POI getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// Recycled rows reuse the MyHolder stored in their tag instead of looking the views up
			// again.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(LocationPOIActivity.this).inflate(R.layout.location_lv_item,null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.tick = (ImageView) convertView.findViewById(R.id.tick);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			POI poi = datalist.get(position);
			String title = poi.getTitle();
			String address = poi.getAddress();
			boolean isSelected = poi.isSelected;
			// A null title or address shows as an empty string, so a recycled row never keeps old
			// text.
			if (title != null) {
				holder.title.setText(title);
			} else {
				holder.title.setText("");
			}
			if (address != null) {
				holder.address.setText(address);
			} else {
				holder.address.setText("");
			}
			// The tick follows the POI's isSelected flag, which cleanAllSelectedItems and the row
			// click handler maintain.
			if(isSelected){
				holder.tick.setVisibility(View.VISIBLE);
			}else{
				holder.tick.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}


	/**
	 * 接受搜索返回的位置并更新地图
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only SEARCH_RESULT with data counts; backing out of the search screen changes nothing.
		if (requestCode == SEARCH && resultCode == LocationPOISearchActivity.SEARCH_RESULT && data != null) {
			//接受Intent中的信息
			double lat = data.getDoubleExtra("location_lat", 0);
			double lng = data.getDoubleExtra("location_lng", 0);
			LatLng latLng = new LatLng(lat, lng);
			animateTo(latLng);
			// The flag is read when the animation finishes, so the searched point gets geocoded
			// and the list reloads.
			isNeedRefresh = true;
			adapter.notifyDataSetChanged();

		}
	}
}
