/*
 * Loads FileRecv records, stored as FileRecvOrm rows, filtered by how recently they were created.
 * The injected transformer converts between row and model for the base class and for the query
 * here, and the result is always a list, never null, on the query path.
 */
package com.ixlaren.mmbusinesslogiclayer.db.dao.impl;

import com.google.inject.Inject;
import com.ixlaren.mmbusinesslogiclayer.db.dao.AbstractOperateDao;
import com.ixlaren.mmbusinesslogiclayer.db.table.DaoSession;
import com.ixlaren.mmbusinesslogiclayer.db.table.FileIdMappingOrmTransformer;
import com.ixlaren.mmbusinesslogiclayer.db.table.FileRecvOrm;
import com.ixlaren.mmbusinesslogiclayer.db.table.FileRecvOrmDao;
import com.ixlaren.mmbusinesslogiclayer.mapper.ITransformer;
import com.ixlaren.resource.dao.FileRecvDao;
import com.ixlaren.resource.model.FileRecv;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.greendao.query.QueryBuilder;

public class FileRecvDaoImpl extends
        AbstractOperateDao<FileRecv, FileRecvOrm, String, FileRecvOrmDao> implements FileRecvDao {


    @Inject
    FileIdMappingOrmTransformer mTransformer;
    
    
    @Override
    protected ITransformer<FileRecv, FileRecvOrm> getTransformer() {
        return mTransformer;
    }
    
    @Override
    protected FileRecvOrmDao getOperateDao(DaoSession session) {
        return session.getFileRecvOrmDao();
    }

    @Override
    public List<FileRecv> loadRecentlyFileRecv(long recently, TimeUnit timeUnit) {
        return dbOperation(new DbOperation<List<FileRecv>>() {
            @Override
            public List<FileRecv> onDb(FileRecvOrmDao dao) {
                List<FileRecv> fileRecvs = null;
                // A negative window means no time limit, so every record comes from the base
                // list().
                if (recently < 0) {
                    fileRecvs = list();
                } else {
                    // Example: recently=2 with TimeUnit.HOURS gives t=7,200,000 ms, so the cutoff
                    // is two hours before now; recently=0 makes the cutoff now, so only rows
                    // stamped at or after this instant match.
                    long t = timeUnit.toMillis(recently);
                    long now = System.currentTimeMillis();
                    long time = now - t;
                    // A window that reaches back to or past the epoch leaves a cutoff at or below
                    // zero, which would filter nothing, so the full list is used instead.
                    if (time <= 0) {
                        fileRecvs = list();
                    } else {
                        QueryBuilder<FileRecvOrm> qb = dao.queryBuilder();
                        // Keeps rows created at or after the cutoff, newest first.
                        List<FileRecvOrm> fileRecvOrms = qb.where(FileRecvOrmDao.Properties.CreateTime.ge(time)).orderDesc(FileRecvOrmDao.Properties.CreateTime).list();
                        if (fileRecvOrms != null) {
                            fileRecvs = mTransformer.untransformed(fileRecvOrms);
                        }
                        // Ensures an empty list rather than null if the query or the transformer
                        // gives null.
                        if (fileRecvs == null) {
                            fileRecvs = new ArrayList<>();
                        }
                    }
                }
                return fileRecvs;
            }

        }, new AlternativeAction<List<FileRecv>>() {
            @Override
            public List<FileRecv> onNull() {
                // The fallback also gives an empty list instead of null.
                return new ArrayList<>();
            }
        });
    }

}
