/*
 * Provides an item view holding one edit-text layout that shows and edits the text kept in an
 * AddressItemBean's edit settings. initData fills the field from the bean, writes typed text back
 * into that same bean through a callback, and applies the bean's keyboard-open flag.
 */
package com.ixlaren.memobile.fragment.address.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.fragment.address.select.MutiTypeSelectUtils;
import com.ixlaren.memobile.view.edittext.EdittextLayoutView;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.item.IItemView;

public class InputView extends LinearLayout implements IItemView {

    @BindView(R.id.editlayout)
    EdittextLayoutView mSearchLayout;


    Context mContext;

    public InputView(Context context) {
        super(context);
        initUI(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    private void initUI(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_input_view, this, true);
        ButterKnife.bind(this);
        // Sets full width and wrapped height at construction, so the view has layout params even
        // when it is created in code rather than inflated.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public void initSelectUtils(MutiTypeSelectUtils selectUtils) {

    }

    @Override
    public void initData(final AddressItemBean map) {

        mSearchLayout.setText(map.getEidtSettings().getEditContent());
        // Keep the item's stored content in sync with the typed text
        mSearchLayout.setCallback(new EdittextLayoutView.CallbackListener() {
            @Override
            public void onCallback(String edittext) {
                map.getEidtSettings().setEditContent(edittext);
            }
        });
        mSearchLayout.setOpenKeybord(map.getEidtSettings().isOpenKeybord());
    }

}
