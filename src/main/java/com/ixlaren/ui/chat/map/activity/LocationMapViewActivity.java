/*
 * Shows a map in one of two modes, chosen by intent extras: it either marks a supplied point with
 * its address, or tracks the device's position and can send it back to the caller. onCreate runs
 * its steps in a fixed order because each step reads state set by the one before. initData fills
 * the mode flag and coordinates, initView reads them, and initLocationUtils needs the inflated
 * MapView. The location listener stores each fix in the shared location field. The send button
 * reads that field and returns longitude, latitude and address with result code 2222.
 */
package com.ixlaren.ui.chat.map.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixlaren.memobile.R;
import com.ixlaren.receiver.ScreenReceiver;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.ActivityManager;

/**
 * @ClassName: LocationMapViewActivity
 * @Description: 加载地图位置界面
 */
public class LocationMapViewActivity extends Activity {

    public static final String ISSETLOCATIONT = "isSetlocationt";

    public static final String LONGITUDE = "longitude";

    public static final String LATITUDE = "latitude";

    public static final String ADDRESS = "address";

    public static final String LOCATIONNAME = "locationName";

    /**
     * Mode flag read from extras; true means show the supplied point. It decides which branch
     * startLocation takes, what the request button does and whether the send button is visible.
     */
    private boolean isSetlocationt;

    /**
     * Defaults to 0 when the extra is absent; startLocation treats a 0 in either coordinate as
     * missing.
     */
    private double longitude;

    private double latitude;

    private String address;

    private String locationName;

    /**
     * 百度地图类
     */
    private BaiduMap baiduMap;

    /**
     * 地图视图组件
     */
    private MapView mMapView;

    private TopNavigationBarView mTopbar;

    /**
     * Marker icon, loaded in initLocationUtils; locationByPoint needs it to be set first.
     */
    private BitmapDescriptor bitmap;

    private OverlayOptions markOptions;

    private LocationClient locationClient;

    private MapStatusUpdate mapStatusUpdate;

    /**
     * Created in code rather than the layout and reused as the content of every info window, so
     * each fix or point only replaces its text.
     */
    private TextView addressText;

    private InfoWindow infoWindow;

    private Button myLocation;

    /**
     * 当前位置信息
     **/
    private BDLocation location;

    private ScreenReceiver screenReceiver;

    /**
     * Registered with the map in initLocationUtils but does nothing when loading finishes.
     */
    private BaiduMap.OnMapLoadedCallback loadedCallback = new BaiduMap.OnMapLoadedCallback() {

        @Override
        public void onMapLoaded() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK has to be initialized before setContentView inflates a layout containing a
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        registerScreenBoradcastReceiver();
        setContentView(R.layout.location_activity);
        initData();
        initView();
        initListener();
        initLocationUtils();
        startLocation();
    }

