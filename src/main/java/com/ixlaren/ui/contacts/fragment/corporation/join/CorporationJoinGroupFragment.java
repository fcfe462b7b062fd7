/*
 * A form for adding a colleague to a department of a corporation's organization tree, or for
 * editing one. initFragment creates the views, then reads the arguments, then wires the click
 * handlers. In edit mode the form is prefilled from the local colleague table, and fresh data is
 * requested over the socket. The department row opens AddressOrganizationFragment, and its chosen
 * list comes back through getBroadcastReceiverMessage, which rebuilds the parallel lists
 * mAddDepartment and mDepartmentIdList. The Done button validates the name and mobile fields and,
 * in edit mode, sends a modification request. Server replies arrive as broadcasts that hide the
 * progress HUD, show a toast, broadcast completion with the department id and pop the fragment.
 */
package com.ixlaren.ui.contacts.fragment.corporation.join;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.app.util.ui.helper.FragmentHelper;
import com.android.miracle.widget.edittext.BoundEditText;
import com.android.miracle.widget.popwindow.OriginalPopWindow;
import com.android.miracle.widget.progressbar.ProgressHUD;
import com.ixlaren.base.MyBaseFragment;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.business.message.enums.MessageEnum;
import com.ixlaren.business.message.receive.BaseReceiveMode;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.business.message.send.addresslist.usermeg.UserMeg;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.fragment.address.AddressOrganizationFragment;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.SocketMessageUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CorporationJoinGroupFragment<T> extends MyBaseFragment implements OnClickListener
{
	private BoundEditText mNameEditText, mPhoneEditText, mEmailEditText,
			mMobileEditText;
	private TextView mSexTextView, mDepartmentTextView, mPostionTextView;

	private LinearLayout mAccountTypeLayout, mSexLayout, mPostionLayout;
	private TableRow mDepartmentTableRow;

	private int mFramelayoutId;
	private TopNavigationBarView mTopbar = null;
	private ProgressHUD mProgressHUD;
	/**
	 * Set from the "isEdit" argument. It switches the title, prefills the fields, locks the mobile
	 * field and makes Done send a modification.
	 */
	private boolean mIsEdit;
	private String mDepartmentId;
	/**
	 * The department node passed in as "addressData". initData dereferences it without a null
	 * check, so the arguments must carry it.
	 */
	private AddressPersonBean mAddressData = null;
	/**
	 * The node passed in as "firstNodeData". Every request to the server takes its corp id from
	 * this node, so it must also be present.
	 */
	private AddressPersonBean mFirstNodeData;
	/**
	 * The selected departments as beans, handed to the picker as its initial selection and
	 * replaced by the picker's result.
	 */
	private List<AddressPersonBean> mAddDepartment;
	/**
	 * Department ids kept in the same order as mAddDepartment. This is the list sent with a
	 * modification request.
	 */
	private ArrayList<String> mDepartmentIdList;
	private List<String> mUsertIdList;
	private String mUserIdString;
	private OriginalPopWindow mOriginalPopWindow;
	/**
	 * Records which pop window was last requested. textClick acts only when this is TYPE_SEX.
	 */
	private showPopWindowType mShowPopWindowType;

	/**
	 * Set once initInformation has loaded the user's department links from the database.
	 */
	private boolean mHasInit = false;

	public enum showPopWindowType
	{
		TYPE_SEX, TYPE_ACCOUNT, TYPE_POSITION;
	}

	@Override
	protected View getRootView()
	{
		View root = LayoutInflater.from(getActivity()).inflate(
				R.layout.tab_address_corgroup_add_coraproiton, null);
		return root;
	}

	@Override
	public void initFragment()
	{
		// The order matters: initData writes into views and lists that initUIView creates.
		super.initFragment();
		initUIView();
		initData();
		initListener();
	}

	@Override
	public void initUIView()
	{
		mTopbar = (TopNavigationBarView) getViewById(R.id.topbar);
		// This is the title for add mode. initData replaces it when mIsEdit is true.
		mTopbar.initView("取消", R.drawable.public_topbar_back_arrow, 0,
				getResources().getString(R.string.add_corporation), "完成", 0, 0);
		mTopbar.getLeft_btn().setOnClickListener(this);
		mTopbar.getRight_btn().setOnClickListener(this);

		mNameEditText = (BoundEditText) getViewById(R.id.et_name);
		mSexTextView = (TextView) getViewById(R.id.et_sex);
		mPhoneEditText = (BoundEditText) getViewById(R.id.et_phone);
		mEmailEditText = (BoundEditText) getViewById(R.id.et_email);
		mMobileEditText = (BoundEditText) getViewById(R.id.et_mobile);
		mPostionTextView = (TextView) getViewById(R.id.et_zhiwei);
		mDepartmentTextView = (TextView) getViewById(R.id.et_department);

		mDepartmentTableRow = (TableRow) getViewById(R.id.et_department_layout);
		mAccountTypeLayout = (LinearLayout) getViewById(R.id.account_type_layout);
		mPostionLayout = (LinearLayout) getViewById(R.id.et_zhiwei_layout);
		mSexLayout = (LinearLayout) getViewById(R.id.et_sex_layout);

		// These lists are created here rather than in initData because initData already adds to
		// them.
		mDepartmentIdList = new ArrayList<String>();
		mUsertIdList = new ArrayList<String>();
	}

	@Override
	public void initData()
	{
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// The container that the department picker is shown in. It falls back to 0 when the
			// argument is absent.
			mFramelayoutId = bundle
					.getInt(MessageEnum.transferData.TYPE_BOUND_RESOURCEID
							.getStringValue(), 0);
			mAddressData = (AddressPersonBean) bundle
					.getSerializable("addressData");
			mFirstNodeData = (AddressPersonBean) bundle
					.getSerializable("firstNodeData");
			// Clears the selection flag on the first-level node before it is forwarded to the
			// picker.
			mFirstNodeData.setSelect(false);
			mIsEdit = bundle.getBoolean("isEdit");
		}
		mDepartmentId = mAddressData.getDepartmentId();
		mDepartmentTextView.setText(mAddressData.getName());
		// The form starts with the department it was opened from as its only selected department.
		mDepartmentIdList.add(mDepartmentId);

		// For a node whose parent id is "0", the selection is seeded at once with a copy holding
		// just its id and name. For other nodes, mAddDepartment stays null until the department
		// row is clicked.
		if (mAddressData.getParentId().equals("0"))
		{
			mAddDepartment = new ArrayList<AddressPersonBean>();
			AddressPersonBean addressPersonBean = new AddressPersonBean();
			addressPersonBean.setDepartmentId(mDepartmentId);
			addressPersonBean.setName(mAddressData.getName());
			mAddDepartment.add(addressPersonBean);
		}
		if (mIsEdit)
		{
			mTopbar.initView("取消", R.drawable.public_topbar_back_arrow, 0,
					"员工设置", "完成", 0, 0);
			mUserIdString = mAddressData.getUserId();
			mUsertIdList.add(mUserIdString);
			// Only a locally cached colleague triggers the refresh request, which carries its md5,
			// and the immediate prefill. When the "getUser" reply arrives, initInformation runs
			// again. With no cached row, the fields stay empty.
			Colleague mColleague = ColleagueUtil.getColleague(mUserIdString);
			if (mColleague != null)
			{
				SocketMessageUtil.sendGetUserMessage(mUserIdString,
						mColleague.getMd5());
				initInformation(mColleague);

			}
			// In edit mode the mobile number cannot be changed.
			mMobileEditText.setEnabled(false);

		}
	}

	@Override
	public void initListener()
	{
		mDepartmentTableRow.setOnClickListener(this);
		mAccountTypeLayout.setOnClickListener(this);
		mPostionLayout.setOnClickListener(this);
		mSexLayout.setOnClickListener(this);
	}

	@Override
	public void getBroadcastReceiverMessage(String type, Object mode)
	{
		// The picker's result replaces the whole selection. Names are joined with commas and no
		// trailing comma, so ["A","B"] gives "A,B".
		if (type.equals(MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT_COMPLETE
				.getStringValue()))
		{
			mDepartmentIdList.clear();
			mAddDepartment = (List<AddressPersonBean>) mode;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mAddDepartment.size(); i++)
			{
				mDepartmentIdList.add(mAddDepartment.get(i).getDepartmentId());
				sb.append(mAddDepartment.get(i).getName());
				if (i != mAddDepartment.size() - 1)
				{
					sb.append(",");
				}
			}
			mDepartmentTextView.setText(sb.toString());
		} else if (type.equals("getUser"))
		{
			Colleague userColleague = ColleagueUtil
					.getColleague(mUserIdString);
			initInformation(userColleague);
		}

		// This chain is independent of the one above, so every type also runs through it. Its last
		// branch catches any other BaseReceiveMode reply with a non-empty message and only hides
		// the HUD.
		if (type.equals("local_remove_User"))
		{
			if (mProgressHUD != null)
				mProgressHUD.dismiss();
			if (mode != null)
			{
				BaseReceiveMode mReceiveMode = (BaseReceiveMode) mode;
				// A removal counts as successful on the message "ok" alone. The add and modify
				// branches below also require code "0".
				if (StringUtils.isNotEmpty(mReceiveMode.getMsg())
						&& mReceiveMode.getMsg().equals("ok"))
				{
					ToastUtils.show(getActivity(), "删除人员成功!");
					BusinessBroadcastUtils
							.sendBroadcast(
									getActivity(),
									"local_remove_User_complete",
									mAddressData
											.getDepartmentId());
					FragmentHelper.popBackFragment(getActivity());
				} else
				{
					ToastUtils.show(getActivity(),
							mReceiveMode.getMsg());
				}
			}
		} else if (type.equals("local_sendAddUser"))
		{
			if (mProgressHUD != null && mProgressHUD.isShowing())
			{
				mProgressHUD.dismiss();
			}
			if (mode != null)
			{
				BaseReceiveMode receiveMode = (BaseReceiveMode) mode;
				if (receiveMode.getMsg().equals("ok")
						&& receiveMode.getCode().equals("0"))
				{
					ToastUtils.show(getActivity(), "新增用户成功!");
					BusinessBroadcastUtils
							.sendBroadcast(
									getActivity(),
									MessageEnum.manageOrganization.TYPE_ADDUSER_COMPLETE.getStringValue(),
									mAddressData
											.getDepartmentId());
					FragmentHelper.popBackFragment(getActivity());
				} else
				{
					ToastUtils.show(getActivity(), receiveMode.getMsg());
				}
			}
		} else if (type.equals("local_address_Mode_user"))
		{
			if (mProgressHUD != null && mProgressHUD.isShowing())
			{
				mProgressHUD.dismiss();
			}
			if (mode != null)
			{
				BaseReceiveMode receiveMode = (BaseReceiveMode) mode;
				if (receiveMode.getMsg().equals("ok")
						&& receiveMode.getCode().equals("0"))
				{
					ToastUtils.show(getActivity(), "修改用户成功!");
					// A modification broadcasts the same completion type as an add, with the
					// department id, so the department's listing can refresh.
					BusinessBroadcastUtils.sendBroadcast(
							getActivity(),
							MessageEnum.manageOrganization.TYPE_ADDUSER_COMPLETE.getStringValue(),
							mAddressData.getDepartmentId());
					FragmentHelper.popBackFragment(getActivity());
				} else
				{
					ToastUtils.show(getActivity(), receiveMode.getMsg());
				}
			}
		} else if (type.equals("HTTP_ERROR"))
		{
			if (mProgressHUD != null && mProgressHUD.isShowing())
			{
				mProgressHUD.dismiss();
			}
			ToastUtils.show(getActivity(), "连接服务器超时");
			// A timeout still broadcasts completion, but the form stays open so the user can
			// retry.
			BusinessBroadcastUtils.sendBroadcast(getActivity(),
					MessageEnum.manageOrganization.TYPE_ADDUSER_COMPLETE
							.getStringValue(), mAddressData
							.getDepartmentId());
		} else if (type.equals("local_session_outtime"))
		{
			if (mode != null)
			{
				// For a session timeout, the payload is the message text itself.
				String msg = (String) mode;
				ToastUtils.show(getActivity(), msg);
				if (mProgressHUD != null && mProgressHUD.isShowing())
				{
					mProgressHUD.dismiss();
				}
			}
		} else if (mode != null && mode instanceof BaseReceiveMode)
		{
			BaseReceiveMode mBaseReceiveMode = (BaseReceiveMode) mode;
			String msg = mBaseReceiveMode.getMsg();
			if (msg != null && !msg.equals(""))
			{
				if (mProgressHUD != null && mProgressHUD.isShowing())
				{
					mProgressHUD.dismiss();
				}
			}
		}
	}


	/**
	 * Fills the form from a stored colleague. When link rows exist, it then rebuilds the
	 * department selection from the user's department links, and finally shows the department
	 * names that DepartmentUtil joins with ",".
	 */
	private void initInformation(Colleague userColleague)
	{
		mNameEditText.setText(userColleague.getName());
		mSexTextView
				.setText(ColleagueUtil.getStringSex(userColleague.getSex()));
		mPhoneEditText.setText(userColleague.getTelephone());
		mEmailEditText.setText(userColleague.getEmail());
		mMobileEditText.setText(userColleague.getMobile());
		// The id list is cleared even if no link rows come back. In that case it stays empty until
		// the picker returns.
		mDepartmentIdList.clear();
		List<DepartmentColleague> departmentColleague = DepartmentUtil
				.getAllDepartmentByUserId(mUserIdString);
		if (departmentColleague != null)
		{
			if (!mHasInit & mAddDepartment != null)
			{
			} else
			{
				mAddDepartment = new ArrayList<AddressPersonBean>();
			}
			mHasInit = true;
			initBelongDepartment(departmentColleague);
		}
		mDepartmentTextView.setText(DepartmentUtil.getDepartmentByUserId(
				mUserIdString, ","));

	}

	/**
	 * Rebuilds the ids and the beans together from the link rows. Departments missing from the
	 * local table are skipped in both lists, so the two lists keep the same length and order.
	 */
	private void initBelongDepartment(
			List<DepartmentColleague> departmentColleague)
	{
		mDepartmentIdList.clear();
		if (mAddDepartment != null)
		{
			mAddDepartment.clear();
		} else
		{
			mAddDepartment = new ArrayList<AddressPersonBean>();
		}
		for (int i = 0; i < departmentColleague.size(); i++)
		{
			Department detailsDepartment = DepartmentUtil
					.getDepartment(departmentColleague.get(i)
							.getDepartmentId());
			if (detailsDepartment != null)
			{
				mDepartmentIdList.add(detailsDepartment.getDepartmentId());
				AddressPersonBean addressPersonBean = new AddressPersonBean();
				addressPersonBean.setDepartmentId(detailsDepartment
						.getDepartmentId());
				addressPersonBean.setName(detailsDepartment.getName());
				mAddDepartment.add(addressPersonBean);
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// Clicks are told apart by view identity against the fields set in initUIView and
		// initListener.
		if (view == mTopbar.getLeft_btn())
		{
			KeyboardUtils.hideSoftInput(getActivity());
			FragmentHelper.popBackFragment(getActivity());
		} else if (view == mTopbar.getRight_btn())
		{
			// Name and mobile are required, and the mobile must pass StringUtils.isPhoneNumber.
			// Phone and email are optional.
			if (!StringUtils.isEmpty(mNameEditText.getText().toString())
					&& !StringUtils.isEmpty(mMobileEditText.getText().toString()))
			{
				if (StringUtils.isPhoneNumber(mMobileEditText.getText()
						.toString()))
				{

					if (!mIsEdit)
					{
						mProgressHUD = ProgressHUD.show(getActivity(),
								"正在处理...", false, true, null, null);
						UserInfo mUserInfo = new UserInfo();
						mUserInfo.setName(mNameEditText.getText().toString().trim());
						mUserInfo.setSex(ColleagueUtil.getIntSex(mSexTextView.getText().toString()));
						mUserInfo.setTelephone(mPhoneEditText.getText().toString());
						mUserInfo.setEmail(mEmailEditText.getText().toString());
						mUserInfo.setMobile(mMobileEditText.getText().toString().trim());
						mUserInfo.setZhiwei(mPostionTextView.getText().toString().trim());
	

					} else
					{
						// The HUD is shown before the request is sent. Only a reply broadcast or
						// an error broadcast dismisses it.
						mProgressHUD = ProgressHUD.show(getActivity(),
								"正在处理...", false, true, null, null);

						UserInfo mUserInfo = new UserInfo();
						mUserInfo.setName(mNameEditText.getText().toString().trim());
						// Sex is stored as display text in the TextView and converted back to its
						// integer code here.
						mUserInfo.setSex(ColleagueUtil.getIntSex(mSexTextView.getText().toString()));
						mUserInfo.setTelephone(mPhoneEditText.getText().toString());
						mUserInfo.setEmail(mEmailEditText.getText().toString());
						mUserInfo.setMobile(mMobileEditText.getText().toString().trim());
						mUserInfo.setZhiwei(mPostionTextView.getText().toString().trim());
						// Sends the corp id from the first-level node, the edited user's id and
						// the current department id list.
						UserMeg.getInstance(getActivity()).sendModEntranceUser(mFirstNodeData.getCorpId(),mUserIdString, mDepartmentIdList, mUserInfo);
					}
					KeyboardUtils.hideSoftInput(getActivity());

				} else
				{
					ToastUtils.show(getActivity(), "手机号码格式不正确!");
				}

			} else
			{
				ToastUtils.show(getActivity(), "还有必填项未填!");
			}

		} else if (view == mDepartmentTableRow)
		{
			KeyboardUtils.hideSoftInput(getActivity());
			String corpId = mAddressData.getCorpId();
			Bundle bundle = new Bundle();
			// The picker needs an initial selection. In edit mode it is loaded from the user's
			// stored links, and in add mode it is seeded with the department the form was opened
			// from.
			if (mAddDepartment == null || mAddDepartment.size() == 0)
			{
				if (mUserIdString != null)
				{
					List<DepartmentColleague> departmentColleague = DepartmentUtil
							.getAllDepartmentByUserId(mUserIdString);
					if (departmentColleague != null)
						initBelongDepartment(departmentColleague);
				} else
				{
					mAddDepartment = new ArrayList<AddressPersonBean>();
					mAddDepartment.add(mAddressData);
				}
			}
			bundle.putSerializable(
					AddressOrganizationFragment.key_departmentList,
					(Serializable) mAddDepartment);
			bundle.putSerializable("firstLevelDeapartmentData",
					mFirstNodeData);
			// For a node whose parent id is "0", the picker is given the first-level node as its
			// starting node instead.
			if (mAddressData.getParentId().equals("0"))
			{
				bundle.putSerializable("addressData", mFirstNodeData);
			} else
			{
				bundle.putSerializable("addressData", mAddressData);
			}
			// Multi-choice picker. A chosen list is applied by the TYPE_CHOICE_DEPARTMENT_COMPLETE
			// branch of getBroadcastReceiverMessage.
			bundle.putBoolean("isMultiChoice", true);
			bundle.putBoolean("isUserEdit", mIsEdit);
			bundle.putBoolean("isShowRoot", true);
			bundle.putString("intent_from", "addUser");
			bundle.putString(
					"choiceType",
					MessageEnum.manageOrganization.TYPE_CHOICE_DEPARTMENT
							.getStringValue());
			// The picker receives main_fragment_layout as its own container, while it is itself
			// shown in mFramelayoutId.
			bundle.putInt(
					MessageEnum.transferData.TYPE_BOUND_RESOURCEID
							.getStringValue(), R.id.main_fragment_layout);
			bundle.putString(TopNavigationBarView.bound_String_backDesc,
					getResources().getString(R.string.cancel));

			FragmentHelper.showFrag(getActivity(), mFramelayoutId,
					new AddressOrganizationFragment(), bundle);
		} else if (view == mAccountTypeLayout)
		{
			// Only a request carrying the corp id is sent here, and no pop window opens. textClick
			// ignores this type.
			mShowPopWindowType = showPopWindowType.TYPE_ACCOUNT;
			List<String> mList = new ArrayList<String>();

			UserMeg.getInstance(getActivity()).getlistAccountType(
					mFirstNodeData.getCorpId());
		} else if (view == mPostionLayout)
		{
			mShowPopWindowType = showPopWindowType.TYPE_POSITION;
			UserMeg.getInstance(getActivity()).getRoleList(
					mFirstNodeData.getCorpId(), "");

		} else if (view == mSexLayout)
		{
			// Three entries, the last being the cancel entry that textClick treats as "leave
			// unchanged".
			mShowPopWindowType = showPopWindowType.TYPE_SEX;
			List<String> nameList = new ArrayList<String>();
			nameList.add("男");
			nameList.add("女");
			nameList.add("取消");
			showPopWindow(nameList, mShowPopWindowType);
			KeyboardUtils.hideSoftInput(getActivity());
		}
	}

	/**
	 * Builds a bottom sheet with one row per entry. The second-to-last row shows a spacing view
	 * instead of a divider, which sets the last entry apart: with three entries, row index 1 gets
	 * the spacing. A single-entry list never matches, so every row gets a divider.
	 */
	private void showPopWindow(List<String> nameList,
			showPopWindowType mshowPopWindowType)
	{
		mOriginalPopWindow = new OriginalPopWindow(getActivity());

		View bottomView = LayoutInflater.from(getActivity()).inflate(
				com.app.coreutillib.R.layout.popwindow_bottom_pop_view, null);
		LinearLayout add_view_layout = (LinearLayout) bottomView
				.findViewById(com.app.coreutillib.R.id.add_view_layout);
		TextView text_bg_gray = (TextView) bottomView
				.findViewById(com.app.coreutillib.R.id.text_bg_gray);
		// Tapping the gray backdrop closes the sheet without a choice.
		text_bg_gray.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mOriginalPopWindow.dismiss();
			}
		});

		for (int i = 0; i < nameList.size(); i++)
		{
			View bottomItemView = LayoutInflater.from(getActivity()).inflate(
					R.layout.bottom_listview_item_view, null);
			TextView bottom_listview_item_name = (TextView) bottomItemView
					.findViewById(R.id.bottom_listview_item_name);
			View bottom_view = bottomItemView
					.findViewById(R.id.bottom_view);
			View bottom_sapcing_view = bottomItemView
					.findViewById(R.id.bottom_sapcing_view);
			if (i == nameList.size() - 2)
			{
				bottom_sapcing_view.setVisibility(View.VISIBLE);
				bottom_view.setVisibility(View.GONE);
			} else
			{
				bottom_sapcing_view.setVisibility(View.GONE);
				bottom_view.setVisibility(View.VISIBLE);
			}
			bottom_listview_item_name.setText(nameList.get(i));
			bottom_listview_item_name.setOnClickListener(textClick);
			add_view_layout.addView(bottomItemView);
		}
		// The content must be set before the window is shown.
		mOriginalPopWindow.initPopWindow(bottomView);
		mOriginalPopWindow.showTofullscreen();
	}

	/**
	 * One listener is shared by every row of the sheet. Picking the cancel text keeps the current
	 * sex, but the sheet is dismissed either way.
	 */
	OnClickListener textClick = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			TextView bottom_listview_item_name = (TextView) v;
			if (mShowPopWindowType == showPopWindowType.TYPE_SEX)
			{
				if (!bottom_listview_item_name.getText().toString()
						.equals("取消"))
				{
					mSexTextView.setText(bottom_listview_item_name.getText()
							.toString());
				}
				mOriginalPopWindow.dismiss();
			}
		}
	};
}
