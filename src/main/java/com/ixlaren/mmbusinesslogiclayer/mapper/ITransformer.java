/*
 * Extends IMapper with the reverse conversion, from a destination model back to its source model,
 * for a single item and for a list.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import java.util.List;

public interface ITransformer<SrcModel, DstModel> extends IMapper<SrcModel, DstModel> {
    SrcModel untransformed(DstModel dstModel);

    List<SrcModel> untransformed(List<DstModel> srcModels);
}
