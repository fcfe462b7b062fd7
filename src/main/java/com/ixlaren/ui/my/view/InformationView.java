/*
 * Inflates a person's profile card, styles its rows once in initUI, then fills them from a
 * Colleague record in initInformation, with an optional CorporationDepartment as fallback data.
 * The number of distinct corporation ids across the person's departments picks the layout. One
 * company gives a single row with slash-joined department and position names. Several companies
 * give a horizontal tab strip whose selected tab drives setDepartment, and none hides those rows.
 * initClickListener should run before initInformation, because initInformation attaches the stored
 * listener to the top bar's right button.
 */
package com.ixlaren.ui.my.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.miracle.app.util.headimg.DrawHeadUtils;
import com.android.miracle.app.util.headimg.MyHeadImgUpdateListener;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.imageview.CircleImageView;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.Corporation;
import com.ixlaren.business.db.tables.CorporationDepartment;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.db.util.CorporationUtil;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.business.db.util.RelationColleagueUtil;
import com.ixlaren.business.message.base.UserInfo;
import com.ixlaren.memobile.R;
import com.ixlaren.multiimageselector.utils.ApkUtil;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A vertical LinearLayout whose child views are looked up once in initUI and kept in fields, so
 * that each initInformation call can rewrite their text and visibility without searching the
 * hierarchy again.
 */
public class InformationView extends BaseCustomView {
	/**
	 * Each MessageItemView gets its label text in initUI and its message text from the colleague
	 * in initInformation or setViewVisible.
	 */
	MessageItemView company_itemview,department_itemview,job_itemview,phoneItemView,mobileItemview,mailItemview,qqItemView,weiXinItemView,idNumberItemView,roomItemView;
	TextView nameTextView,signatrueTextView;
	private LinearLayout mail_itemview_layout,validationSendLayout;//作为邮箱的父布局 、邀请按钮父布局
	private MessageItemView getHistoryButton;
	/**
	 * Its children are CorporationIndicatorButton tabs rebuilt by initMore_company_data. A tab's
	 * index here matches its corporation's index in the list passed there, and click handling
	 * relies on that.
	 */
	private LinearLayout more_company_itemview;//存放多公司信息
	private HorizontalScrollView more_company_scrollView;//横向滚动view
	private View job_spacing_line_view;
	private Button editMsgButton,sendMessageButton,addfridentButton;//编辑个人信息按钮、发送消息按钮、添加好友按钮
	private CircleImageView mFaceImage;//头像
	private ParallaxScollListView dampView;
	private ImageView dampImageView;
	private ImageView sexImageView;
	private Context mContext;
	private View validationLayout;
	/**
	 * Saved by initClickListener. initInformation later gives it to the top bar's right button on
	 * the person's own card, so it is still null there if initClickListener has not run yet.
	 */
	private OnClickListener onClick;
	private TopNavigationBarView mTopbar;//TopBar
    /**
     * Spacer views beside the company and department rows, hidden or shown together with those
     * rows.
     */
    private View sapcing_company,sapcing_department;
	/**
	 * Passes a null attribute set, so both constructors end in initUI.
	 */
	public InformationView(Context context) {
		this(context, null);
	}

