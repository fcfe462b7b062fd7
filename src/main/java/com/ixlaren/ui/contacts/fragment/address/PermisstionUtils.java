/*
 * Turns an integer permission mask into three add, edit and delete flags, which are read back
 * through the getters after checkPermission runs.
 */
package com.ixlaren.ui.contacts.fragment.address;

/**
 * 人员权限管理类
 */
public class PermisstionUtils {

	boolean hasEditPermisstion = false;
	boolean hasAddPermisstion = false;
	boolean hasDeletePersmission = false;

	/**
	 * Matches only exact masks built from the add, edit and delete bits. For example, 0x1 | 0x4 =
	 * 5 sets add and delete, and a mask that also carries PERMISSION_LODDING matches no branch.
	 * Flags are only ever set to true, so successive calls accumulate: 1 then 2 leaves add and
	 * edit both true.
	 */
	public void checkPermission(int mod) {

		if (mod == PermisstionTypeEnum.PERMISSION_ADD.value()) {
			hasAddPermisstion = true;
		} else if (mod == PermisstionTypeEnum.PERMISSION_DELETE.value()) {
			hasDeletePersmission = true;
		} else if (mod == PermisstionTypeEnum.PERMISSION_EDIT.value()) {
			hasEditPermisstion = true;
		} else if (mod == (PermisstionTypeEnum.PERMISSION_ADD.value() | PermisstionTypeEnum.PERMISSION_EDIT.value())) {
			hasAddPermisstion = true;
			hasEditPermisstion = true;
		} else if (mod == (PermisstionTypeEnum.PERMISSION_ADD.value() | PermisstionTypeEnum.PERMISSION_DELETE.value())) {
			hasAddPermisstion = true;
			hasDeletePersmission = true;
		} else if (mod == (PermisstionTypeEnum.PERMISSION_EDIT.value() | PermisstionTypeEnum.PERMISSION_DELETE.value())) {
			hasEditPermisstion = true;
			hasDeletePersmission = true;
		} else if (mod == (PermisstionTypeEnum.PERMISSION_ADD.value() | PermisstionTypeEnum.PERMISSION_EDIT.value() | PermisstionTypeEnum.PERMISSION_DELETE.value())) {
			hasAddPermisstion = true;
			hasEditPermisstion = true;
			hasDeletePersmission = true;
		}
	}

	public boolean isHasEditPermisstion() {
		return hasEditPermisstion;
	}

	public boolean isHasAddPermisstion() {
		return hasAddPermisstion;
	}

	public boolean isHasDeletePersmission() {
		return hasDeletePersmission;
	}
}
