package com.ixlaren.addressBook.response;

/**
 * The group was dissolved by the user.
 */
public class RemoveGroup extends ServerGroup {
}
