/*
 * Maps an address-book entrance to a list item bean, using its corp id as the item id and its name
 * as the title.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;

public class EntranceAddressItemBeanMapper extends AbstractMapper<User.Entrance, AddressItemBean> {


    @Override
    public AddressItemBean transform(User.Entrance entrance) {
        AddressItemBean itemBean = new AddressItemBean();
        itemBean.setId(entrance.getCorpId());
        itemBean.setTitle(entrance.getName());

        return itemBean;
    }

}
