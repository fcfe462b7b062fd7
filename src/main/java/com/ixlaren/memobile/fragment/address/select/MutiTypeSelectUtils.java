package com.ixlaren.memobile.fragment.address.select;

/**
 * The selection state of a select-members list, handed to each row through
 * IItemView.initSelectUtils.
 */
public class MutiTypeSelectUtils {
}
