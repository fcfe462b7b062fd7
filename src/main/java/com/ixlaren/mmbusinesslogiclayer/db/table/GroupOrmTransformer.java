/*
 * Converts Group models to GroupOrm rows and back. transform copies id, name, intro and count into
 * columns, adds pinyin forms of the name, and stores the whole model as JSON in detail.
 * untransformed parses that JSON first and then lets the columns override id, name, intro and
 * count.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.addressBook.model.Group;
import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;
import com.ixlaren.mmutilitylayer.pinyin.PinYinUtils;

/**
 * {@link Group} to and from its table row {@link GroupOrm}: id, name with its pinyin, intro and
 * member count as columns, the whole group as JSON in DETAIL.
 */
public class GroupOrmTransformer extends AbstractTransformer<Group, GroupOrm> {

    @Override
    public GroupOrm transform(Group model) {
        // A group without an id produces no row, because GROUP_ID is the NOT NULL primary key.
        if (model == null || model.getGroupId() == null) {
            return null;
        }
        GroupOrm orm = new GroupOrm();
        orm.setGroupId(model.getGroupId());
        orm.setName(model.getName());
        // The pinyin columns are filled only for a non-null name and otherwise stay null.
        if (model.getName() != null) {
            orm.setFullPY(PinYinUtils.getPinYinOfWord(model.getName()));
            orm.setShortPY(PinYinUtils.getFirstPinYinOfWord(model.getName()));
        }
        orm.setIntro(model.getIntro());
        orm.setCount(model.getCount());
        orm.setDetail(GsonUtils.toJson(model));
        return orm;
    }

    @Override
    public Group untransformed(GroupOrm orm) {
        if (orm == null) {
            return null;
        }
        // Without stored JSON an empty Group is used, so only the four column-backed fields below
        // get values.
        Group model = orm.getDetail() == null ? new Group() : GsonUtils.<Group>toClass(orm.getDetail(), Group.class);
        model.setGroupId(orm.getGroupId());
        model.setName(orm.getName());
        model.setIntro(orm.getIntro());
        // A NULL COUNT column becomes 0 in the model.
        model.setCount(orm.getCount() == null ? 0 : orm.getCount());
        return model;
    }
}
