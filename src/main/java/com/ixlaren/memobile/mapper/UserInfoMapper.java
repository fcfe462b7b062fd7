/*
 * Maps a user to a SimpleMap; transform does not read the user and returns a newly constructed
 * SimpleMap.
 */
package com.ixlaren.memobile.mapper;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;
import com.ixlaren.mmbusinesslogiclayer.mapper.SimpleMap;

public class UserInfoMapper extends AbstractMapper<User, SimpleMap> {

    @Override
    public SimpleMap transform(User srcModel) {
        return new SimpleMap();
    }

    private void updateUserCorps(User user,SimpleMap map) {

    }
}
