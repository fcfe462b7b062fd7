/*
 * Adds the reverse list conversion for two-way mappers, mirroring the forward loop in
 * AbstractMapper. Each item goes through the subclass's single-item untransformed, and null
 * results are left out, so the returned list may be shorter than the input.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTransformer<SrcModel, DstModel>
        extends AbstractMapper<SrcModel, DstModel>
        implements ITransformer<SrcModel, DstModel> {
    @Override
    public List<SrcModel> untransformed(List<DstModel> srcModels) {
        List<SrcModel> dstModels = new ArrayList<>();
        for (DstModel srcModel : srcModels) {
            SrcModel dstModel = untransformed(srcModel);
            if (dstModel != null) {
                dstModels.add(dstModel);
            }
        }
        return dstModels;
    }
}
