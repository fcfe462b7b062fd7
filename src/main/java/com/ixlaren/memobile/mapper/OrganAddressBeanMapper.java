/*
 * Converts an organization record into an address list item, taking the title from the organ name
 * and the id from the organ id.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.addressBook.model.Organ;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;

/**
 * @Description 组织结构管理的 mapper 将 Organ 转换为AddressItemBean
 **/
public class OrganAddressBeanMapper extends AbstractMapper<Organ, AddressItemBean> {

    @Override
    public AddressItemBean transform(Organ organ) {
        AddressItemBean resultItemBean = new AddressItemBean();
        resultItemBean.setTitle(organ.getName());
        resultItemBean.setId(organ.getOrganId());

        return resultItemBean;
    }
}
