package com.ixlaren.addressBook.request;

/**
 * The body of "socialUser": which users of friendly companies to list.
 */
public class ListFriendlyCorpUserRequest {
}
