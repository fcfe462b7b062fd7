/*
 * Bubble drag view: it reads its radii, drag limit, recovery animation, colour, sign strings and
 * drag switch from XML attributes, then fits the radii to its size once it is laid out. Each
 * constructor ends by building a DragPointHelper tied to this view, and startRemove hands the
 * remove action to that helper.
 */
package com.dalvibex.dragpointview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dalvibex.dragpointview.util.DensityUtils;
import com.dalvibex.dragpointview.demo.R;

/**
 * 气泡拖拽控件
 */
public class DragPointView extends DragPointBaseView{

	/**
	 * Created at the end of every constructor path, so it is already set when startRemove calls
	 * it.
	 */
	private DragPointHelper helper;

	public DragPointView(Context context) {
		super(context);
		initHelper();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Half of the smaller side is the largest radius a circle centred in the view can have; a
		// 40x30 view gives min(20, 15) = 15.
		int min = Math.min(getMeasuredWidth() / 2, getMeasuredHeight() / 2);
		// A zero radius takes that limit and a set radius is capped to it, so in the 40x30 view 0
		// becomes 15 and 20 also becomes 15.
		centerRadius = centerRadius == 0 ? min : Math.min(centerRadius, min);
		dragRadius = dragRadius == 0 ? min : Math.min(dragRadius, min);
		
		// A zero drag length falls back to ten times the limit, 150 px for the 40x30 view; a
		// nonzero value is kept as is, with no cap.
		maxDragLength = maxDragLength == 0 ? min * 10 : maxDragLength;
	}

	public DragPointView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DragPointView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		// Reading with defStyleAttr lets a theme style supply defaults; the TypedArray is recycled
		// only after every value has been copied into a field.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DragPointView, defStyleAttr, 0);
		maxDragLength = a.getDimensionPixelSize(R.styleable.DragPointView_maxDragLength, DensityUtils.dipToPx(context, 0));
		centerRadius = a.getDimensionPixelSize(R.styleable.DragPointView_centerCircleRadius, 0);
		dragRadius = a.getDimensionPixelSize(R.styleable.DragPointView_centerCircleRadius, 0);
		centerMinRatio = a.getFloat(R.styleable.DragPointView_centerMinRatio, 0.5f);
		recoveryAnimDuration = a.getInt(R.styleable.DragPointView_recoveryAnimDuration, 200);
		colorStretching = a.getColor(R.styleable.DragPointView_colorStretching, 0x00000000);
		recoveryAnimBounce = a.getFloat(R.styleable.DragPointView_recoveryAnimBounce, 0);
		sign = a.getString(R.styleable.DragPointView_sign);
		clearSign = a.getString(R.styleable.DragPointView_clearSign);
		canDrag = a.getBoolean(R.styleable.DragPointView_canDrag, true);
		a.recycle();

		initHelper();
	}

	@Override
	public void startRemove() {
		helper.start();
	}

	@Override
	public void reset() {
	}

	/**
	 * In the attribute constructor this runs after the fields are filled in, so the helper is
	 * created against a configured view.
	 */
	private void initHelper() {
		helper = new DragPointHelper(getContext(), this);
	}
	
}
