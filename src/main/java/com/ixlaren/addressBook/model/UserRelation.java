/*
 * Holds one relation of the signed-in user to another user, by user id and kind. The kind defaults
 * to Friend, the only RelationShip constant, and create maps its int code back to it.
 */
package com.ixlaren.addressBook.model;

/**
 * A relation of the signed-in user to another user.
 */
public class UserRelation {

    public enum RelationShip {
        Friend(1);

        private final int code;

        RelationShip(int code) {
            this.code = code;
        }

        public int code() {
            return code;
        }

        /**
         * Linear scan over values(). A null code, or one no constant carries, gives null:
         * create(1) gives Friend and create(2) gives null. The null check comes before the
         * comparison, so a null Integer is never unboxed.
         */
        public static RelationShip create(Integer code) {
            for (RelationShip relationShip : values()) {
                if (code != null && relationShip.code == code) {
                    return relationShip;
                }
            }
            return null;
        }
    }

    private String userId;
    private RelationShip relationShip = RelationShip.Friend;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public RelationShip getRelationShip() {
        return relationShip;
    }

    public void setRelationShip(RelationShip relationShip) {
        this.relationShip = relationShip;
    }
}
