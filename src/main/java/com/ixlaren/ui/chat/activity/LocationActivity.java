/*
 * Shows a map screen in one of two modes chosen by intent extras: either it places a marker and
 * label at a passed-in point and address, or it runs the location client and follows the device's
 * own position. onCreate sets things up in a fixed order: read extras, build views, wire buttons,
 * configure the map, then start locating. Each fix from the location listener is stored in the
 * location field, and the send button returns it to the caller. The screen on/off receiver and the
 * location client are started in onCreate and released in onDestroy.
 */
package com.ixlaren.ui.chat.activity;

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
 * 发送位置和查看位置的界面 发送位置的时候发送的是经纬度和详细地址
 */

public class LocationActivity extends Activity {
    /** 是否显示传入的位置（为true时不进行定位） */
    public static final String ISSETLOCATIONT = "isSetlocationt";
    public static final String LOCATIONNAME = "locationName";
    public static final String ADDRESS = "address";
    public static final String LONGITUDE = "longitude";
    public static final String LATITUDE = "latitude";
    /**
     * Coordinates and address passed in by the caller; they are only used in display mode. A
     * missing extra leaves them at 0.0 or null.
     */
    private double longitude;
    private double latitude;
    private TopNavigationBarView mTopbar;

    private MapView mMapView;
    private String address;
    private String locationName;
    private TextView addressText;
    private LocationClient locationClient;
    private BaiduMap baiduMap;
    private MapStatusUpdate mapStatusUpdate;
    private OverlayOptions markOptions;
    /**
     * True means display mode: no device location is requested and the send button is hidden.
     */
    private boolean isSetlocationt;
    private ScreenReceiver screenReceiver;
    private Button myLocation;

    private BitmapDescriptor bitmap;

    private InfoWindow infoWindow;// 点击对话框

    private BaiduMap.OnMapLoadedCallback loadedCallback = new BaiduMap.OnMapLoadedCallback() {

        /** 地图加载完毕后可以获取Proj对象后续操作 */
        @Override
        public void onMapLoaded() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK must be initialized before setContentView inflates a layout that contains a
        // MapView.
        SDKInitializer.initialize(getApplicationContext());
        //注册锁屏广播监听器
        registerScreenBoradcastReceiver();
        setContentView(R.layout.location_activity);
        // initData has to run before initView, because initView reads locationName and
        // isSetlocationt. initLocationUtils needs mMapView from initView, and startLocation needs
        // baiduMap and bitmap from initLocationUtils.
        initData();
        initView();
        initListener();
        initLocationUtils();
        startLocation();
    }

    private void initView() {
        mTopbar = (TopNavigationBarView) findViewById(R.id.topbar_location);
        // The title comes from the passed locationName, or the default set in initData.
        mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow, 0, locationName, getResources().getString(R.string.send), 0, 0);

