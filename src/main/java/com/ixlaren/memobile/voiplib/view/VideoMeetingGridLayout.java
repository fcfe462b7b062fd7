/*
 * Arranges the non-GONE children of a ViewGroup in a grid of equal cells, either in row-major
 * order with each row centred horizontally, or at the cell spans an Adapter returns for each
 * child. onMeasure and onLayout each collect the non-GONE children and sort them by layout
 * priority, ask computeRowsAndColumnsAndSurplus for the grid size, and ask
 * computeGridWidthAndHeight for the cell size. onLayout then places the block vertically by
 * gravity and hands off to layoutDefault (row by row through layoutRow) or to layoutCustom. Each
 * child's data, priority and front flag live in the nested LayoutParams, and getData and
 * findViewByData read the data back.
 */
package com.ixlaren.memobile.voiplib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *
 * 自定义GridLayout，在ViewGroup的基础上实现了GridLayout
 *
 */
public class VideoMeetingGridLayout<T> extends ViewGroup implements View.OnClickListener {
    /**
     * Vertical placement of the whole grid block, read by getLayoutTop; any other value lays out
     * like GRAVITY_TOP.
     */
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_BOTTOM = 2;

    /**
     * Receives clicks on any child while a listener is set, because setOnItemClickListener and
     * onViewAdded route each child's clicks through onClick.
     */
    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view);
    }

    /**
     * Supplies the grid size and, in custom layout mode, each child's cell span; getChildOccupy is
     * called with the child's index in the priority-sorted non-GONE list in both measure and
     * layout, so it should return the same span for the same input.
     */
    public abstract static class Adapter<T> {
        /**
         * 自定义方式布局时，计算每个子View占的行和列
         *
         * @param data 子View的关联数据
         * @return 子View占的行和列
         */
        public abstract OccupyParams getChildOccupy(int position, T data);

        /**
         * 计算整个布局的行数列数
         *
         * @param availableWidth 有效宽度
         * @param availableHeight 有效高度
         * @param childCount 布局中所有有效（非GONE）的子View数量
         * @return 整个布局的行数列数
         */
        public abstract RowsColumns getRowsAndColumns(int availableWidth, int availableHeight, int childCount);
    }

    /**
     * 整个布局的行数列数
     */
    public static class RowsColumns {
        /**
         * A value of zero or less in either field makes computeRowsAndColumnsAndSurplus fall back
         * to its default grid.
         */
        private final int rows;
        private final int columns;

        public RowsColumns(int rows, int columns) {
            this.rows = rows;
            this.columns = columns;
        }
    }

    /**
     * 一个子View占几行几列
     */
    public static class OccupyParams {
        /**
         * Start indexes are zero-based and end indexes are inclusive, so OccupyParams(0, 1, 1, 2)
         * covers rows 0 to 1 and columns 1 to 2, a block of 2 by 2 cells.
         */
        private final int rowStart;
        private final int rowsEnd;
        private final int columnStart;
        private final int columnEnd;

        public OccupyParams(int rowStart, int rowsEnd,
                            int columnStart, int columnEnd) {
            this.rowStart = rowStart;
            this.rowsEnd = rowsEnd;
            this.columnStart = columnStart;
            this.columnEnd = columnEnd;
        }

        /**
         * Number of rows spanned, counting both ends: rowStart 2 and rowsEnd 2 give 1.
         */
        public int rowHeight() {
            return rowsEnd - rowStart + 1;
        }

        public int columnWidth() {
            return columnEnd - columnStart + 1;
        }
    }

    /**
     * Optional; when null, the default grid is used and custom layout is skipped even if
     * mUseCustomLayout is set.
     */
    private Adapter<T> mAdapter;
    /**
     * Custom layout takes effect only while an adapter is also set.
     */
    private boolean mUseCustomLayout;
    /**
     * When true, cells are square and sized so that the whole grid fits both the available width
     * and the available height.
     */
    private boolean mGuaranteeGridSquare;
    /**
     * Sorts in ascending order of priority, so lower values take earlier cells (top-left first);
     * Collections.sort is stable, so children with equal priority keep their order among the
     * children.
     */
    private final Comparator<View> childComparator = (l, r) -> {
        int leftPriority = getLayoutPriority(l);
        int rightPriority = getLayoutPriority(r);
        return Integer.compare(leftPriority, rightPriority);
    };

    /**
     * One of the GRAVITY_ constants.
     */
    private int mGravity = GRAVITY_TOP;
    /**
     * Its null or non-null state decides whether children get this layout as their click listener.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * 该布局的有效宽度，去除了自身的padding
     */
    private int mAvailableWidth;
    /**
     * 该布局的有效高度，去除了自身的padding
     */
    private int mAvailableHeight;

    public VideoMeetingGridLayout(Context context) {
        super(context);
    }

    public VideoMeetingGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoMeetingGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoMeetingGridLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A new list, so sorting it below leaves the real child order untouched.
        List<View> notGoneChildList = getNotGoneChildList();

        final int childCount = notGoneChildList.size();
        if (childCount > 0) {
            final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

            // Padding is removed and negative results are clamped to zero; if either size is zero,
            // both cell sizes stay 0 and every child is measured at 0.
            int availableWidth = widthSpecSize - getPaddingLeft() - getPaddingRight();
            availableWidth = availableWidth < 0 ? 0 : availableWidth;
            int availableHeight = heightSpecSize - getPaddingTop() - getPaddingBottom();
            availableHeight = availableHeight < 0 ? 0 : availableHeight;
            int maxCellWidth = 0;
            int maxCellHeight = 0;
            if (availableWidth > 0 && availableHeight > 0) {
                int[] rowsAndColumnsAndSurplus = computeRowsAndColumnsAndSurplus(availableWidth, availableHeight, childCount);
                int rows = rowsAndColumnsAndSurplus[0];
                int columns = rowsAndColumnsAndSurplus[1];
                int[] widthAndHeight = computeGridWidthAndHeight(availableWidth, availableHeight, rows, columns);
                maxCellWidth = widthAndHeight[0];
                maxCellHeight = widthAndHeight[1];
            }

            // Measure the children.
            Collections.sort(notGoneChildList, childComparator);
            // In custom mode a child spanning 2 columns of 300-pixel cells is measured 600 wide,
            // matching the bounds layoutCustom later gives it.
            for (int i = 0; i < childCount; i++) {
                View child = notGoneChildList.get(i);
                int cellWidth = maxCellWidth;
                int cellHeight = maxCellHeight;
                if (mUseCustomLayout && mAdapter != null) {
                    OccupyParams occupyParams = mAdapter.getChildOccupy(i, getData(child));
                    if (occupyParams != null) {
                        cellWidth = maxCellWidth * occupyParams.columnWidth();
                        cellHeight = maxCellHeight * occupyParams.rowHeight();
                    }
                }
                // The cell size is paired with the parent's own spec mode, and getChildMeasureSpec
                // then applies the child's width and height; with the MATCH_PARENT that this
                // class's LayoutParams always carry, EXACTLY and AT_MOST keep the cell size.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(cellWidth, widthSpecMode);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(cellHeight, heightSpecMode);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                childWidthMeasureSpec = getChildMeasureSpec(childWidthMeasureSpec, 0, params.width);
                childHeightMeasureSpec = getChildMeasureSpec(childHeightMeasureSpec, 0, params.height);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        // View.onMeasure sets this layout's own size from the incoming specs, so the children
        // never affect it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param availableWidth 有效的可用宽度，即排除了 padding-left 和 padding-right
     * @param availableHeight 有效的可用高度，即排除了 padding-top 和 padding-bottom
     * @param childCount 子View个数
     * @return [行数，列数，多余个数]
     */
    private int[] computeRowsAndColumnsAndSurplus(int availableWidth, int availableHeight, int childCount) {
        int rows;
        final int columns;
        int surplus; // 多少个无法完整填充成一行，即当前子View个数除以列数的余数
        // 优先由Adapter决定行数列数，无效时使用默认的行列
        RowsColumns rowsColumns = mAdapter == null ? null : mAdapter.getRowsAndColumns(availableWidth, availableHeight, childCount);
        // Default grid: an even count gets 2 columns and an odd count gets 3, with rows rounded
        // up; 5 children give 3 columns, 1 full row plus a surplus of 2, so 2 rows; 4 children
        // give 2 rows of 2; 1 child gives 1 row.
        if (rowsColumns == null || rowsColumns.rows <= 0 || rowsColumns.columns <= 0) {
            columns = childCount % 2 == 0 ? 2 : 3;
            rows = childCount / columns;
            surplus = childCount % columns;
            if (surplus > 0) {
                //总数除以列数向上取整
                rows += 1;
            }
        } else {
            // Sizes from the adapter are taken as given, with surplus 0, so layoutDefault treats
            // every row as full.
            columns = rowsColumns.columns;
            rows = rowsColumns.rows;
            surplus = 0;
        }
        return new int[]{rows, columns, surplus};
    }

    /**
     * 根据指定的行数列数，计算每个子View的宽度和高度
     * @param availableWidth 可用宽度
     * @param availableHeight 可用高度
     * @param rows 行数
     * @param columns 列数
     * @return [宽，高]
     */
    private int[] computeGridWidthAndHeight(int availableWidth, int availableHeight, int rows, int columns) {
        int cellWidth;
        int cellHeight;
        // 是否保证每个格子为正方形
        if (mGuaranteeGridSquare) {
            // Width is tried first: 1080 by 600 with 3 columns and 2 rows gives 360-wide cells,
            // 720 high in total, which is over 600, so the cell becomes round(600 / 2) = 300
            // square.
            cellWidth = availableWidth / columns;
            int gridHeight = cellWidth * rows;
            if (gridHeight > availableHeight) {
                cellWidth = (int) (availableHeight * 1.f / rows + 0.5);
            }
            cellHeight = cellWidth;
        } else {
            // Each side is rounded separately, so the cells can add up to a little more than the
            // space, for example 101 / 2 rounds to 51, twice that is 102.
            cellWidth = (int) (availableWidth * 1.f / columns + 0.5);
            cellHeight = (int) (availableHeight * 1.f / rows + 0.5);
        }
        return new int[]{cellWidth, cellHeight};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // These fields must be set before getLayoutTop and getLayoutLeft run, because both read
        // them; nothing is laid out when either is zero or less.
        mAvailableWidth = (right - left) - getPaddingLeft()- getPaddingRight();
        mAvailableHeight = (bottom - top) - getPaddingTop() - getPaddingBottom();
        if (mAvailableWidth > 0 && mAvailableHeight > 0) {
            List<View> notGoneChildList = getNotGoneChildList();

            final int childCount = notGoneChildList.size();
            if (childCount > 0) {
                // Sorted the same way as in onMeasure, so each adapter position refers to the same
                // child in both passes.
                Collections.sort(notGoneChildList, childComparator);
                int maxCellWidth = 0;
                int maxCellHeight = 0;
                int[] rowsAndColumnsAndSurplus = computeRowsAndColumnsAndSurplus(mAvailableWidth, mAvailableHeight, childCount);
                int rows = rowsAndColumnsAndSurplus[0];
                int columns = rowsAndColumnsAndSurplus[1];
                int surplus = rowsAndColumnsAndSurplus[2];

                int[] gridWidthAndHeight = computeGridWidthAndHeight(mAvailableWidth, mAvailableHeight, rows, columns);
                maxCellWidth = gridWidthAndHeight[0];
                maxCellHeight = gridWidthAndHeight[1];

                // The block height is always cells times rows, in custom mode too.
                int layoutTop = getLayoutTop(maxCellHeight * rows);
                // The custom block is centred as though it had all columns.
                if (mUseCustomLayout && mAdapter != null) {
                    //由左或中来决定left，起始位置都是从左开始
                    int layoutLeft = getLayoutLeft(maxCellWidth, columns);
                    layoutCustom(maxCellWidth, maxCellHeight, layoutLeft, layoutTop, notGoneChildList);
                } else {
                    layoutDefault(maxCellWidth, maxCellHeight, rows, columns, layoutTop, surplus > 0, notGoneChildList);
                }
            }
        }
    }

    private void layoutDefault(int maxCellWidth, int maxCellHeight,
                               int rows, int columns, int layoutTop, boolean hasSurplus,
                               List<View> notGoneChildList) {

        //	如果有多余的，是要居中显示的
        int completelyFillRows = hasSurplus ? rows - 1 : rows;
        // Only the last row can be short, and only when the default grid left a surplus; with an
        // adapter-chosen grid, only the first rows × columns children get placed.
        for (int row = 0; row < rows; row ++) {
            List<View> rowChildList = new ArrayList<>();
            int startIndex = row * columns;
            int endIndex = -1;
            // 完整填充一行
            if (row < completelyFillRows) {
                endIndex = startIndex + columns;
            }
            int childCount = notGoneChildList.size();
            // 不完整填充一行，退出循环
            boolean end = false;
            // A short last row (endIndex -1), or a full row that runs past the child count, is cut
            // at the child count and ends the loop.
            if (endIndex <= -1 || endIndex > childCount) {
                endIndex = childCount;
                end = true;
            }
            for (int j = startIndex; j < endIndex; j ++) {
                rowChildList.add(notGoneChildList.get(j));
            }
            // Rows stack directly under each other from the gravity-based top.
            int thisRowTop = layoutTop + row * maxCellHeight;
            layoutRow(maxCellWidth, maxCellHeight, rowChildList, thisRowTop);
            if (end) {
                break;
            }
        }
    }

    /**
     *
     * @param maxCellWidth 列宽
     * @param maxCellHeight 行高
     * @param rowChildList 当前行的子View
     * @param thisRowTop 当前行距离整个布局顶部距离
     */
    private void layoutRow(int maxCellWidth, int maxCellHeight, List<View> rowChildList, int thisRowTop) {
        int rowChildCount = rowChildList.size();
        // Centring uses this row's own count, so the short row of 5 children in 3 columns of 360
        // within 1080 starts at (1080 − 720) / 2 = 180 past the left padding, and full rows start
        // at 0.
        int left = getLayoutLeft(maxCellWidth, rowChildCount);
        for (int column = 0; column < rowChildCount; column ++) {
            View child = rowChildList.get(column);
            int right = left + maxCellWidth;
            int bottom = thisRowTop + maxCellHeight;
            layoutChild(child, left, thisRowTop, right, bottom);
            left = right;
        }
    }

    /**
     * 自定义方式布局
     * @param maxCellWidth 列宽
     * @param maxCellHeight 行高
     * @param layoutLeft 布局距离父容器左边的位置
     * @param layoutTop 布局距离父容器顶部的位置
     * @param childList 布局中所有数量有效的子View
     */
    private void layoutCustom(int maxCellWidth, int maxCellHeight,
                              int layoutLeft, int layoutTop, List<View> childList) {
        for (int i = 0; i < childList.size(); i ++) {

            View child = childList.get(i);
            //	获取子View占的行列，确定child范围
            OccupyParams params = mAdapter.getChildOccupy(i, getData(child));
            // A child with a null span is not positioned in this pass.
            if (params != null) {
                // Cell indexes are turned into pixels: columnStart 1 with 300-wide cells is 300 to
                // the right of layoutLeft.
                int left = layoutLeft + params.columnStart * maxCellWidth;
                int right = left + params.columnWidth() * maxCellWidth;
                int top = layoutTop + params.rowStart * maxCellHeight;
                int bottom = top + params.rowHeight() * maxCellHeight;
                layoutChild(child, left, top, right, bottom);
            }
        }
    }

    /**
     * 布局子View
     *
     * @param child 子View
     * @param left child在容器整个布局的左边
     * @param top child在容器整个布局的顶部
     * @param right child在容器整个布局的右边
     * @param bottom child在容器整个布局的底部
     */
    private void layoutChild(View child, int left, int top, int right, int bottom) {
        // A child whose params are not this class's LayoutParams gets a fresh object here with the
        // front flag false.
        LayoutParams<T> params = generateLayoutParams(child.getLayoutParams());
        child.layout(left, top, right, bottom);
        // View.bringToFront moves the child to the end of the child list, so it draws above its
        // siblings; because the flag stays set, this happens again on every layout.
        if (params != null && params.bringToFront) {
            child.bringToFront();
        }
    }

    private List<View> getNotGoneChildList() {
        // GONE children take no cell; INVISIBLE ones still do.
        List<View> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i ++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                list.add(child);
            }
        }
        return list;
    }

    /**
     * 计算每一行的子View在容器内距离左边的距离
     * @param maxCellWidth 列宽
     * @param childCount 当前行子View个数
     * @return 左距离
     */
    private int getLayoutLeft(int maxCellWidth, int childCount) {
        // Rounded centring plus left padding; it becomes negative if the cells are wider than
        // mAvailableWidth.
        return (int)((mAvailableWidth - maxCellWidth * childCount) * 1.f / 2 + 0.5) + getPaddingLeft();
    }

    /**
     * 计算所有行整个布局在容器内距离顶部的距离
     * @param totalHeight 所有行高之和
     * @return 顶距离
     */
    private int getLayoutTop(int totalHeight) {
        int paddingTop = getPaddingTop();
        // With 800 available and a 600-high block, centre adds 100 to the top padding and bottom
        // adds 200.
        switch (mGravity) {
            case GRAVITY_CENTER:
                paddingTop += (int)((mAvailableHeight - totalHeight) * 1.f / 2 + 0.5);
                break;
            case GRAVITY_BOTTOM:
                paddingTop += mAvailableHeight - totalHeight;
                break;
            case GRAVITY_TOP:
            default:
                break;
        }
        return paddingTop;
    }

    public T getData(View view) {
        T data = null;
        try {
            // Params that are not this class's LayoutParams, or are null, convert to a new object
            // whose data is null, so such views return null.
            data = this.<T>generateLayoutParams(view.getLayoutParams()).data;
        } catch (ClassCastException ignored) {
        }
        return data;
    }

    public <V extends View> V findViewByData(T data) {
        // A null key always gives null, so views without data are never matched.
        return data == null ? null : this.<V>findViewByData(this, data);
    }

    private <V extends View> V findViewByData(View view, T data) {
        V result = null;
        try {
            T ownData = getData(view);
            // The view's own data is checked before its children's.
            if (ownData != null && ownData.equals(data)) {
                result = (V) view;
            } else {
                // Walks this layout's direct children in child order and returns the first match.
                for (int i = 0, count = getChildCount(); i < count; i ++) {
                    result = (V) getChildAt(i);
                    boolean find = false;
                    // A nested grid is searched through its own findViewByData, which checks its
                    // own data and then its children.
                    if (result instanceof VideoMeetingGridLayout) {
                        result = ((VideoMeetingGridLayout<T>) result).findViewByData(data);
                        find = result != null;
                    } else {
                        T contrastData = getData(result);
                        if (contrastData != null && contrastData.equals(data)) {
                            find = true;
                        }
                    }
                    if (find) {
                        return result;
                    }
                }
                result = null;
            }
        } catch (ClassCastException ignored) {
            // 数据类型不匹配时视为未找到
            result = null;
        }
        return result;
    }

    @Override
    protected LayoutParams<T> generateDefaultLayoutParams() {
        // Used for children added without params: data null and priority 0, unlike the
        // Integer.MAX_VALUE default of the other constructors.
        return new LayoutParams<>();
    }

    @Override
    public LayoutParams<T> generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams<>(getContext(), attrs);
    }

    @Override
    protected LayoutParams<T> generateLayoutParams(ViewGroup.LayoutParams p) {
        // Params of this class are returned as the same object, so changing their front flag
        // sticks; any others are converted without being stored on the child.
        return p instanceof LayoutParams ? (LayoutParams<T>) p : new LayoutParams<T>(p);
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(this, v);
        }
    }

    @Override
    public void onViewAdded(View child) {
        // Children added while no listener is set are wired up later by setOnItemClickListener.
        if (mOnItemClickListener != null) {
            child.setOnClickListener(this);
        }
        super.onViewAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        if (mOnItemClickListener != null) {
            child.setOnClickListener(null);
        }
        super.onViewRemoved(child);
    }

    public void setAdapter(Adapter<T> adapter) {
        // Layout is requested only when the adapter changes by equals; setting the same adapter
        // again does nothing, so later changes to what it returns need a separate requestLayout.
        boolean requestLayout = (mAdapter == null && adapter != null)
                || (mAdapter != null && adapter == null)
                || (mAdapter != null && !mAdapter.equals(adapter));

        mAdapter = adapter;
        if (requestLayout) {
            requestLayout();
        }
    }

    public void setGravity(@Gravity int gravity) {
        // Layout is requested only when the value changes.
        final boolean requestLayout = mGravity != gravity;

        mGravity = gravity;
        if (requestLayout) {
            requestLayout();
        }
    }

    public void setUseCustomLayout(boolean useCustomLayout) {
        final boolean requestLayout = mUseCustomLayout != useCustomLayout;

        mUseCustomLayout = useCustomLayout;
        if (requestLayout) {
            requestLayout();
        }
    }

    public void setGuaranteeGridSquare(boolean guaranteeGridSquare) {
        final boolean requestLayout = mGuaranteeGridSquare != guaranteeGridSquare;

        mGuaranteeGridSquare = guaranteeGridSquare;
        if (requestLayout) {
            requestLayout();
        }
    }

    public int getLayoutPriority(View child) {
        // Children whose params are not this class's LayoutParams report Integer.MAX_VALUE and
        // sort after the others.
        return this.generateLayoutParams(child.getLayoutParams()).layoutPriority;
    }

    public void addView(View child, T data) {
        // Priority 0 places the child ahead of children with a positive priority and ahead of any
        // with the Integer.MAX_VALUE default.
        this.addView(child, data, 0);
    }

    public void addView(View child, T data, int layoutPriority) {
        addView(child, new LayoutParams<>(data, layoutPriority));
    }

    public void addView(int index, View child, T data, int layoutPriority) {
        addView(child, index, new LayoutParams<>(data, layoutPriority));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Children are rewired only when switching between null and non-null; replacing one
        // listener with another needs no rewiring, since children already call onClick.
        boolean setOnClickListener =
                (mOnItemClickListener != null && onItemClickListener == null)
                        || (mOnItemClickListener == null && onItemClickListener != null);

        mOnItemClickListener = onItemClickListener;
        if (setOnClickListener) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View child = getChildAt(i);
                child.setOnClickListener(onItemClickListener == null ? null : this);
            }
        }
    }

    public void bringChildAbsoluteFront(View child) {
        // Acts only on a direct child, or on null, which clears the flag from every child; a view
        // with another parent is ignored.
        if (child == null || child.getParent() == this) {
            for (int i = 0, count = getChildCount(); i < count; i++) {
                View old = getChildAt(i);
                LayoutParams<T> params = this.generateLayoutParams(old.getLayoutParams());
                // At most one child keeps the flag, and the requested layout applies it in
                // layoutChild.
                params.bringToFront = old.equals(child);
            }
            requestLayout();
        }
    }

    /**
     * Marks the int parameter of setGravity; it has SOURCE retention, so it is not kept after
     * compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Gravity {}

    public static class LayoutParams<T> extends ViewGroup.LayoutParams {
        /**
         * Used when no priority is given, so such children sort last.
         */
        private static final int DEFAULT_PRIORITY = Integer.MAX_VALUE;
        private final T data;
        private final int layoutPriority;
        private boolean bringToFront;

        private LayoutParams() {
            this(null, 0);
        }

        public LayoutParams(T data, int layoutPriority) {
            // Width and height are always MATCH_PARENT, so each child is measured to fill its
            // cell.
            super(MATCH_PARENT, MATCH_PARENT);
            this.data = data;
            this.layoutPriority = layoutPriority;
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(MATCH_PARENT, MATCH_PARENT);
            // The XML attributes are not read.
            data = null;
            layoutPriority = DEFAULT_PRIORITY;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(MATCH_PARENT, MATCH_PARENT);
            int tempLayoutPriority = DEFAULT_PRIORITY;
            T tempData = null;
            try {
                // Only data and priority are copied from a source of this class; the front flag
                // starts false, and any other source gives null data and DEFAULT_PRIORITY.
                if (source != null && source instanceof LayoutParams) {
                    LayoutParams<T> old = (LayoutParams<T>) source;
                    tempLayoutPriority = old.layoutPriority;
                    tempData = old.data;
                }
            } finally {
                // The final fields are assigned in finally.
                layoutPriority = tempLayoutPriority;
                data = tempData;
            }
        }
    }
}
