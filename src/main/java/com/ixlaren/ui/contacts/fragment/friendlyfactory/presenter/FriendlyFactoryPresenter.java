/*
 * Empty presenter class; it declares no fields or methods.
 */
package com.ixlaren.ui.contacts.fragment.friendlyfactory.presenter;

public class FriendlyFactoryPresenter {
}
