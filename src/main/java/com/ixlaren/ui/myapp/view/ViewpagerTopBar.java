/*
 * An auto-scrolling image carousel with a title and indicator dots. Images come from
 * ClientConfigInfo.getAppCenterImgs as resource ids and are decoded into bitmaps in vpData. With
 * more than one image the adapter reports Integer.MAX_VALUE pages and maps each position onto an
 * image by modulo, starting near the middle so the user can swipe either way. A single-thread
 * scheduler advances one page every gapTime seconds through a post to the UI thread; touching the
 * pager pauses it, and detaching stops it. The dot for the current image is disabled to mark it,
 * and setDatas and addDatas rebuild pages and dots through reInit.
 */
package com.ixlaren.ui.myapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.util.ClientConfigInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ViewpagerTopBar extends RelativeLayout{
	private Context						context;
	private TextView					topbarTV;
	private ViewPager 					topbarVP;
	private LinearLayout 				topbarLL;
	private List<Bitmap>				vpData;
	/**
	 * Seconds, used as both the initial delay and the period of the scheduler.
	 */
	private long						gapTime		= 5;
	/**
	 * null means the carousel is not auto-playing; vpPlay and vpStop use this as their state.
	 */
	private ScheduledExecutorService	service		= null;

	private int[] imgs;
	
	/**
	 * 初始化图片信息
	 */
	private void initData(){
		// Must run before initView, which decodes each id in imgs as a drawable resource.
		imgs = ClientConfigInfo.getAppCenterImgs(context);
	}
	
	public ViewpagerTopBar(Context context) {
		this(context, null);
	}

	public ViewpagerTopBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ViewpagerTopBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initData();
		initView();
		initListener();
		// Autoplay starts here and vpPlay runs again in onAttachedToWindow; that second call does
		// nothing while service is still set.
		vpPlay();
	}

	private void initView() {
		View view = View.inflate(context, R.layout.viewpager_topbar_view, this);
		topbarTV = (TextView) view.findViewById(R.id.topbar_title);
		topbarVP = (ViewPager) view.findViewById(R.id.topbar_image);
		topbarLL = (LinearLayout) view.findViewById(R.id.topbar_image_indicator);
		topbarTV.getPaint().setShadowLayer(5f, 2, 2, Color.BLACK);
		
		vpData = new ArrayList<Bitmap>();
		for (int img : this.imgs) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), img);
			vpData.add(bm);
		}
		
		vpAdapter = new MPageAdapter();
		topbarVP.setAdapter(vpAdapter);
		
		// Picks a middle page that maps to image 0: half of Integer.MAX_VALUE is 1073741823; with
		// 3 images 1073741823 % 3 is 0, so the pager starts at 1073741823; with 2 images it starts
		// at 1073741822.
		topbarVP.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % vpData.size());
		setTopbarLL();
	}

	private void initListener() {
		topbarVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// With zero or one image no dots were created, so there is nothing to update.
				if (vpData.size() <= 1)
					return;

				for (int i = 0; i < topbarLL.getChildCount(); i++) {
					topbarLL.getChildAt(i).setEnabled(true);
				}

				// Example: with 3 images, page 1073741824 lights dot 1.
				topbarLL.getChildAt(position % vpData.size()).setEnabled(false);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

		topbarVP.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the ViewPager still receive the touch, so swiping works
				// while autoplay is paused and it resumes on release or cancel.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					vpStop();
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					vpPlay();
				}

				return false;
			}
		});

		topbarTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getWidth();
			}
		});
	}

	@Override
	protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Posting defers the change until after the current layout pass; the title gets half the
		// bar's width, for example 360 pixels when w is 720.
		post(new Runnable() {
			@Override
			public void run() {
				LayoutParams params = (android.widget.RelativeLayout.LayoutParams) topbarTV.getLayoutParams();
				params.width = w / 2;
				topbarTV.setLayoutParams(params);
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		vpPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The scheduler is stopped before the view detaches, so no more page steps are queued for
		// it.
		vpStop();
		super.onDetachedFromWindow();
	}

	public void vpPlay() {
		// Only one scheduler runs at a time, and none is started for zero or one image.
		if (service == null && vpData.size() > 1) {
			service = Executors.newSingleThreadScheduledExecutor();
			service.scheduleAtFixedRate(new Runnable() {

				@Override
				public void run() {
					// 切换页面需要在UI线程中执行
					topbarVP.post(new Runnable() {
						@Override
						public void run() {
							if (topbarVP == null) {
								vpStop();
								return;
							}
							
							// Moves one page forward with a smooth scroll; with the huge page
							// count it never reaches the end in practice.
							topbarVP.setCurrentItem(topbarVP.getCurrentItem() + 1, true);
						}
					});
				}
			}, gapTime, gapTime, TimeUnit.SECONDS);
		}
	}

	public void vpStop() {
		if (service != null) {
			// shutdown stops further runs, though a step already posted may still run once;
			// clearing the field lets vpPlay start a new scheduler.
			service.shutdown();
			service = null;
		}
	}

	private void setTopbarLL() {
		if (vpData.size() > 1) {
			for (int i = 0; i < vpData.size(); i++) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				iv.setImageResource(R.drawable.topbar_vp_indicator);
				iv.setAlpha(0.5f);

				// Each dot is 15 by 15 pixels with a 15 pixel gap to its right.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
				params.rightMargin = 15;
				topbarLL.addView(iv, params);
			}

			// The dot for the current page is disabled to mark it as current.
			topbarLL.getChildAt(topbarVP.getCurrentItem() % vpData.size()).setEnabled(false);
		}
	}

	/**
	 * 重新初始化<br>
	 *  进行图标的重新加入<br>
     * 开始启动计时器
	 */
	private void reInit() {
		vpStop();
		// Old dots are removed first; setTopbarLL adds a full new set, so skipping this would
		// duplicate them.
		topbarLL.removeAllViews();
		vpAdapter.notifyDataSetChanged();
		// The start position is only recomputed for a non-empty list, since the modulo needs a
		// size above zero.
		if (!vpData.isEmpty()) {
			topbarVP.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % vpData.size());
		}
		setTopbarLL();
		vpPlay();
	}

	private class MPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// null gives 0 pages, zero or one image gives that many, and two or more give
			// Integer.MAX_VALUE so the pager appears endless.
			return vpData == null ? 0 : vpData.size() <= 1 ? vpData.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// The page position is reduced by modulo to an index into vpData.
			iv.setImageBitmap(vpData.get(position % vpData.size()));
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after the pages were built
					// still receives clicks.
					if (listener != null) {
						listener.onItemClick(v);
					}
				}
			});
			
			container.addView(iv);

			return iv;
		}

	}

	public void setTitle(String title) {
		topbarTV.setText(title);
	}

	public void addDatas(List<Bitmap> data) {
		vpData.addAll(data);
		reInit();
	}

	public void setDatas(List<Bitmap> data) {
		// The caller's list is kept as it is, so a later addDatas appends into that same list.
		this.vpData = data;
		reInit();
	}

	private MPageAdapter		vpAdapter;
	private OnItemClickListener	listener;

	public void setGapTime(long gapTime) {
		// Restarting the scheduler makes the new period take effect, since a running schedule
		// keeps its old rate.
		this.gapTime = gapTime;
		vpStop();
		vpPlay();
	}

	public interface OnItemClickListener {
		public void onItemClick(View item);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

}
