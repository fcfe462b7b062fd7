/*
 * Builds a top bar from three TextViews, one per Location, created once in the constructor and
 * kept in mPlaces. Each starts hidden. setContent fills one from a NavigationBarBean and shows it,
 * or hides it when the bean is null, while setTextByLocation only sets text and shows it. A tap on
 * a place calls the listener with this bar and that place's Location.
 */
package com.ixlaren.memobile.view.topnavigationbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaren.memobile.view.topnavigationbar.bean.NavigationBarBean;

import java.util.EnumMap;
import java.util.Map;

/**
 * The screens' top bar: a left, a centre and a right place, each showing text and/or an icon.
 * Taps on a place that has content go to the NavigationBarListener with that place.
 */
public class NavigationBar extends RelativeLayout {

    public enum Location {
        LEFT_FIRST, CENTER, RIGHT_FIRST;

        /**
         * Index into the values; anything else gives CENTER.
         */
        public static Location create(int value) {
            return value >= 0 && value < values().length ? values()[value] : CENTER;
        }
    }

    public enum Style {
        STYLE_ONLYTEXT, STYLE_TEXT_DRAWABLE;

        /**
         * Index into the values, as in Location.create; out-of-range values give STYLE_ONLYTEXT.
         */
        public static Style create(int value) {
            return value >= 0 && value < values().length ? values()[value] : STYLE_ONLYTEXT;
        }
    }

    private final Map<Location, TextView> mPlaces = new EnumMap<>(Location.class);
    private NavigationBarListener mListener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 48dp converted to pixels, e.g. 144 px at density 3; the bar may grow taller than this
        // but not shorter.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        addPlace(Location.LEFT_FIRST, ALIGN_PARENT_LEFT, Gravity.CENTER_VERTICAL | Gravity.START);
        addPlace(Location.CENTER, CENTER_IN_PARENT, Gravity.CENTER);
        addPlace(Location.RIGHT_FIRST, ALIGN_PARENT_RIGHT, Gravity.CENTER_VERTICAL | Gravity.END);
    }

    /**
     * Aligns the place to one side or the centre of the bar. Height MATCH_PARENT makes its whole
     * strip of the bar tappable, and GONE keeps it out of layout and touch handling until content
     * arrives.
     */
    private void addPlace(final Location location, int rule, int gravity) {
        TextView place = new TextView(getContext());
        place.setGravity(gravity);
        place.setTextColor(Color.BLACK);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        place.setPadding(padding, 0, padding, 0);
        place.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        // CENTER_IN_PARENT already centres vertically, so only the side places need
        // CENTER_VERTICAL.
        if (rule != CENTER_IN_PARENT) {
            params.addRule(CENTER_VERTICAL);
        }
        place.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read on each tap, so it may be set or replaced after
                // construction; with none set, taps do nothing.
                if (mListener != null) {
                    mListener.onClick(NavigationBar.this, location);
                }
            }
        });
        addView(place, params);
        mPlaces.put(location, place);
    }

    public void setNavigationBarListener(NavigationBarListener listener) {
        mListener = listener;
    }

    /**
     * Shows the bean at the location. STYLE_ONLYTEXT drops the icon.
     */
    public void setContent(Location location, Style style, NavigationBarBean bean) {
        // A null location falls back to CENTER, so the lookup always finds one of the three
        // places.
        TextView place = mPlaces.get(location == null ? Location.CENTER : location);
        if (bean == null) {
            place.setVisibility(GONE);
            return;
        }
        place.setText(bean.getText());
        // Size and colour are applied only when given, as a positive size or a non-null colour.
        // Otherwise the place keeps what it had: black text and the default size at first, or
        // whatever an earlier call set.
        if (bean.getTextSize() > 0) {
            place.setTextSize(TypedValue.COMPLEX_UNIT_SP, bean.getTextSize());
        }
        if (bean.getTextColor() != null) {
            place.setTextColor(bean.getTextColor());
        }
        Drawable icon = null;
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here. The
        // scale multiplies the intrinsic size, e.g. a 24×24 px icon with scale 1.5 gets 36×36, and
        // a scale of 0 or below counts as 1. With STYLE_ONLYTEXT or no resource id the icon stays
        // null, which clears any earlier icon.
        if (style != Style.STYLE_ONLYTEXT && bean.getDrawableResId() != 0) {
            icon = getResources().getDrawable(bean.getDrawableResId());
            float scale = bean.getDrawableScale() > 0 ? bean.getDrawableScale() : 1f;
            icon.setBounds(0, 0, (int) (icon.getIntrinsicWidth() * scale), (int) (icon.getIntrinsicHeight() * scale));
        }
        place.setCompoundDrawablePadding((int) bean.getPadding());
        // TOP, RIGHT and BOTTOM put the icon on that side; LEFT falls to default, which places it
        // before the text.
        switch (bean.getDirection()) {
            case TOP:
                place.setCompoundDrawables(null, icon, null, null);
                break;
            case RIGHT:
                place.setCompoundDrawables(null, null, icon, null);
                break;
            case BOTTOM:
                place.setCompoundDrawables(null, null, null, icon);
                break;
            default:
                place.setCompoundDrawables(icon, null, null, null);
                break;
        }
        place.setVisibility(VISIBLE);
    }

    public void addCenterContent(Style style, NavigationBarBean bean) {
        setContent(Location.CENTER, style, bean);
    }

    /**
     * Changes only the text; size, colour and icon from earlier setContent calls stay.
     */
    public void setTextByLocation(Location location, String text) {
        TextView place = mPlaces.get(location);
        place.setText(text);
        place.setVisibility(VISIBLE);
    }

    /**
     * Each side holds a single place here, so a side is always single.
     */
    public void setLeftSingle(boolean single) {
    }

    public void setRightSingle(boolean single) {
    }
}