        myLocation = (Button) findViewById(R.id.request);
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showScaleControl(true);
        mMapView.showZoomControls(true);
        // The address label is built in code rather than inflated, because it is handed to an
        // InfoWindow as its content view.
        addressText = new TextView(LocationActivity.this);
        addressText.setPadding(30, 20, 30, 50);
        addressText.setTextColor(Color.WHITE);
        addressText.setBackgroundResource(R.drawable.tab_message_location_tips);
        if (isSetlocationt) {
            mTopbar.getRight_btn().setVisibility(View.INVISIBLE);
        } else {
            mTopbar.getRight_btn().setVisibility(View.VISIBLE);
        }
    }

    public void initListener() {
        mTopbar.getRight_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a fix the listener has already received can be sent, and its address string
                // must not be blank. Otherwise the same failure toast is shown whether there is no
                // fix at all or only no address.
                if (location != null) {
                    double mLongitude = location.getLongitude();
                    double mLatitude = location.getLatitude();
                    String mAdress = location.getAddrStr();
                    if (!StringUtils.isBlank(mAdress)) {
                        final Intent mIntent = new Intent();
                        // These literal keys match the LONGITUDE, LATITUDE and ADDRESS constants.
                        mIntent.putExtra("longitude", mLongitude);
                        mIntent.putExtra("latitude", mLatitude);
                        mIntent.putExtra("address", mAdress);
                        setResult(2222, mIntent);
                        finish();
                    } else {
                        ToastUtils.show(LocationActivity.this, "定位失败，所以无法发送我的位置信息！");
                    }
                } else {
                    ToastUtils.show(LocationActivity.this, "定位失败，所以无法发送我的位置信息！");
                }
            }
        });

        mTopbar.getLeft_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        myLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In display mode the button recentres on the passed point and calls addOverlay
                // again. In own-location mode it restarts the location client.
                if (isSetlocationt) {
                    locationByPoint();
                } else {
                    location();
                }
            }
        });
    }

    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras at all, the screen falls back to own-location mode with the default
        // title.
        if (bundle != null) {
            isSetlocationt = bundle.getBoolean(LocationActivity.ISSETLOCATIONT, false);
            address = bundle.getString(LocationActivity.ADDRESS);
            locationName = bundle.getString(LocationActivity.LOCATIONNAME);
            // A default of 0 means "not supplied"; startLocation relies on this.
            longitude = bundle.getDouble(LocationActivity.LONGITUDE, 0);
            latitude = bundle.getDouble(LocationActivity.LATITUDE, 0);
        }
        if (StringUtils.isBlank(locationName)) {
            locationName = "我的位置";
        }
    }

    private void initLocationUtils() {

        // The marker icon is loaded once here and reused by every locationByPoint call.
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.tab_message_location_sendtocar_balloon);
        baiduMap = mMapView.getMap();

        // 设置地图类型 (普通图)
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // 开启实时路况
        baiduMap.setTrafficEnabled(true);

        // 设置地图缩放范围
        baiduMap.setMaxAndMinZoomLevel(18.0F, 10.0F);

        // 是否显示3D视图
        baiduMap.setBuildingsEnabled(true);

        // 地图加载完毕后客户可以获取Proj对象后续操作
        baiduMap.setOnMapLoadedCallback(loadedCallback);
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        if (isSetlocationt) {
            if (StringUtils.isBlank(address)) {
                Toast.makeText(this, "地址为空，无法定位", Toast.LENGTH_SHORT).show();
            } else {
                // A coordinate exactly equal to 0 counts as missing. For example, latitude 0 with
                // longitude 116 shows the "coordinates empty" toast, and no marker is drawn.
                if (longitude != 0 && latitude != 0) {
                    locationByPoint();
                } else {
                    Toast.makeText(this, "坐标为空，无法定位", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            location();
        }
    }

    /**
     * 按传入的经纬度和地址在地图上显示位置
     */
    private void locationByPoint() {
        addressText.setText(address);
        // LatLng takes latitude first, then longitude.
        LatLng latlng = new LatLng(latitude, longitude);
        markOptions = new MarkerOptions().draggable(true).icon(bitmap).position(latlng).title(address);
        mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latlng, 20.0f);
        baiduMap.animateMapStatus(mapStatusUpdate);

        baiduMap.addOverlay(markOptions);

        // The -40 y offset places the label above the marker point.
        infoWindow = new InfoWindow(addressText, latlng, -40);// 显示信息

        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * 定位当前位置
     */
    private void location() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Prefers GPS, waits up to 60000 ms for a GPS fix, and returns bd09ll coordinates with
        // address details. Because the scan span is 30000 ms, the listener is called again about
        // every 30 seconds while the client runs.
        option.setPriority(LocationClientOption.GpsFirst); // 设置定位优先级为gps优先

        // 可选，设置定位结果包含地址信息
        option.setAddrType("all");

        // 定位网络/gps联合模式下，gps定位的超时时间，单位毫秒
        option.setTimeOut(60000);

        // 设置返回结果类型
        option.setCoorType("bd09ll");

        // 设置发起定位请求的间隔，单位ms
        option.setScanSpan(30000);

        // 不启用缓存
        option.disableCache(true);

        // Each call stops any earlier client, then creates and starts a new one kept in the field.
        stopLocation();
        // The old client is stopped but not unregistered. The new client gets the same listener.
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(locationListener);
        locationClient.setLocOption(option);
        locationClient.start();

    }

    private BDLocation location;
    /**
     * This flag stays false for the rest of the activity's life after the first fix, so only that
     * first fix moves the camera. Later fixes, including those after the button restarts locating,
     * only update the location data and the label.
     */
    boolean isFirstLoc = true;

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                // Stored so the send button can read the latest fix.
                LocationActivity.this.location = bdLocation;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

                if (location == null || mMapView == null) {
                    return;

                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);
                if (isFirstLoc) {
                    isFirstLoc = false;
                    MapStatusUpdate status = MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(),
                            location.getLongitude()), 20.0f);
                    baiduMap.animateMapStatus(status);
                }

                // The label is rebuilt on every fix, so it follows the most recent address.
                addressText.setText(location.getAddrStr());
                infoWindow = new InfoWindow(addressText, ll, -40);// 显示信息

                baiduMap.showInfoWindow(infoWindow);

            } else {
                Toast.makeText(LocationActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive the activity's lifecycle calls to pause, resume and free its
        // rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

        // 停止定位
        stopLocation();

        //注销屏幕广播接收器
        unRegisterScreenBoradcastReceiver();
    }

    private void stopLocation() {
        // Stops only a client that is running; the object itself stays in the field.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    //注册锁屏广播监听器
    private void registerScreenBoradcastReceiver() {
        // The receiver instance is created at most once.
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
        }
        IntentFilter screenBoFilter = new IntentFilter();
        screenBoFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenBoFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, screenBoFilter);
        // The activity is also added to the app's ActivityManager here, alongside the receiver
        // registration.
        ActivityManager.getActivityManager().addActivity(LocationActivity.this);
    }

    //注销屏幕广播接收器
    private void unRegisterScreenBoradcastReceiver() {
        if (screenReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so this must stay
            // paired with the registration in onCreate.
            unregisterReceiver(screenReceiver);
        }
    }
}
