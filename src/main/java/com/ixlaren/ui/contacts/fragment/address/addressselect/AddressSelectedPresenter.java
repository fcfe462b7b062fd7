/*
 * Declares an empty presenter class with no state or behavior.
 */
package com.ixlaren.ui.contacts.fragment.address.addressselect;

public class AddressSelectedPresenter {
}
