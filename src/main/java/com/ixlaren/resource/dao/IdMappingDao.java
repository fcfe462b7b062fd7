/*
 * Reads every stored IdMapping, each a local id paired with another id.
 */
package com.ixlaren.resource.dao;

import com.ixlaren.resource.model.IdMapping;

import java.util.List;

/**
 * Stored id mappings.
 */
public interface IdMappingDao {

    List<IdMapping> list();
}
