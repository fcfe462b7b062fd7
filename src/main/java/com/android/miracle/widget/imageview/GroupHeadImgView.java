/*
 * Composes up to four member avatars into one off-screen bitmap and draws it clipped to a circle
 * centred in the view. A size change or any invalidate call runs init, which lays out one tile
 * rect per shown member in dsts, allocates a fresh buffer bitmap and paint, and paints each member
 * into its tile. onDraw then masks that buffer with a circle. A member without a bitmap gets a
 * name placeholder while an asynchronous load runs. A finished load stores the image under the
 * user ID and invalidates, which rebuilds the buffer, and every init rereads the members list,
 * size and the buffer fields.
 */
package com.android.miracle.widget.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.miracle.app.util.headimg.PersonHeadImgUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description :TODO(用于群聊列表头像显示的imageview，支持个人头像和群聊头像的显示)
 */
public class GroupHeadImgView extends ImageView {
	/**
	 * Upper bound on how many members are accepted and drawn; setMembersSize clamps it to at most
	 * 4, matching the four tiles initDsts can lay out.
	 */
	private int size = 4;
	private int width;// 图片宽度，像素；
	private int height;// 图片高度，像素；
	/**
	 * Copied from groupMembers.size() in init; onDraw uses it to decide whether to draw the
	 * composed buffer at all.
	 */
	private int membersSize;
	private static final int HEADIMG_SIZE = 120;
	private Bitmap headImg; // 缓沖圖片
	private Paint paint;
	private Canvas headImgCanvas; // headImg的画布
	private PorterDuffXfermode clipMode;
	/**
	 * One destination rect per tile, rebuilt by initDsts; drawBitmap indexes it by member
	 * position.
	 */
	private List<Rect> dsts = new ArrayList<Rect>();
	private Context context;

	public GroupHeadImgView(Context context) {
		super(context, null);
		this.context = context;
	}

