package com.ixlaren.memobile.fragment.address.select;

import com.ixlaren.memobile.fragment.address.bean.SelectBean;

import java.util.List;

/**
 * What the member picker is asked to pick (its "selectType" argument) and how it hands the pick
 * back.
 */
public interface SelectMemberContract {

    enum SelectTypeEnum {
        /**
         * One user, the pick replacing any earlier one.
         */
        GET_USER_CHANG_SINGLE
    }

    interface OnSelectCallBack {
        /**
         * The departments and users picked, on confirm.
         */
        void callBackSelectedList(List<SelectBean> departmentList, List<SelectBean> usersList);

        /**
         * The picker was left without a pick.
         */
        void backPress();
    }
}
