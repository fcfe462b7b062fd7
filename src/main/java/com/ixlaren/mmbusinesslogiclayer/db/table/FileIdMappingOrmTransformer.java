/*
 * Converts FileRecv models to FileRecvOrm rows and back, copying id, file name, size, path and
 * create time one field at a time. In both directions a null argument gives a null result.
 */
package com.ixlaren.mmbusinesslogiclayer.db.table;

import com.ixlaren.mmbusinesslogiclayer.mapper.AbstractTransformer;
import com.ixlaren.resource.model.FileRecv;

/**
 * {@link FileRecv} to and from its table row {@link FileRecvOrm}.
 */
public class FileIdMappingOrmTransformer extends AbstractTransformer<FileRecv, FileRecvOrm> {

    @Override
    public FileRecvOrm transform(FileRecv model) {
        if (model == null) {
            return null;
        }
        FileRecvOrm orm = new FileRecvOrm();
        orm.setId(model.getId());
        orm.setFileName(model.getFileName());
        orm.setFileSize(model.getFileSize());
        orm.setFilePath(model.getFilePath());
        orm.setCreateTime(model.getCreateTime());
        return orm;
    }

    @Override
    public FileRecv untransformed(FileRecvOrm orm) {
        if (orm == null) {
            return null;
        }
        FileRecv model = new FileRecv();
        model.setId(orm.getId());
        model.setFileName(orm.getFileName());
        // Size and create time are nullable Long values in the row. A NULL column turns into 0 in
        // the model, so a row stored without a size reads back with size 0.
        model.setFileSize(orm.getFileSize() == null ? 0 : orm.getFileSize());
        model.setFilePath(orm.getFilePath());
        model.setCreateTime(orm.getCreateTime() == null ? 0 : orm.getCreateTime());
        return model;
    }
}
