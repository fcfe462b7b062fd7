/*
 * Registers, under lookup key "simple", the strategy class for authorities with the dotted prefix
 * com.miracle.memobile.mmutilitylayer, matching the class name AuthorityUtils derives from such an
 * authority.
 */
package com.ixlaren.memobile.utils.mmps.extractor;

import com.ixlaren.memobile.utils.MiracleSimplePathStrategy;
import com.ixlaren.memobile.utils.mmps.interfaces.IMMPathStrategy;
import com.ixlaren.memobile.utils.mmps.templates.MMPSExtractor;

import java.util.Map;

public final class MMPS$$Extractor$$com$$miracle$$memobile$$mmutilitylayer implements MMPSExtractor {

    @Override
    public final void extract(Map<String, Class<? extends IMMPathStrategy>> authsAnnos) {
        authsAnnos.put("simple", MiracleSimplePathStrategy.class);
    }
}
