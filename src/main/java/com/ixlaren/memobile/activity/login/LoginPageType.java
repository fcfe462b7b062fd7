package com.ixlaren.memobile.activity.login;

/**
 * Which login page the configuration asks for: the OA-mail login or the ordinary one.
 */
public enum LoginPageType {
    Normal,
    OAMail;

    /**
     * The configured name (case ignored); anything else, or none, is the ordinary page.
     */
    public static LoginPageType from(String type) {
        for (LoginPageType pageType : values()) {
            if (pageType.name().equalsIgnoreCase(type)) {
                return pageType;
            }
        }
        return Normal;
    }
}
