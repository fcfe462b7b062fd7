/*
 * A plain row model that list rows read from and write back into. The four settings objects are
 * created with the bean, held in final fields and returned live by their getters, so callers
 * change the bean by changing those objects. ContentItemView reads the title, hint and edit
 * settings and writes typed text back into the edit settings. SectionAdapterHelper reads the id,
 * view type and per-row listener.
 */
package com.ixlaren.memobile.view.item;

/**
 * Everything one list row shows: title, hint, right-hand text and images, an optional input field,
 * and the member or group the row stands for.
 */
public class AddressItemBean implements Cloneable {

    /**
     * ContentItemView shows the input field only when showEdittext is set, applies inputType only
     * when it is non-zero, and writes every edit back into editContent.
     */
    public static class EditSettings {
        private boolean showEdittext;
        private boolean openKeybord;
        private int inputType;
        private String editContent = "";

        public boolean isShowEdittext() {
            return showEdittext;
        }

        public void setShowEdittext(boolean showEdittext) {
            this.showEdittext = showEdittext;
        }

        public boolean isOpenKeybord() {
            return openKeybord;
        }

        public void setOpenKeybord(boolean openKeybord) {
            this.openKeybord = openKeybord;
        }

        public int getInputType() {
            return inputType;
        }

        public void setInputType(int inputType) {
            this.inputType = inputType;
        }

        public String getEditContent() {
            return editContent;
        }

        public void setEditContent(String editContent) {
            // A null becomes an empty string, so getEditContent never returns null and
            // ContentItemView can pass it straight to setText.
            this.editContent = editContent == null ? "" : editContent;
        }
    }

    /**
     * Holds the head image's corner radius, type, user id and user name; it has setters only.
     */
    public static class HeadImgSettings {
        private int headImgRadius;
        private String headImgType;
        private String headImgUserId;
        private String headImgUserName;

        public void setHeadImgRadius(int headImgRadius) {
            this.headImgRadius = headImgRadius;
        }

        public void setHeadImgType(String headImgType) {
            this.headImgType = headImgType;
        }

        public void setHeadImgUserId(String headImgUserId) {
            this.headImgUserId = headImgUserId;
        }

        public void setHeadImgUserName(String headImgUserName) {
            this.headImgUserName = headImgUserName;
        }
    }

    public static class RightFirstImgSettings {
        private int rightFirstImgRadius;
        private int rightFirstImgResId;

        public void setRightFirstImgRadius(int rightFirstImgRadius) {
            this.rightFirstImgRadius = rightFirstImgRadius;
        }

        public void setRightFirstImgResId(int rightFirstImgResId) {
            this.rightFirstImgResId = rightFirstImgResId;
        }
    }

    public static class RightSecondImgSettings {
        private int rightSecondImgResId;

        public void setRightSecondImgResId(int rightSecondImgResId) {
            this.rightSecondImgResId = rightSecondImgResId;
        }
    }

    private String id;
    private String title;
    private String hint;
    private boolean hintShow;
    private String section;
    /**
     * This defaults to CONTENT's value. SectionAdapterHelper draws a divider for SPLITE's value
     * and a ContentItemView for any other value.
     */
    private int viewType = IItemView.ViewTypeEnum.CONTENT.value();
    private String rightFirstText;
    private int rightFirstTvColor;
    private boolean itemCanEdit;
    private Object member;
    private Object group;
    /**
     * This listener is per row; when it is set, SectionAdapterHelper uses it instead of its own
     * list-wide listener.
     */
    private IItemView.onItemClick onItemListener;
    /**
     * This is created once with the bean and never replaced, so every call to getEidtSettings
     * returns the same instance.
     */
    private final EditSettings eidtSettings = new EditSettings();
    private final HeadImgSettings headImgeSettings = new HeadImgSettings();
    private final RightFirstImgSettings rightFistImgeSettings = new RightFirstImgSettings();
    private final RightSecondImgSettings addressRightSecondImgSettings = new RightSecondImgSettings();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHintShow(boolean hintShow) {
        this.hintShow = hintShow;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int getViewType() {
        return viewType;
    }

    /**
     * Any value other than SPLITE's value or -1 is shown as a ContentItemView, because the adapter
     * sends every other type to that view.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setRightFirstText(String rightFirstText) {
        this.rightFirstText = rightFirstText;
    }

    public void setRightFirstTvColor(int rightFirstTvColor) {
        this.rightFirstTvColor = rightFirstTvColor;
    }

    public boolean isItemCanEdit() {
        return itemCanEdit;
    }

    public void setItemCanEdit(boolean itemCanEdit) {
        this.itemCanEdit = itemCanEdit;
    }

    /**
     * The group member the row stands for.
     */
    public void setMember(Object member) {
        this.member = member;
    }

    /**
     * The group the row stands for.
     */
    public void setGroup(Object group) {
        this.group = group;
    }

    public IItemView.onItemClick getOnItemListener() {
        return onItemListener;
    }

    public void setOnItemListener(IItemView.onItemClick onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * The returned object is the bean's own settings, not a copy. ContentItemView's text watcher
     * writes into it, so typed text lands in this bean.
     */
    public EditSettings getEidtSettings() {
        return eidtSettings;
    }

    public HeadImgSettings getHeadImgeSettings() {
        return headImgeSettings;
    }

    public RightFirstImgSettings getRightFistImgeSettings() {
        return rightFistImgeSettings;
    }

    public RightSecondImgSettings getAddressRightSecondImgSettings() {
        return addressRightSecondImgSettings;
    }

    /**
     * A shallow copy: the copy's own fields (title, values) can be changed without touching this
     * bean.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies references. The copy shares the four settings objects, member, group
        // and listener with this bean, so changing getEidtSettings() on the copy also changes this
        // bean. Only top-level fields such as title, id or viewType can be reassigned
        // independently.
        return super.clone();
    }
}
