/*
 * Maps a User to its UserOrm row and back. transform copies id and name into columns, derives full
 * and initial pinyin from the name, and stores the whole user as JSON in detail. untransformed
 * rebuilds the user from that JSON, then lets the id and name columns override it.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.common.util.GsonUtils;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;
import com.ixlaren.mmutilitylayer.pinyin.PinYinUtils;

/**
 * {@link User} to and from its table row {@link UserOrm}: id, name and its pinyin as columns,
 * the whole user as JSON in DETAIL.
 */
public class UserOrmTransformer extends AbstractTransformer<User, UserOrm> {

    @Override
    public UserOrm transform(User model) {
        if (model == null) {
            return null;
        }
        UserOrm orm = new UserOrm();
        orm.setUserId(model.getUserId());
        orm.setName(model.getName());
        // Without a name, both pinyin columns stay unset.
        if (model.getName() != null) {
            orm.setFullPY(PinYinUtils.getPinYinOfWord(model.getName()));
            orm.setShortPY(PinYinUtils.getFirstPinYinOfWord(model.getName()));
        }
        orm.setDetail(GsonUtils.toJson(model));
        return orm;
    }

    @Override
    public User untransformed(UserOrm orm) {
        if (orm == null) {
            return null;
        }
        // A row without detail yields an empty User holding only the column values. Either way, id
        // and name come from the columns even if the JSON differs.
        User model = orm.getDetail() == null ? new User() : GsonUtils.<User>toClass(orm.getDetail(), User.class);
        model.setUserId(orm.getUserId());
        model.setName(orm.getName());
        return model;
    }
}
