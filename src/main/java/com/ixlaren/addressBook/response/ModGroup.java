package com.ixlaren.addressBook.response;

/**
 * The user changed the group's name or intro.
 */
public class ModGroup extends ServerGroup {

    private String intro;

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