    private void initView() {
        mTopbar = (TopNavigationBarView) findViewById(R.id.topbar_location);
        // The title comes from locationName, which initData defaults when blank, so initData must
        // run first.
        mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, locationName, getResources().getString(R.string.send), 0, 0);
        myLocation = (Button) findViewById(R.id.request);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(true);
        addressText = new TextView(this);
        addressText.setPadding(30, 20, 30, 50);
        addressText.setTextColor(Color.WHITE);
        addressText.setBackgroundResource(R.drawable.tab_message_location_tips);
        // In point-display mode there is nothing to send, so the send button is hidden but still
        // takes up its space.
        if (isSetlocationt) {
            mTopbar.getRight_btn().setVisibility(View.INVISIBLE);
        } else {
            mTopbar.getRight_btn().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 事件监听
     */
    public void initListener() {
        // Sends only when a fix has arrived and it carries a non-blank address. A fix without an
        // address, or no fix yet, shows the same failure toast.
        mTopbar.getRight_btn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (location != null) {
                    double mLongitude = location.getLongitude();
                    double mLatitude = location.getLatitude();
                    String mAdress = location.getAddrStr();
                    if (!StringUtils.isBlank(mAdress)) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra(LONGITUDE, mLongitude);
                        mIntent.putExtra(LATITUDE, mLatitude);
                        mIntent.putExtra(ADDRESS, mAdress);
                        // The caller must check result code 2222 to read these extras.
                        setResult(2222, mIntent);
                        finish();
                    } else {
                        ToastUtils.show(LocationMapViewActivity.this, "定位失败，所以无法发送我的位置信息！");
                    }
                } else {
                    ToastUtils.show(LocationMapViewActivity.this, "定位失败，所以无法发送我的位置信息！");
                }
            }
        });
        mTopbar.getLeft_btn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Re-centres by mode: redraws the supplied point, or restarts the location client
                // so a new first fix can arrive.
                if (isSetlocationt) {
                    locationByPoint();
                } else {
                    location();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Without extras the fields keep their defaults of false, 0 and null, which selects
        // device-location mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isSetlocationt = bundle.getBoolean(ISSETLOCATIONT, false);
            address = bundle.getString(ADDRESS);
            locationName = bundle.getString(LOCATIONNAME);
            longitude = bundle.getDouble(LONGITUDE, 0);
            latitude = bundle.getDouble(LATITUDE, 0);
        }
        if (StringUtils.isBlank(locationName)) {
            locationName = "我的位置";
        }
    }

    private void initLocationUtils() {
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.poi_still_location);
        baiduMap = mMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);//设置普通地图
        baiduMap.setTrafficEnabled(true);//打开实时路况检测
        // Limits zoom to levels 10 through 18.
        baiduMap.setMaxAndMinZoomLevel(18, 10);//设置缩放级别
        baiduMap.setBuildingsEnabled(true);//建筑的3D显示效果
        baiduMap.setOnMapLoadedCallback(loadedCallback);
    }

    private void startLocation() {
        // The address is checked before the coordinates, so a blank address fails even with valid
        // coordinates. For example, latitude 0 with longitude 116 passes the address check but
        // still shows the missing-coordinates toast.
        if (isSetlocationt) {
            if (StringUtils.isBlank(address)) {
                Toast.makeText(LocationMapViewActivity.this, "地址为空，无法定位", Toast.LENGTH_SHORT).show();
            } else if (longitude != 0 && latitude != 0) {
                locationByPoint();//点定位
            } else {
                Toast.makeText(LocationMapViewActivity.this, "坐标为空，无法定位", Toast.LENGTH_SHORT).show();
            }
        } else {
            location();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs for every finish call, including the back and send handlers, so each exit uses the
        // same slide animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void locationByPoint() {
        addressText.setText(address);
        LatLng latLng = new LatLng(latitude, longitude);
        // Each call adds a new overlay to the map.
        markOptions = new MarkerOptions().draggable(true).icon(bitmap).position(latLng).title(address);
        mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 20);
        baiduMap.animateMapStatus(mapStatusUpdate);
        baiduMap.addOverlay(markOptions);//添加点标
        // The negative y offset of 40 lifts the address bubble above the marked point.
        infoWindow = new InfoWindow(addressText, latLng, -40);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Stops any running client and then builds a fresh one, so repeated presses of the request
     * button leave only one client reporting.
     */
    private void location() {
        // 停止之前启动的定位客户端
        stopLocation();
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setPriority(1); // 设置优先级
        option.setAddrType("all"); // 设置地址信息，仅设置为“all”时有地址信息
        // Timeout is 60000 ms, and a scan span of 30000 ms asks for a new fix about every 30
        // seconds until stopLocation.
        option.setTimeOut(60000);
        // The bd09ll coordinate type matches the map's own coordinates, so fixes can be drawn
        // directly.
        option.setCoorType("bd09ll");
        option.setScanSpan(30000); // 设置发起定位请求的间隔时间
        option.disableCache(true);
        locationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        locationClient.registerLocationListener(locationListener);//注册监听函数
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * @Description: 定位侦听器
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Keeps the latest non-null fix for the send button; a null fix leaves the previous
            // one in place.
            if (bdLocation != null) {
                location = bdLocation;
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                if (location != null && mMapView != null) {
                    //定位数据
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())//设置定位数据的精度信息，单位：米
                            .direction(100).latitude(location.getLatitude())//设置定位数据的纬度
                            .longitude(location.getLongitude())//设置定位数据的经度
                            .build();
                    baiduMap.setMyLocationData(locData);//设置定位数据
                    // 第一次定位时，将地图位置移动到当前位置
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 20);
                        baiduMap.animateMapStatus(u);
                    }
                    // Refreshes the shared bubble text and re-shows it at the new fix.
                    addressText.setText(location.getAddrStr());
                    infoWindow = new InfoWindow(addressText, latLng, -40);
                    baiduMap.showInfoWindow(infoWindow);
                }
            } else {
                Toast.makeText(LocationMapViewActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView needs the activity's lifecycle calls forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops periodic fixes and removes the screen receiver registered in onCreate.
        super.onDestroy();
        mMapView.onDestroy();
        stopLocation();
        unRegisterScreenBoradcastReceiver();
    }

    /**
     * Cleared after the first fix and never set again, so later location calls do not move the
     * camera.
     */
    boolean isFirstLoc = true;//第一次进入首先将地图位置移动到当前的位置

    private void stopLocation() {
        // Stops the client only if it exists and is running, so it is safe to call before the
        // first location call.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * Runs on every onCreate. Besides listening for screen on and off, it adds this activity to
     * the shared activity list.
     */
    private void registerScreenBoradcastReceiver() {
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
        ActivityManager.getActivityManager().addActivity(this);
    }

    private void unRegisterScreenBoradcastReceiver() {
        // Unregisters only when a receiver was created; onCreate always creates one before this
        // can run.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }
}
