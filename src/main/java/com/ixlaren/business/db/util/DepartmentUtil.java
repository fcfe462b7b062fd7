/*
 * Reads and writes department rows keyed by the department table's primary-key column, and builds
 * display strings from them. getAllDepartment returns departments ordered by their sort value.
 * getDepartmentName joins a user's departments through the link table and prefixes an ancestor
 * path found by walking parentId links. getDepartmentByUserId instead lists the user's linked
 * departments with a caller-chosen separator. removeLevelDepartment removes the colleagues of a
 * department and then its direct child departments.
 */
package com.ixlaren.business.db.util;

import android.content.ContentValues;

import com.android.miracle.coreutillib.db.DbTableUtil;
import com.android.miracle.coreutillib.db.DbUtil;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.tables.Department;
import com.ixlaren.business.db.tables.DepartmentColleague;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DepartmentUtil
{
    private static String tableName = DbTableUtil
            .getTableName(Department.class);

    /**
     * Column name shared by the lookup, update and delete methods, all of which match on the
     * department id.
     */
    private static String where = TablePrimaryKeyEnum.TABLE_DEPARTMENT
            .getValue();

    /**
     * The sn argument is stored as the department's sort value, which getAllDepartment orders by.
     */
    public static boolean insertDepartment(String departmentId, String corpId,
            String parentId, String name, String md5, int sn)
    {
        Department mDepartment = new Department();
        mDepartment.setDepartmentId(departmentId);
        mDepartment.setCorpId(corpId);
        mDepartment.setParentId(parentId);
        mDepartment.setName(name);
        mDepartment.setMd5(md5);
        mDepartment.setSort(sn);
        boolean isInsertDepartmentOK = DbUtil.insertData(tableName,
                mDepartment);
        return isInsertDepartmentOK;
    }

    public static Department getDepartment(String departmentId)
    {
        return DbUtil.queryOneDataById(tableName, Department.class, where,
                departmentId);
    }

    public static List<Department> getAllDepartment()
    {
        List<Department> mDepartmentList = DbUtil.queryAllData(tableName,
                Department.class);
        if (mDepartmentList != null)
        {
            sortByServiceSn(mDepartmentList);
        }
        return mDepartmentList;

    }

    private static void sortByServiceSn(List<Department> mDepartmentList)
    {
        if (mDepartmentList != null)
        {
            Collections.sort(mDepartmentList, new Comparator<Department>()
            {
                public int compare(Department serviceInfo, Department serviceBean)
                {
                    // Ascending by sort. For sort values 3 and 5 this returns -2, so the 3 comes
                    // first.
                    return (serviceInfo.getSort() - serviceBean.getSort());
                }
            });
        }
    }

    /**
     * The caller chooses which columns to change. The row is matched on the department id.
     */
    public static boolean updateDepartment(String departmentId,
            ContentValues cv)
    {

        boolean updateDepartmentOk = DbUtil.updateSomeFields(tableName,
                (where), departmentId, cv);

        return updateDepartmentOk;
    }

    /**
     * md5 is read but not placed in the values, so the stored md5 keeps its old value.
     */
    public static boolean updataDepartment(Department department)
    {
        boolean updateDepartmentOk = false;
        department.getMd5();
        ContentValues values = new ContentValues();
        values.put("departmentId", department.getDepartmentId());
        values.put("corpId", department.getCorpId());
        values.put("parentId", department.getParentId());
        values.put("name", department.getName());
        values.put("sort", department.getSort());
        updateDepartmentOk = DbUtil.updateSomeFields(tableName, where,
                department.getDepartmentId(), values);
        return updateDepartmentOk;

    }

    public static void removeDepartment(String departmentId)
    {
        DbUtil.deleteOneDataById(tableName, where, departmentId);
    }

    /**
     * Deletes only departments of the given company whose parentId equals departmentId, which
     * means direct children only.
     */
    public static boolean removeDepartmentByWhere(String corpId,
            String departmentId)
    {
        String whereClause = " corpId=? and parentId=? ";
        String[] whereArgs = new String[]
        { corpId, departmentId };
        return DbUtil.deleteByWhere(tableName, whereClause, whereArgs);
    }

    public static String getDepartmentName(String userId)
    {
        List<Department> mDepartmentList = DbUtil.queryDataThroughTwoTable(
                Department.class,
                DbTableUtil.getTableName(Department.class),
                DbTableUtil.getTableName(DepartmentColleague.class),
                "departmentId", "userId", userId);
        return setDepartment(mDepartmentList);
    }

    /**
     * Names are joined with "、". When there is more than one, the whole group is wrapped in
     * parentheses, so ["A","B"] gives "(A、B)" and ["A"] gives "A". An empty list yields "".
     */
    private static String setDepartment(List<Department> mDepartmentList)
    {
        StringBuffer sb = new StringBuffer();
        String name = null;
        // Ends up holding the parentId of the last department in the list, so the ancestor path is
        // built for that department only.
        String parentDepartmentId = null;
        for (int i = 0; i < mDepartmentList.size(); i++)
        {
            name = mDepartmentList.get(i).getName();
            parentDepartmentId = mDepartmentList.get(i).getParentId();
            if (mDepartmentList.size() > 1 && i == 0)
            {
                sb.append("(");
            }
            sb.append(name);
            if (mDepartmentList.size() > 1)
            {
                if (i == mDepartmentList.size() - 1)
                {
                    sb.append(")");
                }
                else
                {
                    sb.append("、");
                }
            }
        }

        StringBuffer appendName = new StringBuffer();
        List<Department> departmentList = DepartmentUtil.getAllDepartment();
        List<Department> departmentNameList = new ArrayList<Department>();
        // Collects the parent, grandparent and so on, nearest first.
        getRecursionName(departmentList, parentDepartmentId, departmentNameList);
        // The walk runs from the farthest ancestor down. Departments whose parentId is "0" are
        // left out. Example: Dev → Eng → Corp, where Corp's parentId is "0", collects [Eng, Corp]
        // and produces "Eng/Dev".
        for (int i = departmentNameList.size() - 1; i >= 0; i--)
        {
            if (!departmentNameList.get(i).getParentId().equals("0"))
            {
                appendName.append(departmentNameList.get(i).getName());
                appendName.append("/");
            }
        }
        appendName.append(sb);
        return appendName.toString();
    }

    /**
     * Every department whose id matches is added, and then that department's own parent is looked
     * up the same way. The walk stops once no department has the sought id. A null id matches
     * nothing.
     */
    private static void getRecursionName(List<Department> departmentList,
            String parentDepartmentId, List<Department> departmentNameList)
    {
        for (int i = 0; i < departmentList.size(); i++)
        {
            if (departmentList.get(i).getDepartmentId()
                    .equals(parentDepartmentId))
            {
                departmentNameList.add(departmentList.get(i));
                getRecursionName(departmentList, departmentList.get(i)
                        .getParentId(), departmentNameList);
            }
        }
    }

    /**
     * Keeps the first row of each (userId, departmentId) pair and drops later repeats. j counts
     * downward so that a removal never shifts rows not yet compared. Example: [d1, d2, d1] becomes
     * [d1, d2].
     */
    public static List<DepartmentColleague> getAllDepartmentByUserId(
            String userid)
    {
        List<DepartmentColleague> departmentColleague = DepartmentColleagueUtil
                .queryAllDepartmentDataByWhere("userId", userid);
        for (int i = 0; i < departmentColleague.size() - 1; i++)
        {
            for (int j = departmentColleague.size() - 1; j > i; j--)
            {
                if (departmentColleague.get(j).getUserId()
                        .equals(departmentColleague.get(i).getUserId())
                        && departmentColleague
                                .get(j)
                                .getDepartmentId()
                                .equals(departmentColleague.get(i)
                                        .getDepartmentId()))
                {
                    departmentColleague.remove(j);
                }
            }
        }

        return departmentColleague;
    }

    public static String getDepartmentByUserId(String userid, String mark)
    {
        List<DepartmentColleague> departmentColleague = getAllDepartmentByUserId(userid);
        StringBuffer department = new StringBuffer();
        for (int i = 0; i < departmentColleague.size(); i++)
        {
            Department detailsDepartment = getDepartment(departmentColleague
                    .get(i).getDepartmentId());
            if (detailsDepartment != null)
            {
                // The separator goes before every name but the first.
                if (i > 0)
                {
                    department.append(mark);
                }
                department.append(detailsDepartment.getName());
            }
            else
            {
                // i steps back so that the element shifted into slot i is not skipped. i may
                // become -1, and the loop's increment brings it back to 0.
                departmentColleague.remove(i);
                i--;
            }
        }
        return department.toString();
    }
    
    /**
     * The department's own row and any deeper descendants are not deleted here. Only colleagues
     * linked to departmentId and departments whose parentId equals it are removed.
     */
    public static void removeLevelDepartment(String departmentId)
    {
        List<Colleague> ColleagueList = DbUtil.queryDataThroughTwoTable(
                Colleague.class,
                DbTableUtil.getTableName(Colleague.class),
                DbTableUtil.getTableName(DepartmentColleague.class),
                "userId", "departmentId", departmentId);
        if (ColleagueList != null)
        {
            for (int i = 0; i < ColleagueList.size(); i++)
            {
                ColleagueUtil.removeColleague(ColleagueList.get(i).getUserId());
            }
        }
        List<Department> mDepartmentList=getAllDepartment();
        if(mDepartmentList!=null){
            for (int i = 0; i < mDepartmentList.size(); i++)
            {
                if(mDepartmentList.get(i).getParentId().equals(departmentId)){
                    removeDepartment(mDepartmentList.get(i).getDepartmentId());
                }
            }
        }
    }

}