	public InformationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}


	@Override
	public void initUI(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(
				R.layout.tab_my_person_message_view, this, true);
		getHistoryButton = (MessageItemView) getViewById(R.id.itemview_gethistory);
        editMsgButton = (Button) getViewById(R.id.bt_editmsg);
		mFaceImage = (CircleImageView) getViewById(R.id.img_face);
		sexImageView = (ImageView) getViewById(R.id.img_sex);
		dampImageView = (ImageView) getViewById(R.id.img_damp);
		dampView = (ParallaxScollListView) this.getViewById(R.id.scrolview_parallax);
		dampView.setZoomRatio(2);
		// The damp image is registered as the parallax image of the scrolling list.
		dampView.setParallaxImageView(dampImageView);
		// The chat-history row shows a label and its arrow image; initInformation hides the whole
		// row on the person's own card.
		getHistoryButton.getNameTextView().setText(getResources().getText(R.string.chat_history));
        getHistoryButton.getIntoImageView().setVisibility(View.VISIBLE);
        nameTextView=(TextView) this.getViewById(R.id.tv_name);
		signatrueTextView=(TextView) this.getViewById(R.id.tv_signature);
		company_itemview=(MessageItemView) this.getViewById(R.id.one_company_itemview);
        sapcing_company= this.getViewById(R.id.sapcing_company);
        sapcing_department= this.getViewById(R.id.sapcing_department);
		more_company_scrollView=(HorizontalScrollView) this.getViewById(R.id.more_company_scrollView);
		more_company_itemview=(LinearLayout) this.getViewById(R.id.more_company_itemview);
		department_itemview=(MessageItemView) this.getViewById(R.id.department_itemview);
		job_itemview=(MessageItemView) this.getViewById(R.id.job_itemview);
		phoneItemView=(MessageItemView) this.getViewById(R.id.phone_itemview);
		mobileItemview=(MessageItemView) this.getViewById(R.id.mobile_itemview);
		mailItemview=(MessageItemView) this.getViewById(R.id.mail_itemview);
		qqItemView=(MessageItemView) this.getViewById(R.id.qq_itemview);
		weiXinItemView=(MessageItemView) this.getViewById(R.id.weiXin_itemview);
		idNumberItemView=(MessageItemView) this.getViewById(R.id.idNumber_itemview);
		roomItemView=(MessageItemView) this.getViewById(R.id.room_itemview);
		job_spacing_line_view=this.getViewById(R.id.job_spacing_line_view);
		/**
		 * 改变头像边框的颜色
		 */
		int borderwith = DensityUtil.dip2px(context, 2);
		// The avatar border is white and 2 dp wide, converted to pixels for the screen density so
		// it looks the same across devices.
		mFaceImage.setBorderColor(context.getResources().getColor(com.app.zxing.R.color.white));
		mFaceImage.setBorderWidth(borderwith);
		mFaceImage.setImageResource(R.drawable.public_default_user);
		company_itemview.getNameTextView().setText(getResources().getString(R.string.person_company));
		department_itemview.getNameTextView().setText(getResources().getString(R.string.department));
		job_itemview.getNameTextView().setText(getResources().getString(R.string.person_position));
		phoneItemView.getNameTextView().setText(getResources().getString(R.string.person_telephone));
		mobileItemview.getNameTextView().setText(getResources().getString(R.string.mobile_num));
		mailItemview.getNameTextView().setText(getResources().getString(R.string.e_mail));
		qqItemView.getNameTextView().setText(getResources().getString(R.string.qq));
		weiXinItemView.getNameTextView().setText(getResources().getString(R.string.wechat));
		idNumberItemView.getNameTextView().setText(getResources().getString(R.string.idNumber));
		roomItemView.getNameTextView().setText(getResources().getString(R.string.room));
		// This uses the same id as validationSendLayout below, so both fields refer to one view.
		validationLayout=this.getViewById(R.id.validation_send_linearlayout);
        sendMessageButton = (Button) getViewById(R.id.bt_sendmsg);
        addfridentButton = (Button) getViewById(R.id.bt_addfrident);
        validationSendLayout = (LinearLayout) getViewById(R.id.validation_send_linearlayout);
        // Hidden at first; initInformation shows it only when the card belongs to someone other
        // than the viewer.
        validationSendLayout.setVisibility(View.GONE);
		mail_itemview_layout = (LinearLayout) getViewById(R.id.mail_itemview_layout);
		// Organisation rows (company, department, job) use the hint color, and contact rows use
		// the link color. Message texts are made visible here, while whole rows are shown or
		// hidden later for each colleague.
		company_itemview.getMsgTextView().setVisibility(View.VISIBLE);
		company_itemview.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_hint));
		company_itemview.getMsgTextView().setVisibility(View.VISIBLE);
		department_itemview.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_hint));
		department_itemview.getMsgTextView().setVisibility(View.VISIBLE);
		job_itemview.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_hint));
		job_itemview.getMsgTextView().setVisibility(View.VISIBLE);
		phoneItemView.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_link));
		phoneItemView.getMsgTextView().setVisibility(View.VISIBLE);
		mobileItemview.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_link));
		mobileItemview.getMsgTextView().setVisibility(View.VISIBLE);
		mailItemview.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_link));
		qqItemView.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_link));
		weiXinItemView.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_link));
		idNumberItemView.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_link));
		roomItemView.getMsgTextView().setTextColor(context.getResources().getColor(R.color.person_message_link));
		phoneItemView.getRightIconImageView().setVisibility(View.VISIBLE);
		phoneItemView.getRightIconImageView().setImageResource(R.drawable.tab_my_person_phone);
		mobileItemview.getMsgTextView().setVisibility(View.VISIBLE);
		mobileItemview.getRightIconImageView().setVisibility(View.VISIBLE);
		mobileItemview.getRightIconImageView().setImageResource(R.drawable.tab_my_person_phone);
		mailItemview.getRightIconImageView().setImageResource(R.drawable.tab_my_person_mail);
		mailItemview.getRightIconImageView().setVisibility(View.VISIBLE);
		mailItemview.getMsgTextView().setVisibility(View.VISIBLE);
		qqItemView.getMsgTextView().setVisibility(View.VISIBLE);;
		weiXinItemView.getMsgTextView().setVisibility(View.VISIBLE);;
		idNumberItemView.getMsgTextView().setVisibility(View.VISIBLE);
		roomItemView.getMsgTextView().setVisibility(View.VISIBLE);
		
		mTopbar = (TopNavigationBarView) getViewById(R.id.topbar_info);
		/** topbar文字设为白色，背景透明 **/	
		mTopbar.getLeft_btn().getTv().setTextColor(getResources().getColor(com.app.zxing.R.color.white));
		mTopbar.getRight_btn().getTv().setTextColor(getResources().getColor(com.app.zxing.R.color.white));
		mTopbar.getMid_title().setTextColor(getResources().getColor(com.app.zxing.R.color.white));
		mTopbar.getBottomLineView().setVisibility(View.GONE);
		// Sets the back text and white arrow on the left and the card title in the middle, with
		// empty right text. The right button's text is set later, only on the viewer's own card.
		mTopbar.initView(getResources().getString(R.string.back), R.drawable.public_topbar_back_arrow_white, 0, 
				getResources().getString(R.string.contact_person_card), "", 0, 0);
		// Along with the white text above, this leaves the bar with no background color and no
		// bottom line.
		mTopbar.getTop_bar_bg().setBackgroundColor(getResources().getColor(R.color.transparent));
	}
	/**
	 * Fills the card for one colleague and does nothing when colleagueInfo is null. cd is used
	 * only as a fallback: its departments and position are read only when the local database
	 * returns none for this user.
	 */
	public void initInformation(Colleague colleagueInfo,CorporationDepartment cd) {
		if (colleagueInfo!=null) {
			String userId=colleagueInfo.getUserId();
			// dbUserid is the id used for database queries. userId keeps the original value for
			// the caches, the avatar URL and the friend check. The two differ only when userId
			// equals USER_VALUE_LOGIN_ID.
			String dbUserid=userId;
			if(StringUtils.isNotEmpty(userId)){
				if (userId.equals(BusinessBroadcastUtils.USER_VALUE_LOGIN_ID)) {
					dbUserid=BusinessBroadcastUtils.USER_VALUE_USER_ID;
				}
			}
			List<Department> alldepartment = DepartmentColleagueUtil.getAllDepartment(dbUserid);
			// If the database has no departments for this user, cd's departments stand in, so a
			// card opened with cd can still show organisation rows.
			if (alldepartment.size()==0&&cd!=null) {
				alldepartment=cd.getDepartments();
			}
			String corporationName="";
			// This set holds the distinct corporation ids of the person's departments, and its
			// size picks the layout. For example, departments in corpA, corpA and corpB give size
			// 2, which selects the tab strip.
			Set<String> factory = new HashSet<>();
			for (int i = 0; i < alldepartment.size(); i++) {
				Department mDepartment=alldepartment.get(i);
				String corId = mDepartment.getCorpId();
				factory.add(corId);
			}
			// The phone row and the separator line below the job row are hidden or shown together,
			// based on the telephone value.
			if (StringUtils.isEmpty(colleagueInfo.getTelephone())) {
				phoneItemView.setVisibility(View.GONE);
				job_spacing_line_view.setVisibility(View.GONE);
			} else {
				phoneItemView.setVisibility(View.VISIBLE);
				job_spacing_line_view.setVisibility(View.VISIBLE);
			}
			if (factory.size()==1) {
				// Department names come from this user's department-colleague links and are joined
				// with "/", so Sales and Support give "Sales/Support". If the result is empty and
				// cd exists, cd's department names are used instead.
				List<DepartmentColleague> departmentColleague = DepartmentUtil.getAllDepartmentByUserId(dbUserid);
				StringBuffer departmentName=getdepartmentNameList(departmentColleague);
				if (StringUtils.isEmpty(departmentName.toString())&&cd!=null) {
					departmentName=getDepartmentNameList(cd);
				}
				// No department filter is passed, so every remaining link's position is collected.
				// cd's position is appended only when no position was found.
				StringBuffer positionString=getPositionList(departmentColleague);
				if (StringUtils.isEmpty(positionString.toString())&&cd!=null&&cd.getDepartmentPosition()!=null) {
					positionString.append(cd.getDepartmentPosition());
				}
				// The set holds one id here, so the loop runs once. corporationName stays empty if
				// that corporation is not in the database.
				Iterator<String> it = factory.iterator();
				while (it.hasNext()) {
					String corId = it.next();
					Corporation corporation = CorporationUtil.getCorporationById(corId);
				if (corporation != null) {
						corporationName = corporation.getName();
					}
				}
				company_itemview.setVisibility(View.VISIBLE);
				more_company_scrollView.setVisibility(View.GONE);
				department_itemview.getMsgTextView().setText(departmentName);
				job_itemview.getMsgTextView().setText(positionString);
				if (StringUtils.isEmpty(departmentName.toString())) {
					department_itemview.setVisibility(View.GONE);
				}else {
					department_itemview.setVisibility(View.VISIBLE);
				}
				if (StringUtils.isEmpty(positionString.toString())) {
					job_itemview.setVisibility(View.GONE);
				} else {
					job_itemview.setVisibility(View.VISIBLE);
					}
				sapcing_company.setVisibility(View.VISIBLE);
                sapcing_department.setVisibility(View.VISIBLE);

			}else if(factory.size()>1){
				company_itemview.setVisibility(View.GONE);
				more_company_scrollView.setVisibility(View.VISIBLE);
				List<Corporation> mCorporation=new ArrayList<Corporation>();
				Iterator<String> it = factory.iterator();
				while (it.hasNext()) {
					Corporation corporation = CorporationUtil.getCorporationById(it.next());
					if (corporation != null) {
						mCorporation.add(corporation);
					}
				}
				initMore_company_data(mCorporation,dbUserid);
			}else{
				department_itemview.setVisibility(View.GONE);
				job_itemview.setVisibility(View.GONE);
				company_itemview.setVisibility(View.GONE);
                sapcing_company.setVisibility(View.GONE);
                sapcing_department.setVisibility(View.GONE);
				job_spacing_line_view.setVisibility(View.GONE);
			}

			String signature = colleagueInfo.getSignature();
			String imgUrl=colleagueInfo.getHeadImg();
			colleagueInfo.setHeadImg(imgUrl);
			nameTextView.setText(colleagueInfo.getName());
			// When the signature is empty, the signature view keeps the text it already has.
			if(!StringUtils.isEmpty(signature)) {
				signatrueTextView.setText(colleagueInfo.getSignature());
			}
			int sex = colleagueInfo.getSex();
			// A sex value of 1 or 2 picks a drawable; any other value leaves the icon the layout
			// provides.
			if (sex == 1) {
				sexImageView.setImageResource(R.drawable.tab_my_sex_male);
			} else if (sex == 2) {
				sexImageView.setImageResource(R.drawable.tab_my_sex_felmale);
			}
			// corporationName is filled only in the single-company branch; in the other branches
			// the company row is hidden anyway.
			company_itemview.getMsgTextView().setText(corporationName);
			phoneItemView.getMsgTextView().setText(colleagueInfo.getTelephone());
			setViewVisible(mobileItemview, colleagueInfo);
			setViewVisible(mailItemview, colleagueInfo);
			setViewVisible(qqItemView,colleagueInfo);
			setViewVisible(weiXinItemView,colleagueInfo);
			setViewVisible(idNumberItemView,colleagueInfo);
			setViewVisible(roomItemView,colleagueInfo);

            // A placeholder drawn from the user's name is shown only when neither the memory cache
            // nor the disk cache has an image for userId; a zero-length file counts as missing.
            // Otherwise the cached bitmap appears at once. The shared static memory cache is read
            // under its own lock.
            String imgPath = ConfigUtil.getUserIdImgUrl(true,userId);
			String userName=colleagueInfo.getName();
			File file = ImageLoader.getInstance().getDiskCache().get(userId);
			Bitmap cached;
			synchronized (ImageLoadUtils.memoryCache) {
				cached = ImageLoadUtils.memoryCache.get(userId);
			}
			if (cached == null && (file == null || file.length() == 0)) {
				Bitmap bm = DrawHeadUtils.getUserHeadImg(mContext, userName,mFaceImage);
				mFaceImage.setImageBitmap(bm);
			} else {
				Bitmap bm= ImageLoadUtils.getBitmapFromCache(mFaceImage, userId);
				mFaceImage.setImageBitmap(bm);
			}
			// Loads the head image from imgPath in the background. When the load finishes, the
			// bitmap now in the cache replaces the avatar and a "modHead" broadcast is sent.
			ImageLoadUtils.loadUserHeadImg(userId,imgPath,new MyHeadImgUpdateListener(userId) {
				
				@Override
				protected void onComplete(String imageUri, View view, Bitmap loadedImage) {
					Bitmap bm= ImageLoadUtils.getBitmapFromCache(mFaceImage, userId);
					mFaceImage.setImageBitmap(bm);
					BusinessBroadcastUtils.sendBroadcast(getContext(), "modHead", null);
				}
			});
			UserInfo userInfo = ColleagueUtil.getUserInfo(getContext());
			// The card counts as the viewer's own when the colleague id matches the stored user
			// info, or when userId equals USER_VALUE_USER_ID. In that case the add/send layout and
			// the chat-history row are hidden, and the right top-bar button gets the saved
			// listener.
			if (colleagueInfo.getUserId().equals(userInfo.getUserId())||userId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)) {//判断是否是本人，如果是显示编辑，不是显示添加好友
				validationLayout.setVisibility(View.GONE);
				getHistoryButton.setVisibility(View.GONE);
				mTopbar.getRight_btn().getTv().setText("编辑");
				mTopbar.getRight_btn().setOnClickListener(onClick);
			} else {
				// For another person, the add/send layout is shown. The add-friend button is made
				// visible only when getRelation returns false; this method never hides it, so the
				// layout's own setting applies otherwise.
				validationLayout.setVisibility(View.VISIBLE);
				//查询该人员是否是好友，是显示发送消息，否则显示添加好友
				boolean isBo = RelationColleagueUtil.getRelation(userId);
				if (!isBo) {
					addfridentButton.setVisibility(View.VISIBLE);
				}
			}
		}

	}
	/**
	 * Joins the non-null department names of cd with "/". The separator is added only before a
	 * name that follows another, so nulls leave no empty segments: [A, null, B] gives "A/B".
	 */
	private StringBuffer getDepartmentNameList(CorporationDepartment cd) {
		StringBuffer sb = new StringBuffer();
		List<Department> departments = cd.getDepartments();
		for (int i = 0; i < departments.size(); i++) {
			Department department = departments.get(i);
			String name = department.getName();
			if(name!=null){
				if(sb.length()>0){
					sb.append("/");
				}
				sb.append(name);
			}
		}
		return sb;
	}
	/**
	 * Rebuilds the tab strip. It removes old tabs, adds one per corporation in list order, marks
	 * the first as selected and fills the department and job rows for it through setDepartment. An
	 * empty list leaves no tabs and the rows unchanged. Click listeners are attached in a second
	 * pass over the children.
	 */
	private void initMore_company_data(final List<Corporation> mCorporation, final String userId) {
		more_company_itemview.removeAllViews();
		for(int i=0;i<mCorporation.size();i++){
			final CorporationIndicatorButton mIndicatorButton=new CorporationIndicatorButton(getContext());
			mIndicatorButton.getTab_TextView().setText(mCorporation.get(i).getName());
			if (i==0) {
				setDepartment(mCorporation.get(i),userId);
				mIndicatorButton.setBackgroundResource(R.drawable.tab_my_hometab_unselected_holo);
				mIndicatorButton.getTab_TextView().setTextColor(getResources().getColor(R.color.person_message_link));
            }else{
            	mIndicatorButton.setBackgroundResource(com.app.zxing.R.drawable.transparent);
				mIndicatorButton.getTab_TextView().setTextColor(getResources().getColor(R.color.person_message_hint));
			}
			more_company_itemview.addView(mIndicatorButton);
		}
		for(int i=0;i<more_company_itemview.getChildCount();i++){
			final CorporationIndicatorButton mIndicatorButton =(CorporationIndicatorButton) more_company_itemview.getChildAt(i);
			// The listener sits on the tab's text view, not the button. The clicked tab is found
			// by reference, and its index picks the corporation from mCorporation, which relies on
			// tab order matching list order.
			mIndicatorButton.getTab_TextView().setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					mIndicatorButton.setBackgroundResource(R.drawable.tab_my_hometab_unselected_holo);
					for(int i=0;i<more_company_itemview.getChildCount();i++){
						CorporationIndicatorButton indicatorButton = (CorporationIndicatorButton) more_company_itemview.getChildAt(i);
						if (mIndicatorButton==indicatorButton) {
							setDepartment(mCorporation.get(i),userId);
							indicatorButton.setBackgroundResource(R.drawable.tab_my_hometab_unselected_holo);
							indicatorButton.getTab_TextView().setTextColor(getResources().getColor(R.color.person_message_link));
						}else{
							indicatorButton.setBackgroundResource(com.app.zxing.R.drawable.transparent);
							indicatorButton.getTab_TextView().setTextColor(getResources().getColor(R.color.person_message_hint));
						}
					}

				}
			});
		}
	}
	/**
	 * 设置部门、职位
	 * @param corporation
	 * @param userId
	 */
	protected void setDepartment(Corporation corporation, String userId) {
		List<Department> stringDepartment=new ArrayList<Department>();
		StringBuffer department =new StringBuffer();
		StringBuffer position =new StringBuffer();
		List<Department> listDepartmentColleague = DbUtil.queryDataThroughTwoTable(Department.class ,
				DbTableUtil.getTableName(Department.class), DbTableUtil.getTableName(DepartmentColleague.class),
				"departmentId",
				"userId", userId);
		for (int i = 0; i < listDepartmentColleague.size(); i++) {
			if (listDepartmentColleague.get(i).getCorpId().equals(corporation.getCorpId())) {
				stringDepartment.add(listDepartmentColleague.get(i));
			}
		}
		for(int i=0;i<stringDepartment.size();i++){
			Department mDepartment = stringDepartment.get(i);
			String departmentName = mDepartment.getName();
			department.append(departmentName);
			// A fresh list of links is fetched on each pass because getPositionList removes
			// entries from the list it receives; reusing one list would drop the other
			// departments' links.
			List<DepartmentColleague> departmentColleague = DepartmentUtil.getAllDepartmentByUserId(userId);
			 position=getPositionList(departmentColleague,mDepartment.getDepartmentId());
			if(i != stringDepartment.size()-1){
				department.append("/");
			}
		}
		department_itemview.getMsgTextView().setText(department);
		job_itemview.getMsgTextView().setText(position);
		if (StringUtils.isEmpty(department.toString())) {
			department_itemview.setVisibility(View.GONE);
            sapcing_department.setVisibility(View.GONE);
		} else {
			department_itemview.setVisibility(View.VISIBLE);
            sapcing_department.setVisibility(View.VISIBLE);
        }
		if (StringUtils.isEmpty(position.toString())) {
			job_itemview.setVisibility(View.GONE);
		} else {
			job_itemview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the Department for each link. Links whose department no longer exists are removed
	 * from the caller's list in place, and empty names are skipped. Because initInformation then
	 * passes the same list to getPositionList, positions there come only from links whose
	 * department still exists. A null list returns an empty buffer.
	 */
	private StringBuffer getdepartmentNameList(List<DepartmentColleague> departmentColleague) {
		StringBuffer namesb=new StringBuffer();
		if(departmentColleague!=null){
			List<String> departmentNameList = new ArrayList<String>();
			for(int i=0;i<departmentColleague.size();i++){
				Department detailsDepartment = DepartmentUtil.getDepartment(departmentColleague.get(i).getDepartmentId());
				if(detailsDepartment!=null){
					String name = detailsDepartment.getName();
					if (!StringUtils.isEmpty(name)) {
						departmentNameList.add(name);
					}
				}else{
					// Stepping i back after the removal makes the next pass check the element that
					// moved into this index.
					departmentColleague.remove(i);
					i--;
				}
			}
			for(int i=0;i<departmentNameList.size();i++){
				namesb.append(departmentNameList.get(i));
				if(i != departmentNameList.size()-1){
					namesb.append("/");
				}
			}
		}
		return namesb;
	}

	/**
	 * With no department id, every link's non-empty position is collected. With one, only links to
	 * that department count, and all others are removed from the caller's list in place. Only the
	 * first vararg is used. The results are joined with "/", so Manager and Lead give
	 * "Manager/Lead". A null list returns an empty buffer.
	 */
	private StringBuffer getPositionList(List<DepartmentColleague> departmentColleague,String... departmemtId) {
		StringBuffer positionsb =new StringBuffer();
		if(departmentColleague!=null){
			List<String> positionList = new ArrayList<String>();
			for(int i=0;i<departmentColleague.size();i++){
				DepartmentColleague detailsDepartmentColleague =null;
				if(departmemtId!=null&&departmemtId.length>0){
					if(departmentColleague.get(i).getDepartmentId().equals(departmemtId[0]))
						detailsDepartmentColleague=departmentColleague.get(i);
				}else{
					detailsDepartmentColleague = departmentColleague.get(i);
				}
				if(detailsDepartmentColleague!=null){
					String position = detailsDepartmentColleague.getPosition();
					if (!StringUtils.isEmpty(position)) {
						positionList.add(position);
					}
				}else{
					// Removing the entry and stepping i back keeps the index on the element that
					// shifted into this slot.
					departmentColleague.remove(i);
					i--;
				}

			}
			for(int i=0;i<positionList.size();i++){
				positionsb.append(positionList.get(i));
				if(i != positionList.size()-1){
					positionsb.append("/");
				}
			}
		}
		return positionsb;
	}
	/**
	 * 设置信息展示项的可视 状态
	 * @param itemview
	 * @param colleagueInfo 
	 */
	private void setViewVisible(MessageItemView itemview, Colleague colleagueInfo) {
		if (itemview==mailItemview) {
			if (StringUtils.isEmpty(colleagueInfo.getEmail())) {
				mail_itemview_layout.setVisibility(View.GONE);
			} else {
				mail_itemview_layout.setVisibility(View.VISIBLE);
				itemview.getMsgTextView().setText(colleagueInfo.getEmail());
			}
		}else if(itemview==mobileItemview){
			if (StringUtils.isEmpty(colleagueInfo.getMobile())) {
				itemview.setVisibility(View.GONE);
			} else {
				itemview.setVisibility(View.VISIBLE);
				itemview.getMsgTextView().setText(colleagueInfo.getMobile());		
			}
		}else if(itemview==qqItemView){
			if (StringUtils.isEmpty(colleagueInfo.getQq())) {
				itemview.setVisibility(View.GONE);
			} else {
				itemview.setVisibility(View.VISIBLE);
				itemview.getMsgTextView().setText(colleagueInfo.getQq());		
			}
		}else if(itemview==weiXinItemView){
			if (StringUtils.isEmpty(colleagueInfo.getWeiXin())) {
				itemview.setVisibility(View.GONE);
			} else {
				itemview.setVisibility(View.VISIBLE);
				itemview.getMsgTextView().setText(colleagueInfo.getWeiXin());		
			}
		}else if(itemview==idNumberItemView){
			// The ID-number row is always hidden when the application name equals this ApkUtil
			// constant, whatever the colleague's data.
			if(ApkUtil.getApplicationName(mContext).equals(ApkUtil.APP_NAME_ZHONGTIEJIAN)){
				itemview.setVisibility(View.GONE);
			}else{
				if (StringUtils.isEmpty(colleagueInfo.getIdNumber())) {
					itemview.setVisibility(View.GONE);
				} else {
					itemview.setVisibility(View.VISIBLE);
					itemview.getMsgTextView().setText(colleagueInfo.getIdNumber());
				}
			}
		}else if(itemview==roomItemView){
			if (StringUtils.isEmpty(colleagueInfo.getRoom())) {
				itemview.setVisibility(View.GONE);
			} else {
				itemview.setVisibility(View.VISIBLE);
				itemview.getMsgTextView().setText(colleagueInfo.getRoom());		
			}
		}
	}

	/**
	 * One listener serves every tappable view, so it must tell them apart by the view it receives;
	 * the getters below return those instances for that comparison. The right top-bar button is
	 * not set here but in initInformation, on the viewer's own card.
	 */
	public void initClickListener(OnClickListener l) {
		onClick=l;
		mTopbar.getLeft_btn().setOnClickListener(l);
		getHistoryButton.setOnClickListener(l);
		mFaceImage.setOnClickListener(l);
		sendMessageButton.setOnClickListener(l);
		addfridentButton.setOnClickListener(l);
		editMsgButton.setOnClickListener(l);
		phoneItemView.setOnClickListener(l);
		mobileItemview.setOnClickListener(l);
	}

	/**
	 * These accessors return the same instances cached in initUI, so the host can compare a
	 * clicked view against them or change them directly.
	 */
	public MessageItemView getPhone_itemview() {
		return phoneItemView;
	}

	public MessageItemView getmGetHistoryButton() {
		return getHistoryButton;
	}

	public ImageView getFaceImage() {
		return mFaceImage;
	}
	public MessageItemView getMobile_itemview() {
		return mobileItemview;
	}

	public Button getSendMessageButton() {
		return sendMessageButton;
	}

	public Button getAddfridentButton() {
		return addfridentButton;
	}

	public LinearLayout getValidationSendLayout() {
		return validationSendLayout;
	}

	public Button getEditMsgButton() {
		return editMsgButton;
	}
	
	/**
	 * Returns the top bar, whose left button gets the shared listener here and whose right button
	 * is set up in initInformation.
	 */
	public TopNavigationBarView getTopbar() {
		return mTopbar;
	}
	
}
