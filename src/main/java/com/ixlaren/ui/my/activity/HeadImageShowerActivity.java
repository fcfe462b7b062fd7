/*
 * Shows a user's head image enlarged from the spot where it was tapped, with scale-in and
 * scale-out animations. initData reads the tapped image's position, size and vertical limits from
 * the intent extras into the ScaleLocaltionImageView and starts the enter transform. The bitmap
 * comes from the image cache by user id, falls back to DrawHeadUtils by user name, and uses a
 * placeholder if neither works. Clicks are attached only after the enter transform completes. Back
 * or a click starts the exit transform once, and its completion finishes the activity.
 */
package com.ixlaren.ui.my.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.miracle.app.util.headimg.DrawHeadUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.widget.imageview.ScaleLocaltionImageView;
import com.android.miracle.widget.photoview.PhotoView;
import com.ixlaren.base.MyBaseActivity;
import com.ixlaren.memobile.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class HeadImageShowerActivity extends MyBaseActivity implements View.OnClickListener{
	public static String key_origin_Imageurl="imageUrl";
	private Bundle bundle;
	/**
	 * Screen position and size of the tapped image, read from the extras with 0 as the default.
	 */
	private int mLocationX,mLocationY;
    private int mWidth,mHeight;
    /**
     * Vertical bounds handed to the scale view as its original limits.
     */
    private int maxY,minY;
    PhotoView orginPhotoView;// 原图的View
    private RelativeLayout rootlayout;
    private Bitmap clickBitmap;
    ScaleLocaltionImageView scaleImageView = null;//转换用的view
    /**
     * Set when the exit transform starts, so a repeated back press or click cannot restart it.
     */
    protected boolean isTransOuting = false;// 正在退出动画
    

	@Override
	protected int getLayoutId() {
		return R.layout.tab_my_head_imageview_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUIView();
		initData();
		initListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		//用于关闭窗口无动画
		if (isFinishing()){
			// Zero for both resources disables the window transition, so only the view's own exit
			// animation is seen.
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void initUIView() {
		orginPhotoView=(PhotoView)getViewById(R.id.photo_image);
		rootlayout = (RelativeLayout) getViewById(R.id.roolayout);
		scaleImageView = (ScaleLocaltionImageView) findViewById(R.id.scaleimg_click);
	}

	@Override
	public void initData() {
		bundle = getIntent().getExtras();
		// Without extras there is no position or user to show, so the page closes before any
		// setup.
		if(bundle == null){
			finish();
			return;
		}
		
		mLocationX = bundle.getInt("locationX", 0);
        mLocationY = bundle.getInt("locationY", 0);
        maxY=bundle.getInt("maxY", 0);
        minY=bundle.getInt("minY", 0);
        mWidth = bundle.getInt("width", 0);
        mHeight = bundle.getInt("height", 0);
        scaleImageView.setDecorViewTop(rootlayout.getBottom());
        scaleImageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
        scaleImageView.setOriginalLimtMaxY(maxY);
        scaleImageView.setOriginalLimtminY(minY);
        scaleImageView.transformIn();//执行图片进入动画
        scaleImageView.setLayoutParams(new RelativeLayout.LayoutParams(
                                       RelativeLayout.LayoutParams.MATCH_PARENT,
                                       RelativeLayout.LayoutParams.MATCH_PARENT));
        scaleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bundle.getString(key_origin_Imageurl);
		String userId = bundle.getString("userId");
		String userName = bundle.getString("userName");
		// The cache lookup is keyed by user id. If nothing is cached, a head image is drawn from
		// the user name.
		clickBitmap= ImageLoadUtils.getBitmapFromCache(null, userId);
		if (clickBitmap==null) {
			clickBitmap= DrawHeadUtils.getUserHeadImg(this, userName, orginPhotoView);
		}
		// A recycled bitmap cannot be drawn, so it falls back to the placeholder like a missing
		// one.
		if(clickBitmap==null || clickBitmap.isRecycled()) {
			scaleImageView.setImageResource(R.drawable.empty_photo);
		}
		else {
			scaleImageView.setImageBitmap(clickBitmap);
		}

        //动画完成回调：退出动画结束时关闭页面，进入动画结束后响应点击
        scaleImageView.setOnTransformListener(new ScaleLocaltionImageView.TransformListener() {
            @Override
            public void onTransformComplete(int mode) {
                if (mode == ScaleLocaltionImageView.STATE_TRANSFORM_OUT) {
                    finish();
                } else if (mode == ScaleLocaltionImageView.STATE_TRANSFORM_IN) {
                    // The listener is attached only after the enter animation ends, so a tap
                    // during it cannot start the exit early.
                    scaleImageView.setOnClickListener(HeadImageShowerActivity.this);
                }
            }
        });
		
	}

    @Override
    public void initListener() {
        scaleImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
		
	}	
	
    //图片加载完成后隐藏转换用的view，显示原图
    ImageLoadingListener clickImageLoadlistener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap loadedImage) {

            scaleImageView.setVisibility(View.INVISIBLE);
            orginPhotoView.setVisibility(View.VISIBLE);

        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };
	
	@Override
	public void getBroadcastReceiverMessage(String type, Object extrData) {
	}


	@Override
	public void onBackPressed() {
        // The flag makes the exit animation start only once. super is never called, so the page
        // closes only when the exit transform reports STATE_TRANSFORM_OUT.
        if (!isTransOuting) {
            scaleImageView.transformOut();
            isTransOuting = true;
        }
	}
	@Override
	public void onClick(View v) {
		// Uses the same guard as onBackPressed, so the exit transform starts at most once.
		if (v == scaleImageView) {
            if (!isTransOuting) {
                scaleImageView.transformOut();
                isTransOuting = true ;
            }
        }
	}
}
