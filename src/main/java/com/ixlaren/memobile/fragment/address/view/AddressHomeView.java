/*
 * Compound LinearLayout that inflates the home address screen into itself and pairs a
 * NavigationBar with an AddressSortView. Both constructors run initUI, which inflates, binds the
 * two fields and then links the bar's animation to the sort view's refresh list, so the fields are
 * set before either getter is called.
 */
package com.ixlaren.memobile.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixlaren.memobile.R;
import com.ixlaren.memobile.manager.TopBarBuilder;
import com.ixlaren.memobile.view.topnavigationbar.NavigationBar;

public class AddressHomeView extends LinearLayout {
    public AddressHomeView(Context context) {
        super(context);
        initUI(context);
    }

    public AddressHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @BindView(R.id.nBarNavigation)
    public NavigationBar mNBarNavigation;
    @BindView(R.id.addressView)
    public AddressSortView mAddressSortView;

    private void initUI(Context context) {
        LayoutInflater.from(context).inflate(R.layout.fragment_home_address,this,true);
        ButterKnife.bind(this);
        // Needs the binding above, since both fields are null before it. The bar animation is tied
        // to the RefreshRecyclerView held inside the sort view, not to the sort view itself.
        TopBarBuilder.buildTopBarAnimation(mNBarNavigation, mAddressSortView.getAddressBaseView());
    }

    public NavigationBar getNBarNavigation() {
        return mNBarNavigation;
    }

    public AddressSortView getAddressSortView() {
        return mAddressSortView;
    }
}
