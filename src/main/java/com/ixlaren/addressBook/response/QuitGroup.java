package com.ixlaren.addressBook.response;

/**
 * A member (the user) left the group.
 */
public class QuitGroup extends ServerGroup {
}
