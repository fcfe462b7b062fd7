/*
 * Horizontal breadcrumb path. Each level is a PathViewButton appended to mAddressLayout inside a
 * HorizontalScrollView, and mDepatmentList holds the NaviBean of each level in the same order,
 * each bean storing its child index as position. Adding a level turns existing buttons to the
 * earlier-level colour, shows their arrows, marks the new one as current and scrolls to the end.
 * Cutting back to a button removes list entries and children after that button's position. Clicks
 * report name and id through OnItemClickListener. Several loops cast every child to
 * PathViewButton, so another child type makes them throw ClassCastException.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.bean.NaviBean;
import com.ixlaren.memobile.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class NaviScrollView extends LinearLayout {
    @BindView(R.id.horScroView)
    public HorizontalScrollView mScrollView;
    @BindView(R.id.layoutAddressAddview)
    public LinearLayout mAddressLayout;
    OnItemClickListener mOnItemClickListener;
    /**
     * Kept parallel to the children of mAddressLayout: after addPathView a bean's index here
     * equals its position field. isExist checks ids against this list.
     */
    private List<NaviBean> mDepatmentList = new ArrayList<>();
    /**
     * Left inset in pixels, set to 10dp in initUI. It is used both as the layout's left margin and
     * in the scroll offset of scrollToEnd.
     */
    private int leftMagin = 0;

    public interface OnItemClickListener {
        void onItemClick(String name, String id);
    }

    public NaviScrollView(Context context) {
        super(context);
        initUI(context);
    }

    public NaviScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public NaviScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    public void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_navi, this, true);
        ButterKnife.bind(this);
        leftMagin = DensityUtil.dip2pxInt(context, 10);
        setLeftMagin(leftMagin);
    }

    /**
     * Builds a bean and passes it to addPathView, so an id already on the path adds nothing.
     */
    public void addItem(String id, String name) {
        NaviBean naviBean = new NaviBean(id, name);
        addPathView(naviBean);
    }

    /**
     * Renames the last button whose bean id equals id, because the loop does not break. A button
     * with a null bean or null id throws here. Nothing changes when no id matches.
     */
    public void changeItemName(String id, String name) {
        PathViewButton editItem = null;
        for (int i = 0; i < mAddressLayout.getChildCount(); i++) {
            PathViewButton itembutton = (PathViewButton) mAddressLayout.getChildAt(i);
            if (itembutton.getNavibean().getId().equals(id)) {
                editItem = itembutton;
            }
        }
        if (editItem != null) {
            editItem.setText(name);
        }
    }

    /**
     * Works as navigate-to. If a button with this id is on the path, every deeper level is
     * removed. Otherwise a new level is appended.
     */
    public void updateItem(String id, String name) {
        PathViewButton editItem = null;
        String departmentId;
        for (int i = 0; i < mAddressLayout.getChildCount(); i++) {
            View view = mAddressLayout.getChildAt(i);
            // A child that is not a PathViewButton ends the method at once, with nothing removed
            // or added.
            if (view instanceof PathViewButton) {
                PathViewButton itembutton = (PathViewButton) view;
                NaviBean navibean = itembutton.getNavibean();
                // Buttons without a bean are skipped, and a bean with a null id never matches.
                if (navibean != null) {
                    departmentId = navibean.getId();
                } else {
                    continue;
                }
                if (departmentId != null && departmentId.equals(id)) {
                    editItem = itembutton;
                    break;
                } else {
                    navibean.getName();
                }
            } else {
                return;
            }

        }
        if (editItem != null) {
            removeTheView(editItem);
        } else {
            //新的view
            NaviBean naviBean = new NaviBean(id, name);
            addPathView(naviBean);
        }
    }

    /**
     * Appends only when no listed bean has the same id. position is the child count before the
     * add, so the first button gets 0 and the second gets 1. That value later sets where
     * removeTheView cuts.
     */
    private void addPathView(NaviBean bean) {
        if (!isExist(bean)) {
            PathViewButton button = new PathViewButton(getContext());
            button.setText(bean.getName());
            int position = mAddressLayout.getChildCount();
            bean.setPosition(position);
            button.setNavibean(bean);
            mDepatmentList.add(bean);
            // Existing buttons all switch to the earlier-level colour with arrows shown, and the
            // new button, added last, gets the current colour.
            if (mAddressLayout.getChildCount() > 0) {
                for (int i = 0; i < mAddressLayout.getChildCount(); i++) {
                    PathViewButton itembutton = (PathViewButton) mAddressLayout.getChildAt(i);
                    itembutton.setTextColor(getResources().getColor(R.color.colorNaviSvPre));
                    itembutton.setArrowVisibility(View.VISIBLE);
                }
            }
            button.setTextColor(getResources().getColor(R.color.colorNaviSvCurrent));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            mAddressLayout.addView(button, layoutParams);//addview
            int currentPositon = position + 1;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fires only when a listener is set and the button's mEnableOncallback is
                    // true. changeItem writes the new name and id into this same captured bean, so
                    // clicks then report the new values.
                    if (mOnItemClickListener != null & button.mEnableOncallback) {
                        mOnItemClickListener.onItemClick(bean.getName(), bean.getId());
                    }
                }
            });
            scrollToEnd();
        }
    }

    /**
     * Linear scan by id only. A listed bean with a null id never matches, and a new bean with a
     * null id matches nothing, because equals(null) is false.
     */
    private boolean isExist(NaviBean bean) {
        boolean isExist = false;
        for (int i = 0; i < mDepatmentList.size(); i++) {
            NaviBean naviBean = mDepatmentList.get(i);
            String id = naviBean.getId();
            if (id != null) {
                if (id.equals(bean.getId())) {
                    isExist = true;
                    break;
                }
            } else {
                String name = naviBean.getName();
            }
        }
        return isExist;
    }

    /**
     * Picks the last button whose bean id equals id and cuts the path after it. With no match,
     * removeTheView gets null and does nothing.
     */
    public void removeViewById(String id) {
        PathViewButton deletebutton = null;
        for (int i = 0; i < mAddressLayout.getChildCount(); i++) {
            PathViewButton button = (PathViewButton) mAddressLayout.getChildAt(i);
            if (button.getNavibean().getId().equals(id)) {
                deletebutton = button;
            }
        }
        removeTheView(deletebutton);
    }

    /**
     * Keeps the given button's level and drops every deeper one. The list is searched for the
     * button's bean, first by id and then by name, and the hit's position gives the cut point. The
     * kept button loses its arrow and takes the current colour, or the earlier-level colour when
     * it sits at position 0.
     */
    public void removeTheView(PathViewButton button) {
        if (button != null) {
            String id;
            String name;
            NaviBean navibean = button.getNavibean();
            int position = 0;

            for (int i = 0; i < mDepatmentList.size(); i++) {
                NaviBean naviBean = mDepatmentList.get(i);
                id = naviBean.getId();
                name = naviBean.getName();
                boolean isHit = false;
                if (id != null && id.equals(navibean.getId())) {
                    isHit = true;
                } else if (name != null && name.equals(navibean.getName())) {
                    isHit = true;
                }
                //找到了就删除下面的数据
                if (isHit) {
                    position = naviBean.getPosition();
                    // An empty-string id forces position 0, which cuts back to the root whatever
                    // position the bean held.
                    if (id != null && id.equals("")) {
                        position = 0;
                    }
                    if (position == 0) {
                        button.setTextColor(getResources().getColor(R.color.colorNaviSvPre));
                    } else {
                        button.setTextColor(getResources().getColor(R.color.colorNaviSvCurrent));
                    }
                    button.setArrowVisibility(View.GONE);
                    // remove(n) shifts later entries down, so n-- holds n at position+1 until
                    // exactly position+1 entries remain. Example: with size 5 and position 1,
                    // entries 0 and 1 are left.
                    for (int n = position + 1; n < mDepatmentList.size(); n++) {
                        mDepatmentList.remove(n);
                        n--;
                    }
                    break;
                }
            }
            // The same shrinking loop runs on the children. When no bean matched, position stays
            // 0, so only the first child is kept while the list is left as it was.
            for (int i = position + 1; i < mAddressLayout.getChildCount(); i++) {
                mAddressLayout.removeViewAt(i);
                i--;
            }
        }
    }


    /**
     * Swaps the bean of a button in place. The new bean takes the old bean's position, the button
     * shows the new name, and the old bean object is rewritten with the new name and id.
     */
    public void changeItem(PathViewButton bt, NaviBean bean) {
        PathViewButton editItem = bt;
        // The list entry at bt's previous position is changed when it still has bt's previous id.
        NaviBean toChangeNaviBean = editItem.getNavibean();
        bean.setPosition(toChangeNaviBean.getPosition());
        editItem.setNavibean(bean);
        editItem.setText(bean.getName());

        int position = toChangeNaviBean.getPosition();

        // A position past the list end skips the list update, but the button and the old bean are
        // still changed below.
        if (position < mDepatmentList.size()) {
            NaviBean listNaviBean = mDepatmentList.get(toChangeNaviBean.getPosition());
            String naviBeanId = listNaviBean.getId();
            // The list entry is updated only when its id matches bt's previous id; a null id
            // there throws.
            if (naviBeanId.equals(toChangeNaviBean.getId())) {
                listNaviBean.setName(bean.getName());
                listNaviBean.setId(bean.getId());
            }
        }
        toChangeNaviBean.setName(bean.getName());
        toChangeNaviBean.setId(bean.getId());

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Removes every button and replaces the list with a new one. A list obtained earlier from
     * getDepatmentList no longer follows the path.
     */
    public void clean() {
        mAddressLayout.removeAllViews();
        mDepatmentList = new ArrayList<NaviBean>();
    }


    /**
     * Posted with a 10 ms delay, so it runs after the current call and reads the widths measured
     * by then. The offset is content width plus leftMagin minus the visible width. Example: 500 +
     * 20 - 400 scrolls to 120. When the content fits, the result is negative and leftMagin is used
     * instead.
     */
    private void scrollToEnd() {
        mAddressLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                int off = mAddressLayout.getMeasuredWidth() + leftMagin - mScrollView.getWidth();
                if (off < 0) {
                    off = leftMagin;
                }
                mScrollView.scrollTo(off, 0);
            }
        }, 10);
    }

    /**
     * Returns the live list, so changes made by a caller alter the path state.
     */
    public List<NaviBean> getDepatmentList() {
        return this.mDepatmentList;
    }

    /**
     * Returns an empty string when the path is empty. Otherwise it returns the last bean's id,
     * which may be null.
     */
    public String getLastNaviId() {
        String id = "";
        if (mDepatmentList.size() > 0) {
            id = mDepatmentList.get(mDepatmentList.size() - 1).getId();
        }
        return id;
    }

    /**
     * The cast requires mAddressLayout's params to be LinearLayout.LayoutParams. initUI calls this
     * right after binding, so the field is already set.
     */
    public void setLeftMagin(int leftMagin) {
        this.leftMagin = leftMagin;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mAddressLayout.getLayoutParams();
        layoutParams.leftMargin = leftMagin;
        mAddressLayout.setLayoutParams(layoutParams);
    }
}
