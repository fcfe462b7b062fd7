package com.ixlaren.memobile.view.sectionview;

import com.ixlaren.memobile.view.item.AddressItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of rows in a section list: an id, a header name, whether the header is shown and
 * whether it gets a letter in the side bar, and its rows.
 */
public class Section {
    private final String id;
    private String name;
    private boolean showSection = true;
    private boolean addSideBar = true;
    private List<AddressItemBean> dataMaps = new ArrayList<>();

    public Section(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowSection() {
        return showSection;
    }

    public void setShowSection(boolean showSection) {
        this.showSection = showSection;
    }

    public boolean isAddSideBar() {
        return addSideBar;
    }

    public void setAddSideBar(boolean addSideBar) {
        this.addSideBar = addSideBar;
    }

    public List<AddressItemBean> getDataMaps() {
        return dataMaps;
    }

    public void setDataMaps(List<AddressItemBean> dataMaps) {
        this.dataMaps = dataMaps == null ? new ArrayList<AddressItemBean>() : dataMaps;
    }
}
