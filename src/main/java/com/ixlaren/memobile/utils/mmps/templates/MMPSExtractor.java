package com.ixlaren.memobile.utils.mmps.templates;

import com.ixlaren.memobile.utils.mmps.interfaces.IMMPathStrategy;

import java.util.Map;

/**
 * A generated table of the path strategies of one authority group, keyed by the authority's last
 * name (see AuthorityUtils).
 */
public interface MMPSExtractor {

    void extract(Map<String, Class<? extends IMMPathStrategy>> authsAnnos);
}
