package com.ixlaren.memobile.fragment.changeAccount;

/**
 * One row of the account list: the account id, the name shown and whether it is the one in use.
 */
public class Account {

    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
