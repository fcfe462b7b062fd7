/*
 * Stores pairs that link a local id to a server id for app resource files, and looks up a pair by
 * its serverId. The lookup first creates the table if it is absent, so it can run before any
 * insert.
 */
package com.ixlaren.business.db.util;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.AppResFileMapping;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;

/**
 * 文件描述：app资源文件的mapping
 **/
public class AppResFileMappingUtil {

    private static String tableName = DbTableUtil.getTableName(AppResFileMapping.class);
    private static String where = TablePrimaryKeyEnum.TABLE_AppResFileMapping.getValue();

    public static boolean insertAppResFileMapping(String localId, String serverId){
        AppResFileMapping mAppResFileMapping = new AppResFileMapping();
        mAppResFileMapping.setLocalId(localId);
        mAppResFileMapping.setServerId(serverId);
        return DbUtil.insertData(tableName, mAppResFileMapping);
    }

    public static AppResFileMapping getAppResFileMapping(String serverId){
            // Without this check the query would run against a table that does not exist yet;
            // CreatTablesUtil creates it.
            if (!DbTableUtil.isTableExist(tableName)) {
                CreatTablesUtil.creatAppResFileMappingTable();
            }
            return DbUtil.queryOneDataById(tableName, AppResFileMapping.class, where, serverId);
    }
}
