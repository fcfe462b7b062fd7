/*
 * Maps an invitation to a list item bean that carries only the invitation name as its title; no id
 * is set.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.addressBook.model.Invitation;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;

public class InvitationAddressItemBeanMap extends AbstractMapper<Invitation, AddressItemBean> {


    @Override
    public AddressItemBean transform(Invitation invitation) {
        AddressItemBean itemBean = new AddressItemBean();
        itemBean.setTitle(invitation.getInvitationName());
        return itemBean;
    }

}
