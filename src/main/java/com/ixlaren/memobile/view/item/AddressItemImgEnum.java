package com.ixlaren.memobile.view.item;

/**
 * Kinds of head image a row shows.
 */
public enum AddressItemImgEnum {
    USER, GROUP
}
