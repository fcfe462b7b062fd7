/*
 * Shows one tab per corporation the user belongs to and reports the user's departments and
 * positions in the selected corporation through TextCallBack. initData stores the user id and
 * rebuilds the tabs; the first tab is selected at once, and tapping a tab's text repaints all tabs
 * and reports again. setDepartment queries Department rows through DepartmentColleague for the
 * user, keeps those of the chosen corporation, and passes two slash-joined strings to the
 * callback. getCorporationList derives the corporation list from the user's departments.
 * TextCallBack has to be set before initData, or the first tab's result is not delivered.
 */
package com.ixlaren.ui.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.Corporation;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.util.CorporationUtil;
import com.ixlaren.business.db.util.DepartmentColleagueUtil;
import com.ixlaren.business.db.util.DepartmentUtil;
import com.ixlaren.memobile.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MoreCompanyView extends LinearLayout {

    /**
     * Holds one CorporationIndicatorButton per corporation; child order matches list order, which
     * the click handler relies on.
     */
    private LinearLayout more_company_itemview;

    /**
     * Set by initData and used by every setDepartment call, including those made on taps.
     */
    private String userId;

    /**
     * Receives the department string and the position string; setDepartment skips the call when
     * this is null.
     */
    private CallbackInterface TextCallBack;

    public CallbackInterface getTextCallBack() {
        return TextCallBack;
    }

    public void setTextCallBack(CallbackInterface textCallBack) {
        TextCallBack = textCallBack;
    }

    /**
     * Passes null attributes to the two-argument constructor, so both paths inflate the layout.
     */
    public MoreCompanyView(Context context) {
        this(context, null);
    }

    public MoreCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.more_company_view, this, true);
        more_company_itemview = (LinearLayout) findViewById(R.id.more_company_itemview);
    }

    /**
     * userId must be stored before the tabs are built, because selecting the first tab calls
     * setDepartment with it.
     */
    public void initData(String userId, List<Corporation> mCorporationList) {
        this.userId = userId;
        //将有关的信息添加到View中
        initMore_company_data(mCorporationList);
    }

    private void initListener() {

    }

    /**根据userId查找企业*/
    public List<Corporation> getCorporationList(String userId) {
        // Corporation ids go into a HashSet, so a user in three departments of one corporation
        // yields it once; the result order follows set iteration, not department order.
        List<Department> alldepartment = DepartmentColleagueUtil.getAllDepartment(userId);
        Set<String> factory = new HashSet<String>();
        for (int i = 0; i < alldepartment.size(); i++) {
            Department mDepartment = alldepartment.get(i);
            String corId = mDepartment.getCorpId();
            factory.add(corId);
        }
        List<Corporation> mCorporation = new ArrayList<Corporation>();
        for (String corId : factory) {
            Corporation corporation = CorporationUtil.getCorporationById(corId);
            // Ids with no Corporation record are dropped, so the list can be shorter than the
            // number of distinct ids; a user with no departments gets an empty list.
            if (corporation != null) {
                mCorporation.add(corporation);
            }
        }
        return mCorporation;
    }

    private void initMore_company_data(final List<Corporation> mCorporation) {

        // Old tabs are removed first so repeated initData calls do not stack tabs.
        more_company_itemview.removeAllViews();

        for (int i = 0; i < mCorporation.size(); i++) {
            final CorporationIndicatorButton mIndicatorButton = new CorporationIndicatorButton(getContext());
            mIndicatorButton.getTab_TextView().setText(mCorporation.get(i).getName());
            // The first tab is drawn as selected and its department info is sent at once; an empty
            // list builds no tabs and sends nothing.
            if (i == 0) {
                setDepartment(mCorporation.get(i), userId);
                mIndicatorButton.setBackgroundResource(R.drawable.tab_my_hometab_unselected_holo);
                mIndicatorButton.getTab_TextView().setTextColor(getResources().getColor(R.color.person_message_link));
            } else {
                mIndicatorButton.setBackgroundResource(com.app.zxing.R.drawable.transparent);
                mIndicatorButton.getTab_TextView().setTextColor(getResources().getColor(R.color.person_message_hint));
            }
            more_company_itemview.addView(mIndicatorButton);
        }

        // Only each tab's text view gets a listener here, not the tab itself.
        for (int i = 0; i < more_company_itemview.getChildCount(); i++) {
            final CorporationIndicatorButton mIndicatorButton = (CorporationIndicatorButton) more_company_itemview
                    .getChildAt(i);
            mIndicatorButton.getTab_TextView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    mIndicatorButton
                        .setBackgroundResource(R.drawable.tab_my_hometab_unselected_holo);
                    for (int i = 0; i < more_company_itemview.getChildCount(); i++) {
                        CorporationIndicatorButton indicatorButton = (CorporationIndicatorButton) more_company_itemview
                            .getChildAt(i);
                        // Tabs are matched by identity, and the child index also indexes
                        // mCorporation since tabs were added in list order; tapping the third tab
                        // sends the data for mCorporation.get(2).
                        if (mIndicatorButton == indicatorButton) {
                                setDepartment(mCorporation.get(i), userId);
                                indicatorButton
                                        .setBackgroundResource(R.drawable.tab_my_hometab_unselected_holo);
                                indicatorButton.getTab_TextView().setTextColor(
                                        getResources().getColor(R.color.person_message_link));
                        } else {
                            // Every other tab gets the transparent background and hint color, so
                            // only the tapped tab looks selected.
                            indicatorButton.setBackgroundResource(com.app.zxing.R.drawable.transparent);
                            indicatorButton.getTab_TextView().setTextColor(
                                    getResources().getColor(R.color.person_message_hint));
                        }
                    }
                }
            });
        }

    }

    //回调部门和职位信息
    protected void setDepartment(Corporation corporation, String dbUserid) {
        // Example: departments Sales and Support, with position Lead in Sales and none in Support,
        // give "Sales/Support" and "Lead"; empty positions are skipped, so the two strings need
        // not line up part for part.
        List<Department> stringDepartment = new ArrayList<Department>();
        StringBuffer department = new StringBuffer();
        StringBuffer position = new StringBuffer();
        // Department rows linked to dbUserid are read through the Department and
        // DepartmentColleague tables using departmentId and userId; they cover all corporations
        // until filtered below.
        List<Department> listDepartmentColleague = DbUtil.queryDataThroughTwoTable(Department.class,
                DbTableUtil.getTableName(Department.class), DbTableUtil.getTableName(DepartmentColleague.class),
                "departmentId",
                "userId", dbUserid);
        for (int i = 0; i < listDepartmentColleague.size(); i++) {
            if (listDepartmentColleague.get(i).getCorpId().equals(corporation.getCorpId())) {
                stringDepartment.add(listDepartmentColleague.get(i));
            }
        }
        for (int i = 0; i < stringDepartment.size(); i++) {
            Department mDepartment = stringDepartment.get(i);
            String departmentName = mDepartment.getName();
            department.append(departmentName);
            // The list is fetched again for each department because getPositionList removes
            // entries from it. Each department's positions are added to position, joined by "/".
            List<DepartmentColleague> departmentColleague = DepartmentUtil.getAllDepartmentByUserId(dbUserid);
            StringBuffer departmentPosition = getPositionList(departmentColleague, mDepartment.getDepartmentId());
            // A slash is added only when both sides are non-empty, so departments without
            // positions leave no empty segments.
            if (position.length() > 0 && departmentPosition.length() > 0) {
                position.append("/");
            }
            position.append(departmentPosition);
            // Department names are joined with a slash between every pair, even when a name is
            // empty.
            if (i != stringDepartment.size() - 1) {
                department.append("/");
            }
        }
        if (TextCallBack != null) {
            TextCallBack.onCallback(department.toString(), position.toString());
        }
    }

    /**
     * The varargs id is optional: with none, every entry counts; with one, only entries of that
     * department count. Non-matching entries are removed from the list passed in, which is why the
     * caller fetches a fresh list each time.
     */
    private StringBuffer getPositionList(List<DepartmentColleague> departmentColleague, String... departmemtId) {
        StringBuffer positionsb = new StringBuffer();
        if (departmentColleague != null) {
            List<String> positionList = new ArrayList<String>();

            for (int i = 0; i < departmentColleague.size(); i++) {
                DepartmentColleague detailsDepartmentColleague = null;

                if (departmemtId != null && departmemtId.length > 0) {
                    if (departmentColleague.get(i).getDepartmentId().equals(departmemtId[0])) {//如果这个联系人存在与这个部门
                        detailsDepartmentColleague = departmentColleague.get(i);
                    }
                } else {
                    detailsDepartmentColleague = departmentColleague.get(i);
                }

                // A matching entry with an empty position stays in the list but adds nothing to
                // the result.
                if (detailsDepartmentColleague != null) {
                    String position = detailsDepartmentColleague.getPosition();
                    if (!StringUtils.isEmpty(position)) {
                        positionList.add(position);
                    }
                } else {
                    // i is stepped back after the removal so the element that shifted into slot i
                    // is checked next.
                    departmentColleague.remove(i);
                    i--;
                }
            }

            //获取岗位
            for (int i = 0; i < positionList.size(); i++) {
                positionsb.append(positionList.get(i));
                if (i != positionList.size() - 1) {
                    positionsb.append("/");
                }
            }
        }
        return positionsb;
    }

}
