/*
 * Turns a list of groups into address list rows: one group item per group, with a separator row
 * between consecutive groups. Only the list form builds rows; the single-item form returns null.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.memobile.R;
import com.ixlaren.memobile.MyApplication;
import com.ixlaren.memobile.fragment.address.group.bean.GroupItemBean;
import com.ixlaren.memobile.utils.DensityUtil;
import com.ixlaren.memobile.view.item.AddressItemBean;
import com.ixlaren.memobile.view.item.AddressItemImgEnum;
import com.ixlaren.memobile.view.item.IItemView;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 转换list Group->AddressitemBean
 */
public class GroupListMapper extends AbstractMapper<Group,AddressItemBean> {
    @Override
    public AddressItemBean transform(Group srcModel) {
        return null;
    }
    @Override
    public List<AddressItemBean> transform(List<Group> srcModels) {
        // The radius and the count suffix are computed once for the whole list rather than once
        // per group.
        int headImgRadius = DensityUtil.dip2pxInt(MyApplication.myApplication,45f);
        String person = MyApplication.myApplication.getString(R.string.person);

        List<AddressItemBean> resultList = new ArrayList<>();
        for (int i = 0; i < srcModels.size(); i++) {
            Group group = srcModels.get(i);
            GroupItemBean itemBean = new GroupItemBean();
            itemBean.setTitle(group.getName());
            itemBean.setHintShow(true);
            itemBean.getHeadImgeSettings().setHeadImgType(AddressItemImgEnum.GROUP.toString());
            // The hint is the member count followed by the localized suffix, e.g. a count of 12
            // gives "12" plus that string.
            itemBean.setHint(group.getCount()+person);
            itemBean.setId(group.getGroupId());
            itemBean.getHeadImgeSettings().setHeadImgUserName(group.getName());
            itemBean.getHeadImgeSettings().setHeadImgUserId(group.getGroupId());
            itemBean.getHeadImgeSettings().setHeadImgRadius(headImgRadius);
            itemBean.setGroup(group);

            // A separator goes before every group except the first, so n groups give 2n-1 rows.
            // For example, three groups give item, separator, item, separator, item, and an empty
            // input gives an empty list.
            if(i != 0){
                AddressItemBean spliteBean = new AddressItemBean();
                spliteBean.setViewType(IItemView.ViewTypeEnum.SPLITE.value());
                resultList.add(spliteBean);
            }
            resultList.add(itemBean);

        }
        return resultList;
    }

}
