/*
 * Base for one-way mappers: a subclass supplies the single-item transform, and the list version
 * here applies it to each element in order. Any null result is dropped, so the output can be
 * shorter than the input. getService fetches a service instance through MMClient for subclasses
 * that need to persist changes.
 */
package com.ixlaren.mmbusinesslogiclayer.mapper;

import com.ixlaren.mmbusinesslogiclayer.MMClient;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMapper<SrcModel, DstModel> implements IMapper<SrcModel, DstModel> {
    protected <R> R getService(Class<R> serviceClz) {
        return MMClient.get().getJimInstance(serviceClz);
    }

    /**
     * 实体模型之间的批量转换
     */
    @Override
    public List<DstModel> transform(List<SrcModel> srcModels) {
        // A new list is returned each time, and an empty input gives an empty list; a null input
        // list throws when the loop starts.
        List<DstModel> dstModels = new ArrayList<>();
        for (SrcModel srcModel : srcModels) {
            DstModel dstModel = transform(srcModel);
            if (dstModel != null) {
                dstModels.add(dstModel);
            }
        }
        return dstModels;
    }

    /**
     * 判空赋值
     *
     * @param val    测试对象
     * @param tValue 如果为null时的替换值
     */
    protected Object NonNull(Object val, Object tValue) {
        // The return type is Object, so callers must cast it and pick a fallback of the type they
        // cast to, as MessageMapper does by passing false before casting to Boolean.
        return val != null ? val : tValue;
    }

    /**
     * 判空赋予""
     *
     * @param val 测试对象
     */
    protected Object NonNull(Object val) {
        return NonNull(val, "");
    }
}
