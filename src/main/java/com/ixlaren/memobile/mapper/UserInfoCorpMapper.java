/*
 * Summarizes a user's jobs per corporation. Entrances give each corp id a display name, and every
 * position whose corp id has a name is merged into one record per corp name, joining distinct
 * departments and positions with commas. If either list is null, the result is empty.
 */
package com.ixlaren.memobile.mapper;

import android.text.TextUtils;

import com.ixlaren.addressBook.model.User;
import com.ixlaren.memobile.fragment.personinformation.bean.UserInfoCorp;
import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoCorpMapper extends AbstractMapper<User, List<UserInfoCorp>> {

    @Override
    public List<UserInfoCorp> transform(User srcModel) {
        // 首先获取所有的
        List<User.Entrance> entranceList = srcModel.getEntrance();
        List<User.Position> positionList = srcModel.getPosition();

        Map<String,String> entranceMap = new HashMap<>();
        // 可接受的结果
        List<UserInfoCorp> userInfoCorps = new ArrayList<>();

        if (entranceList != null && positionList != null) {
            // 构建所有的entrance
            for (User.Entrance entrance : entranceList) {
                // A repeated corp id keeps the name of the last entrance.
                entranceMap.put(entrance.getCorpId(), entrance.personalPriorName());
            }
            // 进行positon与entrance匹配
            Map<String, UserInfoCorp> userInfoMap = new HashMap<>();
            for (User.Position position : positionList) {
                // Positions whose corp id has no entrance, or only an empty name, are skipped.
                String corpName = entranceMap.get(position.getCorpId());
                if (!TextUtils.isEmpty(corpName)) {
                    String currentDepartment = position.getName();
                    String currentPosition = position.getPosition();
                    UserInfoCorp last = userInfoMap.get(corpName);
                    if (last == null) {
                        last = new UserInfoCorp();
                        last.setPosition(currentPosition);
                        last.setDepartment(currentDepartment);
                        last.setCorporation(corpName);
                    } else {
                        String lastDepartment = last.getDepartment();
                        String lastPosition = last.getPosition();
                        // The check is against the whole joined string, so departments A, B, A
                        // give "A,B" and then "A,B,A"; a value is left out only when it equals the
                        // entire joined text so far.
                        boolean same = TextUtils.equals(lastDepartment, currentDepartment);
                        if (!same) lastDepartment = lastDepartment + "," + currentDepartment;
                        same = TextUtils.equals(lastPosition, currentPosition);
                        if (!same) lastPosition = lastPosition + "," + currentPosition;
                        last.setDepartment(lastDepartment);
                        last.setPosition(lastPosition);
                    }
                    userInfoMap.put(corpName, last);
                }
            }
            // Records are keyed by corp name, so two corp ids with the same name share one record;
            // HashMap gives no fixed order for the result.
            Collection<UserInfoCorp> corpCollection = userInfoMap.values();
            userInfoCorps.addAll(corpCollection);
        }
        return userInfoCorps;
    }

}
