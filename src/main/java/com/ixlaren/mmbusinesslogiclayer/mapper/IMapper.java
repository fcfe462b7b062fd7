/*
 * Contract for one-way conversion, for a single model and for a list of models.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import java.util.List;

public interface IMapper<SrcModel, DstModel> {
    DstModel transform(SrcModel srcModel);

    List<DstModel> transform(List<SrcModel> srcModels);
}
