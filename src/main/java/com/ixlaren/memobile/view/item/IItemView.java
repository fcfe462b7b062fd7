package com.ixlaren.memobile.view.item;

import com.ixlaren.memobile.fragment.address.select.MutiTypeSelectUtils;

/**
 * A row of the address/settings lists, built from an AddressItemBean.
 */
public interface IItemView {

    enum ViewTypeEnum {
        CONTENT(0), SPLITE(1);

        private final int value;

        ViewTypeEnum(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    enum ClickTypeEnum {
        ITEM, ITEM_LONG
    }

    interface onItemClick {
        void onItemClick(ClickTypeEnum typeEnum, AddressItemBean bean);
    }

    void initData(AddressItemBean bean);

    /** Hands the row the list's selection state; rows that take no part in selecting ignore it. */
    default void initSelectUtils(MutiTypeSelectUtils selectUtils) {
    }
}
