package com.ixlaren.addressBook.dao;

import com.ixlaren.addressBook.model.Favorite;

import java.util.List;

/**
 * Stored favourites of the address book.
 */
public interface FavoriteDao {

    Favorite getByDesc(String desc);

    List<Favorite> saveFavorites(List<Favorite> favorites);

    List<Favorite> list();
}
