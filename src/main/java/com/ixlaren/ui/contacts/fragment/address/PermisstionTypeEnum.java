/*
 * Bit-flag constants for person permissions; value() returns each flag's bit, and PermisstionUtils
 * compares masks against combinations of them.
 */
package com.ixlaren.ui.contacts.fragment.address;

public enum PermisstionTypeEnum {
	PERMISSION_ADD(0x00000001),
	PERMISSION_EDIT(0x00000002),
	PERMISSION_DELETE(0x00000004),
	PERMISSION_LODDING(0x00000100),
	PERMISSION_FAIL(0x00000200);

	private int value = 0;

	private PermisstionTypeEnum(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}
}
