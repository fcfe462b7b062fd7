/*
 * Builds the member picker for starting a chat. It shows the user's related colleagues in a pinyin
 * list, keeps the chosen people in mMemBerList, and mirrors that list in a member gallery. When
 * the search box text changes and the device is online, a socket search request is sent, and the
 * reply is delivered through refrshSearchAdapter. When offline, setForSearchAdapter queries the
 * local Colleague table with mKeyString instead. Selection state lives in three places that every
 * toggle path keeps in step: the PersonBean select flag in mDatas, mMemBerList, and the search
 * adapter's isSelected map. The hosting Context must be a FragmentActivity, because it is cast to
 * one for the window, the fragment manager and back navigation.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.bean.MemberBean;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.app.util.ui.DensityUtil;
import com.android.miracle.app.util.ui.KeyboardUtils;
import com.android.miracle.app.util.ui.ToastUtils;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.android.miracle.widget.edittext.DelayListenerEditText;
import com.android.miracle.widget.expandableListview.MyExpandableListview;
import com.android.miracle.widget.imageview.GroupHeadView;
import com.android.miracle.widget.imageview.SelectableRoundedImageView;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.ColleaguePermission;
import com.ixlaren.business.db.tables.RelationColleague;
import com.ixlaren.business.db.util.ColleaguePermissionUtil;
import com.ixlaren.business.db.util.ColleagueUtil;
import com.ixlaren.business.message.receive.addressList.listuser.AddressPersonBean;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.common.view.TopNavigationBarView;
import com.ixlaren.ui.contacts.activity.RefreshList;
import com.ixlaren.ui.contacts.adapter.MyExpandableAdapter;
import com.ixlaren.ui.contacts.bean.PersonBean;
import com.ixlaren.ui.contacts.fragment.address.view.HigherDeapartmentView;
import com.ixlaren.util.BusinessBroadcastUtils;
import com.ixlaren.util.ConfigUtil;
import com.ixlaren.util.HeadImageUtils;
import com.ixlaren.util.HttpMessageUtil;
import com.ixlaren.util.SocketMessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class  AddChatView  extends RelativeLayout implements View.OnClickListener{
    private ImageButton mSearchButton;
    /**
     * Public so the host can reach the pinyin list directly; the getter further down returns the
     * same instance.
     */
    public ChoiceContactsView mChoiceContactsView;

    private MemberGalleryView<MemberBean> mMembersView;
    private TextView mGlassCoverView;

    private TopNavigationBarView mTopbarBar;

    private DelayListenerEditText searchEditText;
    private MyExpandableListview mSearchResultListview;
    private FrameLayout mSearchLayout;
    private TextView mSearchNoResultTextView;
    private AddChatSearchAdapter mSearchResultAdapter;

    public List<JSONObject> mListviewdatas ;
    /**
     * Members currently chosen for the chat. The same list instance is handed to mMembersView in
     * initData, so changes here show up there after notifyDataSetChanged.
     */
    private List<MemberBean> mMemBerList;
    /**
     * Department selections checked by checkSelectDepartmentContain; it starts empty in initData.
     */
    private List<AddressPersonBean> mDepartmentMemBerList;
    //显示已选部门
    private HigherDeapartmentView mSelectdepartmentGalleryView;
    private View mSelectdepartmentLayout;

    private List<Colleague> mColleagueList;
    /**
     * Set to true right after a socket search request is sent; it is exposed through
     * ismHasSendSearch and setmHasSendSearch.
     */
    private boolean mHasSendSearch = false;
    private String mLastSearchWordString = "";
    protected View mLoddingrView;
    View mTopSearchLayout;

    /**
     * Rows of the pinyin contact list, rebuilt by setListViewData. Their select flags must match
     * mMemBerList, so every selection path updates both.
     */
    private List<PersonBean> mDatas;
    /**
     * Latest trimmed search text. setForSearchAdapter uses it as the fuzzy query, so it must be
     * set before that method runs.
     */
    private String mKeyString;

    /**
     * Receives (AdapterView parent, int position) when a pinyin list row is clicked.
     */
    private CallbackInterface mOnItemCallback;
    private CallbackInterface mSureClickCallback;

    public AddChatView(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated first, because initData and initListener both use the views that
     * initView looks up.
     */
    public AddChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
        initListener();
    }
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_addchat, this, true);
        mChoiceContactsView=(ChoiceContactsView)findViewById(R.id.choiceContact);
        mMembersView = (MemberGalleryView<MemberBean>) findViewById(R.id.member_view);
        //已选部门布局
        mSelectdepartmentLayout = findViewById(R.id.ll_selectdepartment);
        mSelectdepartmentGalleryView = (HigherDeapartmentView) findViewById(R.id.department_View);

        mTopSearchLayout = findViewById(R.id.addchat_searchbar_layout);
        searchEditText = (DelayListenerEditText) findViewById(R.id.addchat_searchbar_input);
        mSearchResultListview = (MyExpandableListview)findViewById(R.id.addchat_search_listview);
        mGlassCoverView = (TextView)findViewById(R.id.addchat_search_view);
        mSearchNoResultTextView = (TextView)findViewById(R.id.addchat_search_no_result);
        mSearchLayout = (FrameLayout)findViewById(R.id.addchat_search_listview_layout);
        mSearchButton  = (ImageButton)findViewById(R.id.addchat_searchbar_search);

        mTopbarBar = (TopNavigationBarView)findViewById(R.id.tab_contact_topbar);
        // The gallery leaves 60dp free on its right, converted to pixels for this screen's
        // density.
        int marginRight = DensityUtil.dip2px(getContext(),60);
        mMembersView.setMarginRight(marginRight);
        mChoiceContactsView.removetopHeadView();
        ((FragmentActivity)getContext()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mLoddingrView = this.findViewById(R.id.rl_lodding);
        ImageView loading_imageView = (ImageView) this.findViewById(R.id.loading_imageView);
        // The spinner starts animating at once; its container, mLoddingrView, stays hidden until a
        // search request is sent.
        AnimationDrawable spinner = (AnimationDrawable) loading_imageView.getBackground();
        spinner.start();
        mChoiceContactsView.getPinyinListView().setSidebarVisable(false);

    }

    public ImageButton getmSearchButton() {
        return mSearchButton;
    }

    public String getmKeyString() {
        return mKeyString;
    }

    public void setmSureClickCallback(CallbackInterface mSureClickCallback) {
        this.mSureClickCallback = mSureClickCallback;
    }

    public void setmOnItemCallback(CallbackInterface mOnItemCallback) {
        this.mOnItemCallback = mOnItemCallback;
    }

    public List<MemberBean> getmMemBerList() {
        return mMemBerList;
    }

    public MemberGalleryView<MemberBean> getmMembersView() {
        return mMembersView;
    }

    public List<PersonBean> getmDatas() {
        return mDatas;
    }
    public void setmDatas(List<PersonBean> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * objects[0] is the back button text, and an optional objects[1] replaces the default right
     * button text. For example, ("返回") gives a right button of "发起聊天", and ("返回", "确定") gives
     * "确定". A call with three arguments also falls back to the default, because only a length of
     * exactly 2 is read.
     */
    public void initTopBar( Object...objects ){
        String backDesc = (String) objects[0];
        String sureDesc = null;
        if ( objects.length==2 ){
            sureDesc = (String)objects[1];
        }
        String rightDesc;
        if ( !StringUtils.isEmpty(sureDesc) ){
            rightDesc = sureDesc;
        }else{
            rightDesc = "发起聊天";
        }
        mTopbarBar.initView(backDesc ,R.drawable.public_topbar_back_arrow, 0, "选择人员", rightDesc,0,0);
    }

    public void initData() {
        mListviewdatas = new ArrayList<>();
        mMemBerList = new ArrayList<>();
        mDepartmentMemBerList = new ArrayList<>();
        // Row clicks go to onListViewItemClick, which passes them on to mOnItemCallback if one is
        // set.
        mChoiceContactsView.setListViewClick(onListViewItemClick);
        setListViewData();
        // The gallery shares the mMemBerList instance, so updateMembersViewData only needs to
        // notify its adapter.
        mMembersView.setDatas( mMemBerList);
        mMembersView.setClickDelete(true);
    }

    private void initListener() {
        mMembersView.setOnItemViewClickback(ItemViewClickCallback);
        mGlassCoverView.setOnClickListener(this);
        mSearchNoResultTextView.setOnClickListener(this);
        setInputListener();
        setaddTextChagedListener();
        OnSearchItemClickListener();
        // Touching the result list hides the keyboard. Returning false leaves the touch
        // unconsumed, so scrolling and child clicks still work.
        mSearchResultListview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                KeyboardUtils.hideSoftInput(getContext());
                return false;
            }

        });

    }
    /**
     * Only the top bar buttons are wired to the given listener. Passing this view makes the top
     * bar branch of onClick reachable.
     */
    public void initListener(OnClickListener l) {
        mTopbarBar.getLeft_btn().setOnClickListener(l);
        mTopbarBar.getRight_btn().setOnClickListener(l);

    }

    public void setHeadViewData(List<JSONObject> data){
        mChoiceContactsView.setHeadViewData(data);
    }

    public View getTopSearchLayout() {
        return mTopSearchLayout;
    }


    /**
     * Runs when a member is tapped in the gallery. It clears the select flag on the first
     * PersonBean in mDatas with the same userId, then asks the fragment to redraw that user's
     * check mark, then refreshes the pinyin list.
     */
    private CallbackInterface ItemViewClickCallback = new CallbackInterface(){
        @Override
        public void onCallback(Object... objects) {
            MemberBean mb = (MemberBean)objects[0];
            for (int i =0;i < mDatas.size();i++){
                if ( mb.getUserId().equals(mDatas.get(i).getUserId())){
                    mDatas.get(i).setSelect(false);
                    break;
                }
            }
            // The fragment placed in addchat_fragment_layout must implement RefreshList, or this
            // cast throws. If no fragment is there, the refresh step is skipped.
            RefreshList currentTopfragment = (RefreshList)((FragmentActivity)getContext()).getSupportFragmentManager().findFragmentById(R.id.addchat_fragment_layout);
            if (currentTopfragment!=null){
                currentTopfragment.refreList(mb.getUserId()); //item显示对钩
            }
            // The search button is hidden whenever anyone is selected, and shown again once
            // mMemBerList is empty, as in updateMembersViewData.
            int memsize = mMemBerList.size();
            if (memsize >0){
                mSearchButton.setVisibility(View.GONE);
            } else {
                mSearchButton.setVisibility(View.VISIBLE);
            }
            mChoiceContactsView.getPinyinListView().refresh();
        }
    };

    /**
     * Does no selection work itself; the owner of mOnItemCallback decides what the parent and
     * position mean.
     */
    private AdapterView.OnItemClickListener onListViewItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View arg1, int position,
                                long arg3) {

            if ( mOnItemCallback!=null ){
                mOnItemCallback.onCallback(parent,position);
            }
        }
    };

    /**
     * Reuses the existing mDatas instance by clearing it, so code holding a reference from
     * getmDatas sees the rebuilt rows.
     */
    protected void setListViewData(){
        if(mDatas == null) {
            mDatas = new ArrayList<PersonBean>();
        } else {
            mDatas.clear();
        }
        List<RelationColleague> relationColleagueList =DbUtil.queryAllData(DbTableUtil.getTableName(RelationColleague.class),RelationColleague.class);
        if(relationColleagueList!=null){
            for(int i=0;i<relationColleagueList.size();i++){
                // Only relations with value 1 are listed, and the cstSvr account is always left
                // out. A relation whose userId has no Colleague row is dropped.
                if(relationColleagueList.get(i).getRelation()==1&&!relationColleagueList.get(i).getUserId().equals("cstSvr")){
                    String userId=relationColleagueList.get(i).getUserId();
                    Colleague mColleague =ColleagueUtil.getColleague(userId);
                    if(mColleague!=null){
                        PersonBean mPerson=new PersonBean();
                        mPerson.setText(mColleague.getName());
                        mPerson.setUserId(mColleague.getUserId());
                        mPerson.setType("user");
                        // A colleague is selectable unless a permission row exists with
                        // talkPermission other than 1. With no row, canSelect stays true; with
                        // talkPermission 0, canSelect is false.
                        boolean canSelect = true;
                        ColleaguePermission permission = ColleaguePermissionUtil.getColleaguePermission(mColleague.getUserId());
                        if (permission != null) {
                            if (permission.getTalkPermission() == 1)
                                canSelect = true;
                            else
                                canSelect = false;
                        }
                        mPerson.setCanSelect(canSelect);
                        mDatas.add(mPerson);
                    }
                }
            }
        }

        mChoiceContactsView.setPinListAdapter(mDatas);
        // With no rows, the top header view is removed from the list.
        if(mDatas.size() == 0) mChoiceContactsView.removetopHeadView();
        mChoiceContactsView.setLeftCheckBoxShow(true);
    }


    //设置数据
    public void onListViewItemClick(PersonBean data){
        // Rows without a userId and the cstSvr row are ignored, so they can never enter
        // mMemBerList.
        if(data.getUserId() == null || data.getUserId().equals("cstSvr")) {
            return;
        }
        if (!data.isSelect()) {
            data.setSelect(true);
        }else if(data.isSelect()){
            data.setSelect(false);
        }

        // The flag has already been toggled at this point, so the new state decides whether the
        // member is added or removed.
        updateMembersViewData(data.isSelect(), data.getUserId(), data.getText());
        mChoiceContactsView.getPinyinListView().refresh();
    }


    /**
     * Linear scan that returns the first member with this userId, or null. mUserId must not be
     * null, because equals is called on it.
     */
    public MemberBean checkContain(String mUserId){
        MemberBean bean = null;
        for(int i =0;i<mMemBerList.size();i++){
            MemberBean item = mMemBerList.get(i);
            String userId=item.getUserId();
            if(userId!=null && mUserId .equals(userId)){
                bean = item;
                break;
            }

        }
        return bean;
    }
    /**
     * Same lookup as checkContain, but over mDepartmentMemBerList, comparing each entry's userId.
     */
    public AddressPersonBean checkSelectDepartmentContain(String mUserId){
        AddressPersonBean bean = null;
        for(int i =0;i<mDepartmentMemBerList.size();i++){
            AddressPersonBean item = mDepartmentMemBerList.get(i);
            String userId=item.getUserId();
            if(userId!=null && mUserId .equals(userId)){
                bean = item;
                break;
            }

        }
        return bean;
    }
    @Override
    public void onClick(View view) {
        // The left button text "返回" is swapped for the message string before the activity handles
        // back.
        if ( view == mTopbarBar.getLeft_btn() ){
            if(mTopbarBar.getLeft_btn().getTv().getText().equals("返回")){
                mTopbarBar.getLeft_btn().setRightText( getContext().getResources().getString(R.string.message));
            }
          ((FragmentActivity)getContext()).onBackPressed();
        }else if ( view== mGlassCoverView || view == mSearchNoResultTextView ){
            // Tapping the dim cover or the no-result text closes search: the panel is hidden,
            // focus is dropped, and the keyboard is hidden.
            mSearchLayout.setVisibility(View.GONE);
            mSearchNoResultTextView.setVisibility(View.GONE);
            searchEditText.clearFocus();
            KeyboardUtils.hideSoftInput(getContext()); //隐藏键盘
        }
    }
    //搜索输入框监听
    private void setaddTextChagedListener() {
        // Called by DelayListenerEditText once the text settles. A non-empty key triggers a
        // search: online searches go over the socket and show the spinner, while offline searches
        // query the local database at once. An empty key hides the result list but keeps the
        // search panel open.
        searchEditText.setOnTextChangerListener(new DelayListenerEditText.onTextChangerListener() {
            @Override
            public void onTextChanger(String text) {
                // The trimmed field text is used, so input of only spaces counts as empty and
                // sends no request.
                String keyString = searchEditText.getText().toString().trim();
                mKeyString = keyString;
                if (!keyString.equals("")) {
                    boolean isConnectOk = HttpMessageUtil.checkConnect(getContext(), false);
                    if (isConnectOk) {
                        mLoddingrView.setVisibility(View.VISIBLE);
                        SocketMessageUtil.sendSearchUserMessage(keyString,false,50);
                        setmHasSendSearch(true);
                    } else{
                        // On this offline path the spinner was never shown, so setForSearchAdapter
                        // does not need to hide it.
                        setForSearchAdapter();
                    }
                } else {
                    mSearchResultListview.setVisibility(View.GONE);
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mSearchNoResultTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 搜索框焦点监听
     */
    protected <T> void setInputListener(){
        // Gaining focus opens the search panel with the dim cover on top. Losing focus changes
        // nothing here; closing is done in onClick.
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mGlassCoverView.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private <T> void OnSearchItemClickListener(){
        mSearchResultListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView arg0, View view, int groupPosition,
                                        int childPosition, long arg4) {
                // Picks the colleague for the tapped row. Taps on the current user or on cstSvr
                // are consumed with no change.
                T data = (T) mSearchResultAdapter.getChild(groupPosition, childPosition);
                Colleague mColleague =null;
                if(data instanceof Colleague){
                    mColleague =(Colleague)data;
                }
                if(mColleague!=null&&(mColleague.getUserId().equals(BusinessBroadcastUtils.USER_VALUE_USER_ID) ||mColleague.getUserId().equals("cstSvr"))){
                    return true;
                }
                //权限控制
                ColleaguePermission permission = ColleaguePermissionUtil.getColleaguePermission(mColleague.getUserId());
                if ( permission != null){
                    if ( permission.getGroupPermission() == 0 ){
                        ToastUtils.show(getContext(), getContext().getString(R.string.not_permission_toselect));
                        return true;
                    }
                }
                // The tapped row's own checkbox holds the new state. It is toggled first and then
                // read back, so the map, mMemBerList and mDatas all receive the same value.
                AddChatSearchAdapter.AddChatSearchHolder  holder = (AddChatSearchAdapter.AddChatSearchHolder)view.getTag();
                holder.contatcs_complete_item_check_bt.toggle();
                boolean ischeck = holder.contatcs_complete_item_check_bt.isChecked();
                mSearchResultAdapter.isSelected.put(mColleague.getUserId(), ischeck);
                updateMembersViewData(ischeck,mColleague.getUserId(),mColleague.getName());
                //刷新选择人员列表数据
                for(int i=0;i<getmDatas().size();i++){
                    if(getmDatas().get(i).getUserId().equals(mColleague.getUserId())){
                        getmDatas().get(i).setSelect(ischeck);
                        break;
                    }
                }
                mChoiceContactsView.getPinyinListView().refresh();
                String searchText = searchEditText.getText().toString().trim();
                // After each pick, the query is cleared and the result list hidden, so the next
                // name is typed from an empty box. The cover stays visible until it is tapped.
                searchEditText.setText("");
                mGlassCoverView.setVisibility(View.VISIBLE);
                mLastSearchWordString = "";
                mSearchResultListview.setVisibility(View.GONE);
                mSearchNoResultTextView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * 添加或移除成员
     * @param isSelected
     * @param userId
     * @param name
     */
    public void updateMembersViewData(boolean isSelected ,String userId ,String name){
        // When isSelected is true, a new MemberBean is appended without consulting the lookup.
        // Otherwise the entry found by checkContain is removed, if there is one.
        MemberBean memberBean = checkContain(userId);
        if(isSelected){
            MemberBean bean = new MemberBean();
            bean.setUserId(userId);
            bean.setName(name);
            mMemBerList.add(bean);
        }else{
            if(memberBean!=null)
            mMemBerList.remove(memberBean);
        }

        int memsize = mMemBerList.size();
        if (memsize >0){
            mSearchButton.setVisibility(View.GONE);
        } else {
            mSearchButton.setVisibility(View.VISIBLE);
        }
        (mMembersView.getAdapter()).notifyDataSetChanged();

    }
    /**
     * 添加选择部门时，用于添加选择的部门
     * @param isSelected
     * @param data
     */
    public void updateSelectDepartmentViewData(boolean isSelected ,AddressPersonBean data){
        // The gallery key is the department id, falling back to the corp id when it is empty. An
        // empty name shows the selected string resource instead.
        String userId=data.getDepartmentId();
        String name=data.getName();
        if(StringUtils.isEmpty(userId)){
            userId=data.getCorpId();
        }

        if(StringUtils.isEmpty(name)){
            name= getResources().getString(R.string.selected);
        }
        if (isSelected) {
            AddressPersonBean bean = new AddressPersonBean();
            bean.setDepartmentId(userId);
            bean.setName(name);
            mSelectdepartmentGalleryView.addButton(bean);
        } else {
            // Removal goes by the same id that was used when adding, so both calls must derive it
            // the same way.
            mSelectdepartmentGalleryView.removeView(userId);
        }
    }
    /**
     * Builds results from the local Colleague table using mKeyString. A non-empty match list
     * becomes one "联系人" group holding the whole list as its child entry. An empty or null result
     * shows the no-result text instead of the list.
     */
    public <T> void setForSearchAdapter(){
        mColleagueList =  DbUtil.queryFuzzyData(DbTableUtil.getTableName(Colleague.class), Colleague.class, mKeyString);
        List<T> childArray = new ArrayList<T>();
        List<String> groupArray = new ArrayList<String>();

        if ( mColleagueList!=null && mColleagueList.size() > 0 ){
            groupArray.add("联系人");
            childArray.add((T) mColleagueList);
        }

        if(mColleagueList == null || mColleagueList.size()==0){
            mSearchNoResultTextView.setVisibility(View.VISIBLE);
            mGlassCoverView.setVisibility(View.GONE);
            mSearchResultListview.setVisibility(View.GONE);
        }else{
            mSearchNoResultTextView.setVisibility(View.GONE);
            mGlassCoverView.setVisibility(View.GONE);
            mSearchResultListview.setVisibility(View.VISIBLE);
        }
        mSearchResultAdapter = new AddChatSearchAdapter(getContext(), groupArray, childArray);
        mSearchResultListview.setAdapter(mSearchResultAdapter);

        // Every group is expanded and the indicator is removed, so results show as a flat list.
        for(int i = 0; i < mSearchResultAdapter.getGroupCount(); i++) {
            mSearchResultListview.expandGroup(i);
        }
        mSearchResultListview.setGroupIndicator(null);

        // People already in mMemBerList are marked true in the new adapter's map, so their rows
        // draw as checked.
        for(int i = 0;i<mMemBerList.size();i++){
            mSearchResultAdapter.isSelected.put(mMemBerList.get(i).getUserId(), true);
        }


        mSearchResultAdapter.notifyDataSetChanged();
    }
    /**
     * Adapter for the search results, with one child view per colleague or chat group. The
     * selection map and the shared holder field are public, because the outer click handler reads
     * and writes them.
     */
    public class AddChatSearchAdapter<T> extends MyExpandableAdapter<T> {

        public AddChatSearchHolder  hodle = null;
        /**
         * Checkbox state keyed by userId. A missing key is drawn as unchecked.
         */
        public HashMap<String, Boolean> isSelected;
        private boolean showCheckBox;

        private Context context;

        public AddChatSearchAdapter(Context context, T groupList, List<T> ChildrenList) {
            super(context, groupList, ChildrenList);
            isSelected = new HashMap<String, Boolean>();
            this.context = context;
            init(ChildrenList);
        }

        /**
         * Resets the map to false for each Colleague found directly in the child list; entries of
         * any other type add nothing.
         */
        public void init(List<T> childrenList) {
            isSelected = new HashMap<String, Boolean>();

            for (int i = 0; i < childrenList.size(); i++) {
                T data = childrenList.get(i);
                if (data instanceof Colleague){
                    String id = ((Colleague)data).getUserId();
                    isSelected.put(id, false);
                }
            }
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return super.getGroupView(groupPosition, isExpanded, convertView, parent);
        }

        /**
         * Sets whether changeCheckbtstatus may show checkboxes, then redraws. It defaults to
         * false.
         */
        public void showCheckBox(boolean showCheckBox) {
            this.showCheckBox = showCheckBox;

            notifyDataSetChanged();
        }

        @Override
        public View getChildView(final int groupPosition,final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            String name = null;
            String id = null;
            Colleague mColleague =null;
            // Standard holder reuse: a new row inflates and tags a holder, and a recycled row
            // reads its holder back. The result is stored in hodle, which the helper methods below
            // read.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.tab_contacts_complete_item_view, null);
                hodle = new   AddChatSearchHolder();
                hodle.contatcs_complete_item_title = (TextView) convertView.findViewById(R.id.contatcs_complete_item_title);
                hodle.contatcs_complete_item_hint = (TextView) convertView.findViewById(R.id.contatcs_complete_item_hint);
                hodle.contatcs_complete_item_icon = (SelectableRoundedImageView) convertView.findViewById(R.id.contatcs_complete_item_icon);
                hodle.contatcs_complete_group_item_icon = (GroupHeadView) convertView.findViewById(R.id.contatcs_complete_group_item_icon);
                hodle.contatcs_complete_item_addfriendsbtn = (Button) convertView.findViewById(R.id.contatcs_complete_item_addfriendsbtn);
                hodle.contatcs_complete_item_check_bt = (CheckBox) convertView.findViewById(R.id.contatcs_complete_item_check_bt);
                convertView.setTag(hodle);
            } else {
                hodle = (  AddChatSearchHolder  ) convertView.getTag();
            }

            T data = (T) getChild(groupPosition, childPosition);

            // Colleagues get a round personal avatar from their user image URL, and chat groups
            // get a group head image. Only one of the two image views is visible per row.
            if(data instanceof Colleague){
                hodle.contatcs_complete_group_item_icon.setVisibility(View.GONE);
                hodle.contatcs_complete_item_icon.setVisibility(View.VISIBLE);
                mColleague =(Colleague)data;
                name = mColleague.getName();
                id = mColleague.getUserId();
                hodle.contatcs_complete_item_icon.setOval(true);
                String avatar = ConfigUtil.getUserIdImgUrl(true, id);
                UserHeadImageUtils.loadUserHead(context,id, avatar, name,hodle.contatcs_complete_item_icon);

            }else if(data instanceof ChatGroup){
                hodle.contatcs_complete_item_icon.setVisibility(View.GONE);
                hodle.contatcs_complete_group_item_icon.setVisibility(View.VISIBLE);
                ChatGroup mChatGroup = (ChatGroup)data;
                name = mChatGroup.getName();
                id = mChatGroup.getGroupId();
                HeadImageUtils.loadGroupImage(context,id, hodle.contatcs_complete_group_item_icon);
            }

            initListener(mColleague);

            hodle.contatcs_complete_item_title.setText(name);

            // The visible argument is not read; this call shows the checkbox except on the current
            // user's row, and sets its checked state from the map.
            setAddfriendsBtnVisible(View.GONE, mColleague);
            // Runs last, so its visibility choice overrides the one set just above. While
            // showCheckBox is false, the checkbox ends up hidden.
            changeCheckbtstatus(groupPosition, id);

            return convertView;
        }

        /**
         * Works on hodle, so it must run only after getChildView has assigned the holder for this
         * row.
         */
        private void changeCheckbtstatus(int groupPosition, String userId) {
            if (showCheckBox) {

                // A null map entry is treated as false instead of being unboxed.
                if (isSelected.get(userId) != null) {
                    hodle.contatcs_complete_item_check_bt.setChecked(isSelected.get(userId));
                } else {
                    hodle.contatcs_complete_item_check_bt.setChecked(false);
                }
                hodle.contatcs_complete_item_check_bt.setVisibility(View.VISIBLE);

                String mGroup = (String) getGroup(groupPosition);

                if (mGroup != null && mGroup.equals("管理员")) {
                    hodle.contatcs_complete_item_check_bt.setVisibility(View.GONE);
                }
                if(userId.equals("cstSvr")){
                    hodle.contatcs_complete_item_check_bt.setVisibility(View.GONE);
                } else {
                    hodle.contatcs_complete_item_check_bt.setVisibility(View.VISIBLE);
                }

            } else {
                hodle.contatcs_complete_item_check_bt.setVisibility(View.GONE);
            }
        }

        /**
         * Empty hook called for every child row with the row's colleague, or null for chat groups.
         */
        protected void initListener(Colleague mColleague) {

        }


        /**
         * Shows the checkbox except on the current user's row, and sets its state from the map,
         * unchecked when the map holds no entry for the id.
         */
        private void setAddfriendsBtnVisible(int visible,Colleague mColleague){
            hodle.contatcs_complete_item_check_bt.setVisibility(View.VISIBLE);
            String userId=mColleague.getUserId();
            if(userId.equals(BusinessBroadcastUtils.USER_VALUE_USER_ID)){
                hodle.contatcs_complete_item_check_bt.setVisibility(View.GONE);
            }
            if(isSelected.get(mColleague.getUserId()) != null){
                hodle.contatcs_complete_item_check_bt.setChecked(isSelected.get(mColleague.getUserId()));
            } else {
                hodle.contatcs_complete_item_check_bt.setChecked(false);
            }
        }


        /**
         * Views of one result row. The checkbox is public, because the outer child-click handler
         * toggles it through the row's tag.
         */
        public class AddChatSearchHolder {
            private TextView contatcs_complete_item_title;
            private TextView contatcs_complete_item_hint;
            private SelectableRoundedImageView contatcs_complete_item_icon;
            private GroupHeadView contatcs_complete_group_item_icon;
            public Button contatcs_complete_item_addfriendsbtn;
            public CheckBox contatcs_complete_item_check_bt;

        }

    }

    public ChoiceContactsView getmChoiceContactsView() {
        return mChoiceContactsView;
    }

    public TopNavigationBarView getmTopbarBar() {
        return mTopbarBar;
    }

    public boolean ismHasSendSearch() {
        return mHasSendSearch;
    }

    public void setmHasSendSearch(boolean mHasSendSearch) {
        this.mHasSendSearch = mHasSendSearch;
    }

    /**
     * Socket search counterpart of setForSearchAdapter. It takes the server's colleague list
     * instead of querying the database, and builds the result view the same way. It also hides the
     * spinner shown when the request was sent.
     */
    public <T> void refrshSearchAdapter(List<Colleague> searchColleagues){
        mColleagueList = searchColleagues;
        List<T> childArray = new ArrayList<T>();
        List<String> groupArray = new ArrayList<String>();

        if ( mColleagueList!=null && mColleagueList.size() > 0 ){
            groupArray.add("联系人");
            childArray.add((T)mColleagueList);
        }

        if(mColleagueList == null || mColleagueList.size()==0){
            mSearchNoResultTextView.setVisibility(View.VISIBLE);
            mGlassCoverView.setVisibility(View.GONE);
            mSearchResultListview.setVisibility(View.GONE);
        }else{
            mSearchNoResultTextView.setVisibility(View.GONE);
            mGlassCoverView.setVisibility(View.GONE);
            mSearchResultListview.setVisibility(View.VISIBLE);
        }
        mSearchResultAdapter = new AddChatSearchAdapter(getContext(), groupArray, childArray);
        mSearchResultListview.setAdapter(mSearchResultAdapter);

        for(int i = 0; i < mSearchResultAdapter.getGroupCount(); i++) {
            mSearchResultListview.expandGroup(i);
        }
        mSearchResultListview.setGroupIndicator(null);

        // Selected members are re-marked so the results reflect current choices; all other ids
        // stay unchecked.
        for(int i = 0;i<mMemBerList.size();i++){
            mSearchResultAdapter.isSelected.put(mMemBerList.get(i).getUserId(), true);
        }


        mSearchResultAdapter.notifyDataSetChanged();
        mLoddingrView.setVisibility(View.GONE);
    }

    public HigherDeapartmentView getSelectdepartmentGalleryView() {
        return mSelectdepartmentGalleryView;
    }

    public View getSelectdepartmentLayout() {
        return mSelectdepartmentLayout;
    }
}
