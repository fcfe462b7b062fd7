package com.ixlaren.gdmail.model;

import java.util.List;

/**
 * The 4A accounts of the signed-in mail user: the group (mail4AId), the user it is bound to now
 * (currentUserId) and each user with the servers that sign its requests.
 */
public class Mail4AInfo {

    private String mail4AId;
    private String currentUserId;
    private List<User4A> users;

    public String getMail4AId() {
        return mail4AId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public List<User4A> getUsers() {
        return users;
    }

    /**
     * One 4A account of the group.
     */
    public static class User4A {
        private String userID;
        private List<Server4A> servers;

        public String getUserID() {
            return userID;
        }

        public List<Server4A> getServers() {
            return servers;
        }
    }

    /**
     * The 4A signing server of an account; empty when the account has none.
     */
    public static class Server4A {
        private String serverIP = "";
        private String oakPath = "";

        public String getServerIP() {
            return serverIP;
        }

        public String getOakPath() {
            return oakPath;
        }
    }
}
