/*
 * Stores and refreshes company records in the corporation table, whose name comes from the
 * Corporation class. Both insert overloads write an Entrance object into that table.
 * updateCorporation is the entry point for incoming company JSON: it looks the company up by id,
 * then either inserts the whole JSON as a new row or overwrites a few fields of the existing row.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.Corporation;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;
import com.ixlaren.business.message.receive.account.login.Entrance;

/**
 * <p>Title: CorporationUtil.java</>
 * <p>Description: 处理corporation表的工具类</p>
 */
public class CorporationUtil
{   
    /**
     * 插入一条记录到corporation表
     * 
     * @param jobj 企业的Json信息
     * @return 将企业信息插入成功 返回true 失败 返回false
     */
    public static boolean insertCorporation(JSONObject jobj)
    {
        // fastjson maps the JSON keys onto Entrance fields. This Entrance object, not a
        // Corporation, is what gets handed to the insert.
        Entrance mEntrance = JSON.toJavaObject(jobj, Entrance.class);
                
        return DbUtil.insertData(DbTableUtil.getTableName(Corporation.class),mEntrance);
    }   
    
    /**
     * 插入一条记录到corporation表
     * 
     * @param mEntrance 企业信息
     * @return 将企业信息插入成功 返回true 失败 返回false
     */
    public static boolean insertCorporation(Entrance mEntrance){
        return DbUtil.insertData(DbTableUtil.getTableName(Corporation.class), mEntrance);
    }
    
    /**
     * 获取corporation表中id为corporationId的数据
     * 
     * @param corporationId 企业id
     * @return 返回corporation表中id为corporationId的数据
     */
    public static Corporation getCorporationById(String corporationId)
    {
        // The lookup column is the corporation table's primary-key name, taken from the enum
        // rather than written out here.
        String where = TablePrimaryKeyEnum.TABLE_CORPORATION.getValue();
        String table = DbTableUtil.getTableName(Corporation.class);
        return DbUtil.queryOneDataById(table, Corporation.class, where,
                corporationId);
    }

    /**
     * Upserts a company. When no row matches corporationId, the whole JSON is inserted, so the new
     * row's key comes from the JSON itself. corporationId is used only for the lookup and the
     * update match. Returns the result of whichever branch ran.
     */
    public static boolean updateCorporation(String corporationId,
            JSONObject jobj)
    {
        Corporation old = getCorporationById(corporationId);
        String tableName = DbTableUtil.getTableName(Corporation.class);

        boolean insertCorporation;

        if (old == null)
        {
            insertCorporation = insertCorporation(jobj);
        }
        else
        {
            String entranceCorpId = jobj.getString("corpId");
            String entranceName = jobj.getString("name");
            // A missing or empty intro leaves the stored intro untouched, because intro is only
            // added to the update when non-empty.
            String intro = "";
            if (jobj.containsKey("intro"))
            {
                intro = jobj.getString("intro");
            }

            ContentValues values = new ContentValues();
            // corpId and name are always written, even when the JSON lacks them.
            values.put("corpId", entranceCorpId);
            values.put("name", entranceName);
            if(StringUtils.isNotEmpty(intro)){
                values.put("intro", intro);
            }
            insertCorporation = DbUtil.updateSomeFields(tableName,
                    TablePrimaryKeyEnum.TABLE_CORPORATION.getValue(),
                    corporationId, values);
        }

        return insertCorporation;
    }
}