	public GroupHeadImgView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
	}

	public GroupHeadImgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public GroupHeadImgView(Context context, List<GroupMember> groupMembers) {
		super(context, null);
		this.context = context;
		this.groupMembers = groupMembers;
	}

	/**
	 * Starts as an empty list; setGroupMembers replaces it with the caller's list itself, so
	 * clearGroupMembers and setDrawable then clear the caller's list too.
	 */
	private List<GroupMember> groupMembers = new ArrayList<GroupHeadImgView.GroupMember>();

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The size is stored before init because every tile rect and the buffer bitmap are derived
		// from width and height; with a zero size init builds nothing.
		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
		this.height = h;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (membersSize > 0) {
			// The separate layer makes SRC_IN blend only against the circle drawn into it, not
			// against whatever super.onDraw already put on the canvas.
			int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
			// 画正中央神的圆形头像
			int radius = width > height ? height / 2 : width / 2;
			// Only the alpha of this circle matters: with SRC_IN the buffer's colors are kept
			// wherever the circle is opaque. For a 100x80 view the radius is 40, a circle touching
			// top and bottom.
			paint.setColor(0xFF00FF00);
			canvas.drawCircle(width / 2, height / 2, radius, paint);
			paint.setXfermode(clipMode);
			// 画图片
			canvas.drawBitmap(headImg, 0, 0, paint);
			paint.setXfermode(null);
			canvas.restoreToCount(sc);
		}
	}

	/**
	 * 初始化群聊头像，给群成员设置头像
	 */
	private void init() {
		// The list can be null only through the List constructor. Members are laid out only once
		// the view has a size, and setImageDrawable(null) drops any drawable set by setDrawable so
		// it is not drawn under the composite.
		if (groupMembers != null) {
			membersSize = groupMembers.size();
			if (membersSize > 0 && width > 0 && height > 0) {
				setImageDrawable(null);
				// Order matters: dsts must exist before drawing, and initFields creates the
				// buffer, canvas and paint that drawGroupHeadImg and createNameHeadImg use.
				initDsts();
				initFields();
				drawGroupHeadImg();
			}
		}
	}

	/**
	 * 初始化参数,缓冲图片
	 */
	private void initFields() {
		// The previous buffer is recycled before the new one is allocated, so each init creates a
		// fresh width x height ARGB_8888 bitmap.
		if (headImg != null) {
			headImg.recycle();
		}
		headImg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		headImgCanvas = new Canvas();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clipMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	}

	/**
	 * 初始化各头像显示的位置区域 大小
	 */
	private void initDsts() {
		// Neighbouring tiles are separated by 5 px, with 3 px taken off one side and 2 px off the
		// other.
		dsts.clear();
		if (membersSize == 1) {// 一个人的情况
			// Example: 100x80 gives edge 80 and the rect (10,0,90,80).
			int edge = width > height ? height : width;
			// 居中一个区域
			int left = (width - edge) / 2;
			int top = (height - edge) / 2;
			Rect middleDst = new Rect(left, top, left + edge, top + edge);
			dsts.add(middleDst);
		} else if (membersSize == 2) {// 2个人的情况
			// Two tiles side by side, each about min(width/2, height) wide. Example: 100x100 gives
			// top 25 and rects (0,25,47,75), (52,25,100,75); 100x40 gives (10,0,47,40) and
			// (52,0,90,40).
			int leftEdge = width / 2;
			int rightEdge = height;
			if (leftEdge > rightEdge) {
				Rect leftDst = new Rect(leftEdge - rightEdge, 0, leftEdge - 3, rightEdge);
				dsts.add(leftDst);
				Rect rightDst = new Rect(leftEdge + 2, 0, leftEdge + rightEdge, rightEdge);
				dsts.add(rightDst);
			} else {
				int top = (rightEdge - leftEdge) / 2;
				Rect leftDst = new Rect(0, top, leftEdge - 3, top + leftEdge);
				dsts.add(leftDst);
				Rect rightDst = new Rect(leftEdge + 2, top, leftEdge + leftEdge, top + leftEdge);
				dsts.add(rightDst);
			}
		} else if (membersSize == 3) {// 3个人的情况
			// One tile centred on top and two below. Example: 100x100 gives (25,0,75,47) on top
			// and (0,52,47,100), (52,52,100,100) below.
			int leftEdge = width / 2;
			int rightEdge = height / 2;
			if (leftEdge > rightEdge) {
				// 中间上方一个区域
				int left = (width - rightEdge) / 2;
				Rect topMiddleDst = new Rect(left, 0, left + rightEdge, rightEdge - 3);
				dsts.add(topMiddleDst);
			} else {
				// 中间上方一个区域
				int left = (width - leftEdge) / 2;
				Rect topMiddleDst = new Rect(left, rightEdge - leftEdge, left + leftEdge,
						rightEdge - 3);
				dsts.add(topMiddleDst);
			}
			// Recomputed to the same values as above before laying out the bottom row.
			leftEdge = width / 2;
			rightEdge = height / 2;
			if (leftEdge > rightEdge) {
				// 左下方区域
				Rect leftBottomDst = new Rect(leftEdge - rightEdge, rightEdge + 2, leftEdge - 3,
						rightEdge + rightEdge);
				dsts.add(leftBottomDst);
				// 右下方区域
				Rect rightBottomDst = new Rect(leftEdge + 2, rightEdge + 2, leftEdge + rightEdge,
						rightEdge + rightEdge);
				dsts.add(rightBottomDst);
			} else {
				Rect leftBottomDst = new Rect(0, rightEdge + 2, leftEdge - 3, rightEdge + leftEdge);
				dsts.add(leftBottomDst);
				// 右下方区域
				Rect rightBottomDst = new Rect(leftEdge + 2, rightEdge + 2, leftEdge + leftEdge,
						rightEdge + leftEdge);
				dsts.add(rightBottomDst);
			}
		} else if (membersSize >= 4) {// 4个人的情况
			// More than four members still get exactly four tiles. Example: 100x100 gives
			// (0,0,47,48), (52,0,100,48), (0,53,47,100), (52,53,100,100).
			int leftEdge = width / 2;
			int rightEdge = height / 2;
			if (leftEdge > rightEdge) {
				// 左上方区域
				Rect leftTopDst = new Rect(leftEdge - rightEdge, 0, leftEdge - 3, rightEdge - 2);
				dsts.add(leftTopDst);
				// 右上方区域
				Rect rightTopDst = new Rect(leftEdge + 2, 0, leftEdge + rightEdge, rightEdge - 2);
				dsts.add(rightTopDst);
				// 左下方区域
				Rect leftBottomDst = new Rect(leftEdge - rightEdge, rightEdge + 3, leftEdge - 3,
						rightEdge + rightEdge);
				dsts.add(leftBottomDst);
				// 右下方区域
				Rect rightBottomDst = new Rect(leftEdge + 2, rightEdge + 3, leftEdge + rightEdge,
						rightEdge + rightEdge);
				dsts.add(rightBottomDst);
			} else {
				// 左上方区域
				Rect leftTopDst = new Rect(0, rightEdge - leftEdge, leftEdge - 3, rightEdge - 2);
				dsts.add(leftTopDst);
				// 右上方区域
				Rect rightTopDst = new Rect(leftEdge + 2, rightEdge - leftEdge, leftEdge + leftEdge,
						rightEdge - 2);
				dsts.add(rightTopDst);
				// 左下方区域
				Rect leftBottomDst = new Rect(0, rightEdge + 3, leftEdge - 3, rightEdge + leftEdge);
				dsts.add(leftBottomDst);
				// 右下方区域
				Rect rightBottomDst = new Rect(leftEdge + 2, rightEdge + 3, leftEdge + leftEdge,
						rightEdge + leftEdge);
				dsts.add(rightBottomDst);
			}
		}
	}

	/**
	 * Binds the canvas to the newly allocated buffer and fills it with the background color first,
	 * so the gaps between tiles show that color.
	 */
	private void drawGroupHeadImg() {
		headImgCanvas.setBitmap(headImg);
		// 先绘制背景色
		headImgCanvas.drawColor(Color.parseColor("#30000000"));
		// 将群成员的头像绘制出来
		for (int i = 0; i < groupMembers.size() && i < size; i++) {
			// Bounding i by both the list size and size keeps it below the number of rects in
			// dsts, which is min(membersSize, 4).
			GroupMember groupMember = groupMembers.get(i);
			drawBitmap(groupMember, i, headImgCanvas);
		}
	}

	/**
	 * 绘制个人头像
	 * 
	 * @param groupMember
	 * @param index
	 * @param canvas
	 */
	private void drawBitmap(GroupMember groupMember, int index, Canvas canvas) {
		// Source order: the member's own bitmap, then the cache looked up by user ID, then a name
		// placeholder. The placeholder is never stored on the member, so later inits try the cache
		// again.
		Bitmap headImg = groupMember.getUserHeadImg();
		if (headImg == null || headImg.isRecycled()) {
			headImg = ImageLoadUtils.getBitmapFromCache(null, groupMember.userID);
			if (headImg != null && !headImg.isRecycled()) {
				groupMember.setUserHeadImg(headImg);
			} else {
				groupMember.setUserHeadImg(null);
				headImg = createNameHeadImg(groupMember.getUserName());
				// Started only when no usable image exists; the placeholder is drawn now and the
				// load's completion triggers a redraw.
				loadHeadImg(groupMember);
			}
		}
		// A null source rect scales the whole bitmap into the tile, so 120 px placeholders and
		// loaded images of any size fill it.
		canvas.drawBitmap(headImg, null, dsts.get(index), null);
	}

	/**
	 * 加载成员头像，成功后以用户ID存入缓存并重绘，最多请求两次
	 * 
	 * @param groupMember
	 */
	private void loadHeadImg(final GroupMember groupMember) {
		// requestCount rises when a load starts, and failure or cancel calls postInvalidate, whose
		// init reaches this method again. A failed first attempt thus leads to one retry, after
		// which a count of 2 stops further loads until resetRequestCount.
		if (groupMember.requestCount < 2) {
			ImageLoader.getInstance().loadImage(groupMember.getUserHeadImgUrl(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					groupMember.setRequestCount(groupMember.getRequestCount() + 1);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					postInvalidate();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					try {
						// A recycled bitmap cannot be drawn, so it is looked up again in the cache
						// by URI; if that lookup returns null, nothing is stored or redrawn.
						if (loadedImage != null && loadedImage.isRecycled()) {
							loadedImage = ImageLoadUtils.getBitmapFromCache(null, imageUri);
						}
						if (loadedImage != null) {
							// Stored under the user ID, the key drawBitmap passes to
							// getBitmapFromCache; the disk entry is likewise moved from the URI
							// key to the user ID.
							synchronized (ImageLoadUtils.memoryCache) {
								ImageLoadUtils.memoryCache.put(groupMember.getUserID(), loadedImage);
							}
							DiskCache dc = ImageLoader.getInstance().getDiskCache();
							dc.remove(imageUri);
							dc.save(groupMember.getUserID(), loadedImage);
							// invalidate reruns init, which redraws the buffer with the new image.
							invalidate();
						}
					} catch (IOException e) {
						e.printStackTrace();
						// The memory cache already holds the image, so the redraw still shows it.
						invalidate();
					}

				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					postInvalidate();
				}
			});
		}
	}

	/**
	 * Uses the shared paint field, so initFields must have run first; the background color is
	 * chosen from the filtered name.
	 */
	private Bitmap createNameHeadImg(String name) {
		Bitmap nameHeadImg = Bitmap.createBitmap(HEADIMG_SIZE, HEADIMG_SIZE,
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(nameHeadImg);
		// Keeps only characters in the range U+4E00 to U+9FA5 (CJK ideographs); a name with none
		// becomes empty and only the background is drawn.
		name = name.replaceAll("[^\u4e00-\u9fa5]+", "");
		canvas.drawColor(PersonHeadImgUtils
				.getPersonHeadBackgroudColor(context, name));
		// Longer names keep their last two characters, so a three-character name shows its final
		// two.
		if (name.length() >= 2) {
			name = name.substring(name.length() - 2);
		}
		// 字体颜色
		paint.setColor(Color.WHITE);
		// These settings stay on the shared paint; onDraw resets only its color and xfermode.
		paint.setTextSize(45);
		paint.setStrokeWidth(10);
		float[] textWH = measureText(paint, name);
		// Horizontal centring: text 60 px wide gives x = (120 - 60) / 2 = 30.
		float x = (HEADIMG_SIZE - textWH[0]) / 2;
		// ascent is negative, so textWH[1] is usually negative and y lands below center. For
		// example, ascent -42 and descent 11 give y = (120 + 31) / 2 = 75.5.
		float y = (HEADIMG_SIZE - textWH[1]) / 2;
		canvas.drawText(name.toCharArray(), 0, name.length(), x, y, paint);
		return nameHeadImg;
	}

	/**
	 * Returns the text width and the sum ascent + descent, which createNameHeadImg uses for
	 * vertical placement.
	 */
	private static float[] measureText(Paint paint, String text) {
		float width = paint.measureText(text);
		float height = paint.ascent() + paint.descent();
		return new float[] { width, height };
	}

	@Override
	public synchronized void invalidate() {
		// Each invalidate rebuilds dsts and the buffer before the redraw, so member changes appear
		// only after one of these calls or a size change. The three overrides are synchronized on
		// the view, so their rebuilds don't overlap.
		init();
		super.invalidate();
	}

	@Override
	public synchronized void postInvalidate() {
		init();
		super.postInvalidate();
	}

	@Override
	public synchronized void postInvalidateDelayed(long delayMilliseconds) {
		init();
		super.postInvalidateDelayed(delayMilliseconds);
	}

	/**
	 * @Description :TODO(设置群聊成员数量，默认为4个显示在界面上
	 * @param size
	 */
	public void setMembersSize(int size) {
		// Values above 4 clamp to 4 because initDsts lays out at most four tiles; no redraw is
		// triggered.
		if (size > 4) {
			this.size = 4;
		} else {
			this.size = size;
		}
	}

	/**
	 * 
	 * @Description : 自定义群聊成员加入群聊中
	 * @param userID
	 * @param userName
	 * @param userHeadImg
	 * @param userHeadImgUrl
	 * @return
	 */
	public boolean addGroupMember(String userID, String userName, Bitmap userHeadImg, String userHeadImgUrl) {
		// Refuses members beyond size and returns false; an added member appears only after the
		// next init.
		if (groupMembers.size() < size) {
			return groupMembers.add(new GroupMember(userID, userName, userHeadImg, userHeadImgUrl));
		}
		return false;
	}

	/**
	 * 
	 * @Description : TODO(设置群聊成员集合数据)
	 * @param groupMembers
	 */
	public void setGroupMembers(List<GroupMember> groupMembers) {
		// A list longer than size is rejected with an exception instead of being truncated; the
		// list is kept by reference.
		if (groupMembers.size() <= size) {
			this.groupMembers = groupMembers;

		} else {
			throw new IndexOutOfBoundsException("集合长度超出预设的长度值，size=" + size + "，groupMember.size()="
					+ groupMembers.size());
		}
	}

	/**
	 * 
	 * @Description :TODO(清除上一次设置的群聊成员数据，方便重新设置地聊成员)
	 */
	public void clearGroupMembers() {
		// No redraw happens here; membersSize and the buffer keep their old values until init runs
		// again.
		if (groupMembers != null) {
			groupMembers.clear();
		}
	}

	/**
	 * 清空群成员并设置图片
	 * 
	 * @param drawable
	 */
	public void setDrawable(Drawable drawable) {
		// With the members cleared, the next init sets membersSize to 0, so onDraw skips the
		// composite and only the drawable shows.
		if (groupMembers != null) {
			groupMembers.clear();
		}
		setImageDrawable(drawable);
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside the list.
	 */
	public GroupMember getGroupMember(int index) {
		return groupMembers.get(index);
	}

	/**
	 * @ClassName GroupMember
	 * @Description :TODO(群聊成员信息定义，用于提供设置的个人属性信息)
	 */
	public class GroupMember {

		private String userID;
		private String userName;
		private Bitmap userHeadImg;
		private String userHeadImgUrl;
		/**
		 * Counts started load attempts; loadHeadImg stops requesting once it reaches 2.
		 */
		private int requestCount;

		public GroupMember(String userID, String userName, Bitmap userHeadImg, String userHeadImgUrl) {
			this.userID = userID;
			this.userName = userName;
			this.userHeadImg = userHeadImg;
			this.userHeadImgUrl = userHeadImgUrl;
		}

		public String getUserID() {
			return userID;
		}

		public String getUserName() {
			return userName;
		}

		public Bitmap getUserHeadImg() {
			return userHeadImg;
		}

		public String getUserHeadImgUrl() {
			return userHeadImgUrl;
		}

		public void setUserHeadImg(Bitmap userHeadImg) {
			this.userHeadImg = userHeadImg;
		}

		public int getRequestCount() {
			return requestCount;
		}

		public void setRequestCount(int requestCount) {
			this.requestCount = requestCount;
		}

		/**
		 * Lets loadHeadImg request the image up to twice more.
		 */
		public void resetRequestCount() {
			requestCount = 0;
		}

	}
}
