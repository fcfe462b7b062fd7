/*
 * Maintains the link rows between users and departments: department id, user id, position and an
 * sn value, each row addressed by an autoid. The query helpers read links by user or by any
 * column. updateDepartmentColleague and querySameDataAndRemoveDepartmentColleague both locate rows
 * matching a (userId, departmentId) pair through DbUtil.querySameDataId. The first rewrites those
 * rows in place; the second deletes them and inserts a single fresh row. The remove methods delete
 * by department or by user.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;
import android.text.TextUtils;

import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;

import java.util.List;

public class DepartmentColleagueUtil
{
    /**
     * Resolved once when the class loads. Some methods below resolve the same name again into a
     * local variable.
     */
    private static String tableName = DbTableUtil
            .getTableName(DepartmentColleague.class);

    /**
     * Returns a single link row matching userId. For a user in several departments, this is the
     * one DbUtil hands back.
     */
    public static DepartmentColleague getDepartmentByColleagueId(String userId)
    {
        String where = "userId";
        String table = DbTableUtil.getTableName(DepartmentColleague.class);
        return DbUtil.queryOneDataById(table, DepartmentColleague.class, where,
                userId);
    }

    /**
     * where is a column name, and Id is the value that column must equal.
     */
    public static List<DepartmentColleague> queryAllDepartmentDataByWhere(
            String where, String Id)
    {
        return DbUtil.queryAllDataByWhere(tableName, DepartmentColleague.class,
                where, Id);
    }

    public static List<Department> getAllDepartment(String userId)
    {
        // Joins the department table with the link table on departmentId, keeping departments
        // whose link row has this userId.
        List<Department> mDepartmentList = DbUtil.queryDataThroughTwoTable(
                Department.class,
                DbTableUtil.getTableName(Department.class),
                DbTableUtil.getTableName(DepartmentColleague.class),
                "departmentId", "userId", userId);
        return mDepartmentList;
    }

    /**
     * sn is stored as given. No check is made for an existing row with the same user and
     * department.
     */
    public static boolean insertDepartmentColleague(String departmentId,
            String position, String userId, int sn)
    {
        DepartmentColleague mDepartmentColleague = new DepartmentColleague();
        mDepartmentColleague.setDepartmentId(departmentId);
        mDepartmentColleague.setUserId(userId);
        mDepartmentColleague.setPosition(position);
        mDepartmentColleague.setSn(sn);
        boolean isInsertDepartmentColleagueOK = DbUtil.insertData(
                DbTableUtil.getTableName(DepartmentColleague.class),
                mDepartmentColleague);
        return isInsertDepartmentColleagueOK;
    }

    // 根据用户id来变化

    public static boolean updateDepartmentColleague(String departmentId,
            String position, String userId, int sn)
    {
        // With no row for the user, or a row for another department, falls back to a
        // delete-then-insert of the (userId, departmentId) pair. Otherwise the user's row for
        // this department is updated.
        boolean updateOk = false;
        DepartmentColleague old = getDepartmentByColleagueId(userId);
        String tableName = DbTableUtil
                .getTableName(DepartmentColleague.class);
        if (old == null || !TextUtils.equals(departmentId, old.getDepartmentId()))
        {
            updateOk = querySameDataAndRemoveDepartmentColleague(userId,
                    position, departmentId, sn);
        }
        else
        {
            ContentValues values = new ContentValues();
            values.put("departmentId", departmentId);
            values.put("position", position);
            values.put("userId", userId);
            values.put("sn", sn);
            // The update runs only if the new position is non-empty, or, when it is empty, the
            // stored position is non-empty. In the second case the empty position is still
            // written, so new "" over stored "Manager" overwrites the stored value. With both
            // empty, nothing is updated and false is returned.
            if (!StringUtils.isEmpty(StringUtils.isEmpty(position) ? old
                    .getPosition() : position))
            {
                List<Integer> autoidList = DbUtil.querySameDataId(tableName,
                        userId, departmentId);
                for (int i = 0; autoidList != null && i < autoidList.size(); i++)
                {
                    // Every row sharing the (userId, departmentId) pair gets the same values.
                    // updateOk reflects only the last update.
                    updateOk = DbUtil.updateSomeFields(tableName, "autoid",
                            autoidList.get(i) + "", values);
                }

            }

        }
        return updateOk;
    }

    /**
     * Replaces all rows for the (userId, departmentId) pair with one row. The insert happens only
     * if the last delete reported success. With no existing rows, it inserts straight away. Any
     * exception is printed and yields false.
     */
    public static boolean querySameDataAndRemoveDepartmentColleague(
            String userId, String position, String departmentId, int sn)
    {
        boolean insertOk = false;
        try
        {
            List<Integer> autoidList = DbUtil.querySameDataId(tableName, userId,
                    departmentId);
            boolean deleteOk = false;
            if (autoidList != null && autoidList.size() > 0)
            {
                for (int i = 0; i < autoidList.size(); i++)
                {
                    int autoid = autoidList.get(i);
                    deleteOk = DbUtil
                            .deleteOneDataById(
                                    tableName,
                                    "autoid", autoid + "");
                }
                // Only the final delete's result gates the insert. An earlier failed delete can
                // leave a duplicate alongside the new row.
                if (deleteOk)
                {
                    insertOk = insertDepartmentColleague(departmentId, position,
                            userId, sn);
                }
            }
            else
            {
                insertOk = insertDepartmentColleague(departmentId, position,
                        userId, sn);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return insertOk;
    }

    /**
     * Deletes every link row of each listed department, not only the listed rows. A department
     * appearing twice is simply deleted twice. A null list throws at size().
     */
    public static void removeDepartmentColleagueByDepartmentId(
            List<DepartmentColleague> olddepartmentColleagues)
    {
        for (int i = 0; i < olddepartmentColleagues.size(); i++)
        {
            DepartmentColleague departmentColleague = olddepartmentColleagues
                    .get(i);
            removeDepartmentColleagueByDepartmentId(departmentColleague
                    .getDepartmentId());
        }
    }

    public static boolean removeDepartmentColleagueByDepartmentId(
            String departmentId)
    {
        return DbUtil
                .deleteOneDataById(tableName, "departmentId", departmentId);
    }

    public static boolean removeDepartmentColleagueByUserId(String userId)
    {
        return DbUtil.deleteOneDataById(tableName, "userId", userId);
    }

}
