/*
 * Presents a list of roles with a top bar, a search field, and create and delete buttons,
 * switching rows between an edit mode and a checkbox delete mode. initData must be called before
 * refreshType or getSelectedDatas, since it creates the adapter both use. The adapter keeps a map
 * from row index to a selected flag, filled with false for every row when created and again on
 * each refreshType, and the row checkboxes write into it. getSelectedDatas walks that map by index
 * to collect checked roles, while taps on the edit icon go to the callback given to
 * setOnItemClick.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.listview.AbstractListViewAdpapter;
import com.android.miracle.widget.listview.AbstractViewHolder;
import com.ixlaren.business.message.receive.addressList.role.RoleMessageBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.my.view.BaseCustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoleMangerView extends BaseCustomView {

    private TopNavigationBarView mTopbar;
    private EditText mSearchEditText;
    private RelativeLayout mSearchRelativeLayout;
    private ListView mCompanyListView;
    private companysListviewAdapter<List<RoleMessageBean>> mCompanyAdapter;
    private CallbackInterface mOnItemClickCallbackInterface;
    Button mCreatePostionButton, mDeletePostionButton;


    public RoleMangerView(Context context) {
        this(context, null);
    }

    public RoleMangerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_address_postion_manger, this, true);

        mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_register);
        mSearchEditText = (EditText) getViewById(R.id.et_search);
        mSearchRelativeLayout = (RelativeLayout) getViewById(R.id.rl_serach);
        mCompanyListView = (ListView) getViewById(R.id.lv_company);
        mCreatePostionButton = (Button) getViewById(R.id.bt_create_postion);
        mDeletePostionButton = (Button) getViewById(R.id.bt_delete_postion);
    }

    public void initData(ArrayList<RoleMessageBean> listviewdatas) {
        // Replacing the adapter also resets every selection to false.
        mCompanyAdapter = new companysListviewAdapter<List<RoleMessageBean>>(mContext, listviewdatas);
        mCompanyListView.setAdapter(mCompanyAdapter);
    }

    public void refreshType(String type) {
        mCompanyAdapter.refreshType(type);
    }
    /**
     * 返回选择的数据
     *
     * @return
     */
    public List<RoleMessageBean> getSelectedDatas() {
        List<RoleMessageBean> selectData = new ArrayList<>();
        // Indexes 0 to size - 1 are all present because the map is filled for every row, and each
        // flagged index is turned back into its role through getItem. For example, with rows 0, 1
        // and 2 and only row 2 checked, the result holds just the third role.
        for (int i = 0; i < mCompanyAdapter.getIsSelected().size(); i++) {
            boolean isSelected = mCompanyAdapter.getIsSelected().get(i);
            if (isSelected) {
                RoleMessageBean item = (RoleMessageBean) mCompanyAdapter.getItem(i);
                selectData.add(item);
            }
        }
        return selectData;
    }

    @Override
    public void initListener(OnClickListener listener) {
        mTopbar.getLeft_btn().setOnClickListener(listener);
        mTopbar.getRight_btn().setOnClickListener(listener);
        mSearchRelativeLayout.setOnClickListener(listener);
        mCreatePostionButton.setOnClickListener(listener);
        mDeletePostionButton.setOnClickListener(listener);
    }

    public void setOnItemClick(CallbackInterface onItemClick) {
        this.mOnItemClickCallbackInterface = onItemClick;
    }


    public TopNavigationBarView getTopbar() {
        return mTopbar;
    }

    public RelativeLayout getSearchRelativeLayout() {
        return mSearchRelativeLayout;
    }

    public EditText getSearchEditText() {
        return mSearchEditText;
    }


    public class companysListviewAdapter<T> extends AbstractListViewAdpapter<T> {
        private RoleMessageBean data;
        /**
         * Maps row index to checked state. It is rebuilt from the current data size, so rows added
         * later without a call to refreshType have no entry.
         */
        HashMap<Integer, Boolean> isSelected;
        String type;

        public companysListviewAdapter(Context context, T data) {
            super(context, data);
            initDate();

        }

        private void initDate() {
            isSelected = new HashMap<Integer, Boolean>();
            for (int i = 0; i < getDatas().size(); i++) {
                isSelected.put(i, false);
            }

        }

        /**
         * Any mode change clears all checks before the list is redrawn.
         */
        public void refreshType(String type) {
            this.type = type;
            initDate();
            this.notifyDataSetChanged();

        }

        public HashMap<Integer, Boolean> getIsSelected() {
            return isSelected;
        }

        @Override
        public int getLayoutResourceId() {
            return R.layout.tab_contact_address_postion_item;
        }

        @Override
        public T getViewHolder(Context context, View convertView) {
            return (T) new ViewHolder(context, convertView);
        }

        public class ViewHolder extends AbstractViewHolder {
            private TextView newfriends_name;
            private TextView newfriends_department;
            private ImageView editImageView;
            CheckBox checkBox;
            private Context context;

            public ViewHolder(Context context, View view) {
                super(view);
                this.context = context;
            }

            @Override
            public void initUIView(View mainView) {
                newfriends_name = (TextView) mainView.findViewById(R.id.newfriends_name);
                newfriends_department = (TextView) mainView.findViewById(R.id.newfriends_department);
                editImageView = (ImageView) mainView.findViewById(R.id.img_edit);
                checkBox = (CheckBox) mainView.findViewById(R.id.item_cb);

            }

            @Override
            public <T> void reSetData(T itemData) {
                data = (RoleMessageBean) itemData;

                newfriends_name.setText(data.getName());
                newfriends_department.setText(data.getCode());

                // Only the exact type "delete" shows checkboxes; any other value, or none, shows
                // the edit icon. In delete mode the checkbox state is restored from the map, so a
                // row shows its stored flag each time it is bound.
                if (StringUtils.isNotEmpty(type) && type.equals("delete")) {
                    checkBox.setVisibility(View.VISIBLE);
                    editImageView.setVisibility(View.GONE);
                    int currentPostion = position;
                    if (isSelected.get(currentPostion)) {
                        checkBox.setChecked(true);
                    } else {
                        checkBox.setChecked(false);
                    }

                } else {
                    editImageView.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.GONE);
                }
            }

            @Override
            public <T> void initListener(final T itemData) {

                editImageView.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mOnItemClickCallbackInterface != null) {
                                    // The callback gets the current mode as its type and this
                                    // row's role as its data.
                                    mOnItemClickCallbackInterface.onCallback(type, itemData);
                                }
                            }
                        }
                );
                // The index is captured here, so the listener writes the flag of the row that is
                // bound at this time.
                final int currentPostion = position;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isSelected.put(currentPostion, isChecked);
                    }
                });
            }

        }

    }

    public Button getCreatePostionButton() {
        return mCreatePostionButton;
    }

    public Button getDeletePostionButton() {
        return mDeletePostionButton;
    }

}
