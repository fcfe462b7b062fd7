/*
 * Shows a horizontal, scrollable strip of member avatars and keeps the newest member in view.
 * MyLayoutManager measures every item and, when their summed width would overflow the parent, caps
 * the strip's width and records that cap in atMostwidthSize. After each layout, onLayout compares
 * the adapter's item count with the count from the previous layout and, when it grew, calls
 * changeCurrentView to scroll so the last item fits inside that cap. GalleryAdapter binds each
 * item as a MemberBean and routes taps to an item-click listener, to click-to-delete, and to an
 * extra callback.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.widget.imageview.CircleImageView;
import com.app.coreutillib.R;
import com.ixlaren.util.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class MemberGalleryView<T> extends RecyclerView {
	// 上次第一个可见元素
	private View mCurrentView;
	private Context context;
	/**
	 * The same list object is handed to the adapter, and setDatas replaces it by reference, so
	 * click-to-delete removes entries from the caller's own list.
	 */
	private List<T> mDatas = new ArrayList<T>();
	private int MarginRightwidth;// 当然ITem的margin
	/**
	 * Set only by MyLayoutManager when items overflow; while it stays 0, changeCurrentView does
	 * not scroll. Nothing here sets it back to 0.
	 */
	public int atMostwidthSize; // 总的最大宽度
	/**
	 * Adapter item count seen at the previous layout, used to detect added data.
	 */
	private int itemCount = 0;
	MemberGalleryView<T>.GalleryAdapter mAdapter;
	private int itemWith;
	/**
	 * Stays true until a layout pass has a first child, so a scroll request is not lost while the
	 * strip is empty.
	 */
	private boolean torefresh = false;// 数据刷新

	public void setOnItemScrollChangeListener(OnItemScrollChangeListener mItemScrollChangeListener) {
		this.mItemScrollChangeListener = mItemScrollChangeListener;
	}

	public void setOnItemViewClickback(CallbackInterface onItemViewClickback) {
		OnItemViewClickback = onItemViewClickback;
	}

	/**
	 * Narrows RecyclerView.getAdapter to GalleryAdapter so callers reach its setters without
	 * casting.
	 */
	public com.ixlaren.ui.contacts.view.MemberGalleryView<T>.GalleryAdapter getAdapter() {
		return mAdapter;
	}

	public MemberGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// RecyclerView calls its own onScrolled/onScrollStateChanged, overridden below.
		initUI(context);
	}

	private OnItemScrollChangeListener mItemScrollChangeListener;
	private CallbackInterface OnItemViewClickback;

	private void initUI(Context context) {
		this.context=context;
		// 布局管理器
		MemberGalleryView<T>.MyLayoutManager linearLayoutManager = new MyLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 水平
		this.setLayoutManager(linearLayoutManager);
		mAdapter = new GalleryAdapter(this, mDatas);
		setAdapter(mAdapter);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The first child is the leftmost on-screen item, not necessarily adapter position 0 once
		// the strip has scrolled.
		mCurrentView = getChildAt(0);
		if (mItemScrollChangeListener != null) {
			mItemScrollChangeListener.onChange(mCurrentView, getChildPosition(mCurrentView));
		}
		int adapterChildCount = getAdapter().getItemCount();
		// Only growth requests a scroll; when items are removed the count is just updated.
		if (itemCount != adapterChildCount) {// 新加的数据
			if (adapterChildCount > itemCount) {
				torefresh = true;
			}
		}
		itemCount = adapterChildCount;// 循环表示的数据
		if (torefresh && mCurrentView != null) {
			torefresh = false;
			// Passing count - 1 means size counts the items before the last one.
			changeCurrentView(adapterChildCount - 1);
		}
	}

	/**
	 * 最大的Margin值
	 * 
	 * @param width
	 */
	public void setMarginRight(int width) {
		MarginRightwidth = width;
	}

	/** 控制移动位置 */
	public void changeCurrentView(int size) {/* 当前ITem的个数,应该在最后 */
		// Every item is taken to be as wide as the first visible child, so mCurrentView must be
		// non-null here.
		itemWith = mCurrentView.getWidth();
		if (atMostwidthSize != 0) {
			// Space left after all items but the last; when at least one item width remains, the
			// last item still fits and nothing scrolls.
			int paddingRight = atMostwidthSize - itemWith * size;
			if (paddingRight < 0) {
				paddingRight = 0;
			}
			int scrollX = itemWith + paddingRight;
			if (paddingRight >= itemWith) {// 不动
				scrollX = 0;
			} else if (paddingRight < itemWith) {
				// Rounds the overflow up to whole items. Example: item width 100, cap 350, size 4
				// gives paddingRight 0, overflow 500 - 350 = 150, 150 / 100 = 1 with remainder 50,
				// so 2 items and scrollX 200; with size 2, paddingRight is 150 ≥ 100 and scrollX
				// stays 0.
				int scrollSize = (itemWith * (size + 1) - atMostwidthSize) / itemWith;
				int leftWith = (itemWith * (size + 1) - atMostwidthSize) % itemWith;
				if (leftWith > 0) {
					scrollSize++;
				}
				scrollX = itemWith * scrollSize;
			}
			// A relative scroll, added to the current offset.
			scrollBy(scrollX, 0);
		}
	}

	@Override
	public void onScrollStateChanged(int newState) {

	}

	@Override
	public void onScrolled(int dx, int dy) {
		View newView = getChildAt(0);
		{
			if (mItemScrollChangeListener != null) {
				// Reports only when the leftmost child actually changes, so scrolling within one
				// item sends no events.
				if (newView != null && newView != mCurrentView) {
					mCurrentView = newView;
					mItemScrollChangeListener.onChange(mCurrentView, getChildPosition(mCurrentView));
				}
			}
		}
	}

	public static interface OnItemScrollChangeListener {
		void onChange(View view, int position);
	}

	public void setDatas(List<T> datas) {
		mDatas = datas;
		mAdapter.setDatas(mDatas);
	}

	/**
	 * 设置是否点击删除
	 * 
	 * @param isdelete
	 */
	public void setClickDelete(boolean isdelete) {
		mAdapter.setClickDelate(isdelete);
	}

	public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
		mAdapter.setOnItemClickLitener(onItemClickLitener);

	}

	/**
	 * 测量
	 */
	public class MyLayoutManager extends LinearLayoutManager {
		boolean isWrapContent = true;
		private int[] mMeasuredDimension = new int[2];
		int oldWidth;

		public MyLayoutManager(Context context) {
			super(context);
		}

		// onMeasure below measures every item itself; with the support library's auto-measure it
		// ran before the item count was updated and asked for items not yet counted.
		@Override
		public boolean isAutoMeasureEnabled() {
			return false;
		}

		@Override
		public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
			final int widthMode = MeasureSpec.getMode(widthSpec);
			final int heightMode = MeasureSpec.getMode(heightSpec);
			final int widthSize = MeasureSpec.getSize(widthSpec);
			final int heightSize = MeasureSpec.getSize(heightSpec);
			int width = 0;
			int height = 0;
			// Every adapter item is measured on each pass with unspecified specs, so each item
			// reports its own size.
			for (int i = 0; i < getItemCount(); i++) {
				measureScrapChild(recycler, i, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), mMeasuredDimension);

				// Horizontal sums widths and takes the height from item 0; vertical does the
				// reverse.
				if (getOrientation() == HORIZONTAL) {
					width = width + mMeasuredDimension[0];
					if (i == 0) {
						height = mMeasuredDimension[1];
					}
				} else {
					height = height + mMeasuredDimension[1];
					if (i == 0) {
						width = mMeasuredDimension[0];
					}
				}
			}
			// EXACTLY has no break, so an exact width also goes through the overflow check below
			// and may be reduced.
			switch (widthMode) {
			case MeasureSpec.EXACTLY:
				width = widthSize;
			case MeasureSpec.AT_MOST:
				// Overflow when the items alone reach the available width, or the items plus the
				// right margin pass it.
				if (width >= widthSize || ((MarginRightwidth + width) > widthSize)) {// 超出可用宽度
					// Leaves 100 pixels plus the right margin free. Example: available 1080 and
					// margin 80 give width 900, which also becomes atMostwidthSize.
					width = widthSize - (100 + MarginRightwidth);
					atMostwidthSize = width;
				}
			}
			// Otherwise the height stays at the first item's measured height.
			switch (heightMode) {
			case MeasureSpec.EXACTLY:
				height = heightSize;
				break;
			}
			oldWidth = width;
			setMeasuredDimension(width, height);
		}

		public void setChange(boolean isWrapContent) {
			this.isWrapContent = isWrapContent;
		}

		/**
		 * 方法:根据设置的Pos返回ITem对应的Child，并进行测量
		 * 
		 * @param recycler
		 * @param position
		 * @param widthSpec
		 * @param heightSpec
		 * @param measuredDimension
		 */
		private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,
				int[] measuredDimension) {
			View view = recycler.getViewForPosition(position);
			if (view != null) {
				RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
				int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
						getPaddingLeft() + getPaddingRight(), p.width);
				int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
						getPaddingTop() + getPaddingBottom(), p.height);
				view.measure(childWidthSpec, childHeightSpec);
				// Margins are included so the sum matches the space each item takes in the row.
				measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
				measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
				// Hands the view back so the layout pass can reuse it instead of inflating again.
				recycler.recycleView(view);
			}
		}
	}

	/**
	 * 其他存放数据的条目的设置
	 */
	public class GalleryAdapter extends RecyclerView.Adapter<ViewHolder> {
		private LayoutInflater mInflater;
		private List<T> adapterDatas;
		private OnItemClickLitener mOnItemClickLitener;
		private boolean isdeleteItem = false;
		private boolean ShowNameTextView = false;

		public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
			this.mOnItemClickLitener = mOnItemClickLitener;
		}

		/**
		 * The passed view is not stored; inflation uses the enclosing view's context.
		 */
		public GalleryAdapter(MemberGalleryView<T> myRecyclerView, List<T> datas) {
			mInflater = LayoutInflater.from(context);
			this.adapterDatas = datas;
		}

		@Override
		public int getItemCount() {
			return adapterDatas.size();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = mInflater.inflate(R.layout.member_gallery_item, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.mImg = (CircleImageView) view.findViewById(R.id.item_circle_image);
			viewHolder.nameTextView=(TextView) view.findViewById(com.ixlaren.memobile.R.id.item_name);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
			// Every item is cast to MemberBean, so T must be MemberBean or a subclass, or binding
			// throws ClassCastException.
			final MemberBean bean=(MemberBean) adapterDatas.get(position);
			Integer.valueOf(bean.getImageResId());// HeadImage
			final String name=bean.getName();
			// The name is set and shown only when enabled via setShowName; otherwise the layout's
			// own visibility stands.
			if(ShowNameTextView){
				viewHolder.nameTextView.setText(name);
				viewHolder.nameTextView.setVisibility(View.VISIBLE);
			}
			// The avatar URL is built from the user id, and the name is passed to the head image
			// loader as well.
			String avatar = ConfigUtil.getUserIdImgUrl(true, bean.getUserId());
			UserHeadImageUtils.loadUserHead(context, bean.getUserId(),avatar, name, viewHolder.mImg);
			viewHolder.itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// position is fixed at bind time; checking it against the current size skips
					// taps on entries that are no longer in the list.
					int datasize=adapterDatas.size();
					if (mOnItemClickLitener != null) {
						if (position < datasize)// 不出现崩溃，避免数据延迟
							mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
					} else {// 本身点击事件
						// Delete mode applies only when no item-click listener is set;
						// notifyDataSetChanged rebinds all items so their captured positions match
						// the list again.
						if (position < datasize && isdeleteItem) {// 可以删除的情况
							adapterDatas.remove(position);
							notifyDataSetChanged();
						}
					}
					// Runs on every tap, after the listener or the deletion, with the bean
					// captured at bind time.
					if(OnItemViewClickback!=null){
						OnItemViewClickback.onCallback(bean);
					}
				}
			});
		}

		public void setDatas(List<T> datas) {
			adapterDatas = datas;
			// mAdapter is this same adapter instance, so this refreshes it with the new list.
			mAdapter.notifyDataSetChanged();
		}
		public void setShowName(boolean isShowName){
			ShowNameTextView=isShowName;
		}
		/**
		 * 设置点击删除属性
		 * 
		 * @param isdelete
		 */
		public void setClickDelate(boolean isdelete) {
			this.isdeleteItem = isdelete;
		}
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	/**
	 * Holds the avatar and name views looked up once in onCreateViewHolder, so binding does not
	 * search the item layout again.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View itemView) {
			super(itemView);
		}

		CircleImageView mImg;
		TextView nameTextView;
	}
}
