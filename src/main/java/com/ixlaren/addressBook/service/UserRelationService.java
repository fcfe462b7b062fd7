package com.ixlaren.addressBook.service;

import com.ixlaren.addressBook.model.UserRelation;

import java.util.List;

/**
 * The signed-in user's relations to other users (friends), stored on this device.
 */
public interface UserRelationService {

    void create(UserRelation userRelation);

    /**
     * Deletes the relations of the kind; of the one user only when userId is not null.
     */
    void deleteRelation(String userId, UserRelation.RelationShip relationShip);

    void saveRelations(List<UserRelation> userRelations);

    List<UserRelation> listRelation(UserRelation.RelationShip relationShip);

    boolean isFriend(String userId);
}
