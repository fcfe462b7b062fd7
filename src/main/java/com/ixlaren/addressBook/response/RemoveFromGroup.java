package com.ixlaren.addressBook.response;

/**
 * The user was removed from the group by one of its admins (user).
 */
public class RemoveFromGroup extends ServerGroup {
}
