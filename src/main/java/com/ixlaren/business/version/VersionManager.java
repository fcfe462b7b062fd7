/*
 * Upgrades local data from the version stored in the DatabaseVersion table to the app's version
 * name by running the upgrade steps declared in VersionHandler. updateVersion reads the stored
 * version on a pool thread. On the first run it only creates the table and stores "0"; on later
 * runs it calls startUpdate when the app version is newer. startUpdate collects the
 * VersionAnn-annotated methods, drops badly formatted ones, sorts them with compareVersion, and
 * keeps those after the stored version up to the app version. For each step it runs the SQL asset,
 * then the method, then records the version. Results reach a VersionManagerListener through a
 * main-looper Handler.
 */
package com.ixlaren.business.version;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;

import com.android.miracle.app.util.thread.ThreadPoolUtils;
import com.android.miracle.coreutillib.db.DbUtil;
import com.lidroid.xutils.util.LogUtils;
import com.ixlaren.business.db.tables.DatabaseVersion;
import com.ixlaren.business.db.tables.TablePrimaryKeyEnum;
import com.ixlaren.business.db.util.CreatTablesUtil;
import com.ixlaren.util.UpdataUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class VersionManager {

    private static final String SQL = "sql";
    /**
     * Removes runs of letters, spaces and similar characters, plus runs of '|', before versions
     * are compared; for example "V2.4.9 beta" compares as "2.4.9".
     */
    private static final String VERSIONFILTER = "[^0-9|^\\.]+|[|]+";

    /**
     * These three statics are set only once, in the first getInstance call, and are shared by
     * every later use.
     */
    private static VersionManager versionManager;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread.
     */
    private static Handler versionHandler;
    private static Context context;
    /**
     * The version row lives in a table named after the DatabaseVersion class and is read and
     * updated under primary key "1".
     */
    private final String versionTableName = DatabaseVersion.class
            .getSimpleName();
    /**
     * Event tags that postVersionListener maps to the matching listener callback.
     */
    private final String start = "start";
    private final String success = "success";
    private final String failure = "failure";
    private final String cancel = "cancel";

    private VersionManager() {

    }

    /**
     * Double-checked locking creates the singleton once; only the Context from that first call is
     * kept, and later arguments are ignored.
     */
    public static VersionManager getInstance(Context mContext) {
        if (versionManager == null) {
            synchronized (VersionManager.class) {
                if (versionManager == null) {
                    versionManager = new VersionManager();
                    context = mContext;
                    versionHandler = new Handler(context.getMainLooper());
                }
            }
        }
        return versionManager;
    }

    /**
     * 更新版本信息
     *
     * @param listener 监听器
     */
    public void updateVersion(final VersionManagerListener listener) {
        // A null listener stops the update before any database work, because every outcome is
        // reported through it.
        if (listener == null) {
            LogUtils.e("VersionManagerListener为空！更新退出。");
        } else {
            // Database and asset work runs on a pool thread; results come back only through
            // postVersionListener.
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    // 查询版本号表内是否有版本号
                    DatabaseVersion databaseVersion = DbUtil.queryOneDataById(versionTableName, DatabaseVersion.class, TablePrimaryKeyEnum.TABLE_VERSION_NO.getValue(), "1");
                    // 版本号为空时，初始化版本号
                    if (databaseVersion == null) {
                        // First run: the table is created and seeded with "0", and success is
                        // reported without running any step. A later call then treats steps up to
                        // the app version as pending, since compareVersion("0", "2.5.1") is -2.
                        boolean creatSuccess = CreatTablesUtil.creatVersionTable();
                        if (!creatSuccess) {
                            postVersionListener(listener, failure, "版本号表创建失败或版本号表已存在！");
                        } else {
                            databaseVersion = new DatabaseVersion();
                            databaseVersion.setVersion("0");
                            boolean insertSuccess = DbUtil.insertData(versionTableName, databaseVersion);
                            if (insertSuccess) {
                                LogUtils.e("创建数据表" + versionTableName + "成功，并插入版本号：0");
                                postVersionListener(listener, success, null);
                            } else {
                                postVersionListener(listener, failure,
                                        "版本号插入数据库失败！");
                            }
                        }
                    } else {
                        // 数据库内版本号
                        String now = databaseVersion.getVersion();
                        // 当前app内版本号
                        String updateTo = UpdataUtils.getInstance().getVerName(
                                context);
                        // 当前数据库内版本号等于当前app内版本号，不需要升级
                        if (now.equals(updateTo)) {
                            postVersionListener(listener, cancel,
                                    "当前版本号等于目标版本号，更新退出。");
                        } else {
                            // Reached only when the strings differ. compareVersion still returns 0
                            // for, say, "2.5.1" against "v2.5.1" after filtering, and that case
                            // goes on to startUpdate.
                            int compare = compareVersion(now,updateTo);
                            // 当前版本号大于目标版本号，不需要升级
                            if (compare > 0) {
                                postVersionListener(listener, cancel,
                                        "当前版本号大于目标版本号，更新退出。");
                            } else {
                                // 开始升级
                                startUpdate(now, updateTo, listener);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 开始版本更新
     *
     * @param from     数据库内版本号
     * @param to       App内版本号
     * @param listener 监听器
     */
    public void startUpdate(String from, String to,
                            VersionManagerListener listener) {
        // Runs on the caller's thread. Any exception becomes a failure callback carrying the
        // exception class and message. This includes the exceptions subList throws when it finds
        // no range and a step error wrapped in InvocationTargetException.
        try {
            // 获得版本更新对应的升级方法类集合
            List<MethodBean> updateMethods = loadMethod();
            // No annotated method matched its name, so there is nothing to do; this reports
            // cancel, not failure.
            if (updateMethods.size() == 0) {
                postVersionListener(listener, cancel,
                        "集合为空或方法数为0。");
            } else {
                // 过滤不符合版本号命名规定的方法
                listFilter(updateMethods);
                // 按照版本号大小，升序排列集合
                sortList(updateMethods);
                // 截取从当前数据库版本号到App版本的方法
                updateMethods = subList(updateMethods, from, to);
                // Empty when no step lies after the stored version and at or below the app
                // version; for example, stored 2.4.9 with app 2.5.0 (see subList).
                if (updateMethods.size() == 0) {
                    postVersionListener(listener, cancel,
                            "集合为空或方法数为0。");
                } else {
                    // onStart is posted only after a non-empty step list is known.
                    postVersionListener(listener, start, null);
                    // 获取assets资源管理器
                    AssetManager assetManager = context.getAssets();
                    // 反射调用带Context参数的非公共构造方法
                    Constructor<VersionHandler> versionHandlerConstructor = VersionHandler.class
                            .getDeclaredConstructor(Context.class);
                    // VersionHandler's constructor is private, so access must be forced before
                    // newInstance. One instance serves every step in this run.
                    versionHandlerConstructor.setAccessible(true);
                    VersionHandler versionHandler = versionHandlerConstructor
                            .newInstance(context);
                    for (MethodBean methodBean : updateMethods) {
                        // A step's SQL asset runs before its Java method, so the method already
                        // sees that file's schema changes.
                        updateSql(assetManager, methodBean.version);
                        Method updateMethod = methodBean.method;
                        // 执行类内无参的非公共方法
                        updateMethod.setAccessible(true);
                        // Called with no arguments. An exception thrown inside the step arrives
                        // wrapped in InvocationTargetException, ends the loop and is reported as a
                        // failure.
                        updateMethod.invoke(versionHandler);
                        // The stored version moves forward after each step. If a later step
                        // throws, the row keeps the last completed version and the next run starts
                        // after it. A failed row update is only logged, and the loop goes on.
                        ContentValues values = new ContentValues();
                        values.put("version", methodBean.version);
                        boolean updateSuccess = DbUtil
                                .updateSomeFields(
                                        versionTableName,
                                        TablePrimaryKeyEnum.TABLE_VERSION_NO
                                                .getValue(), "1", values);
                        LogUtils.e(methodBean.version
                                + (updateSuccess ? "版本号更新成功！" : "版本号更新失败！"));
                    }
                    postVersionListener(listener, success, null);
                }
            }
        } catch (Exception e) {
            postVersionListener(listener, failure,
                    e.getClass().getName() + "--" + e.getMessage());
        }
    }

    /**
     * 执行assets/sql下对应版本号的sql文件，每行一条语句
     */
    private void updateSql(AssetManager assetManager, String version) {
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            // The asset path is sql/<version>.sql, for example sql/2.5.1.sql. Each line goes to
            // DbUtil.execSQL as one statement, so a statement must not span lines.
            isr = new InputStreamReader(assetManager.open(SQL + "/" + version + ".sql"));
            reader = new BufferedReader(isr);
            String sql;
            while ((sql = reader.readLine()) != null) {
                DbUtil.execSQL(sql);
            }
        } catch (IOException e) {
            // A missing file only means the version has no SQL, so it is logged and ignored. Any
            // other IOException also just stops reading, and the caller still invokes the step
            // method.
            if (e instanceof FileNotFoundException) {
                LogUtils.e("assets中未找到文件：" + e.getMessage());
            } else {
                LogUtils.e(e.getClass().getName() + "--" + e.getMessage());
            }
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and the asset
            // stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 过滤集合中版本号与方法名不符合规则的类项
     *
     * @param methodBeans 方法类集合
     */
    private void listFilter(List<MethodBean> methodBeans) {
        // Iterates from the end, so removing an entry never shifts entries that are still
        // unchecked.
        for (int i = methodBeans.size() - 1; i >= 0; i--) {
            String version = methodBeans.get(i).version;
            boolean checkVersion = checkVersion(version);
            if (!checkVersion) {
                LogUtils.e(version + "不符合格式，将不会执行该版本的更新。");
                methodBeans.remove(i);
            }
        }
    }

    /**
     * 按照版本号大小，升序排列集合
     *
     * @param methodBeans 方法类集合
     */
    private void sortList(List<MethodBean> methodBeans) {
        Collections.sort(methodBeans, new Comparator<MethodBean>() {
            @Override
            public int compare(MethodBean lhs, MethodBean rhs) {
                String version1 = lhs.version;
                String version2 = rhs.version;
                return compareVersion(version1, version2);
            }
        });
    }

    /**
     * 截取从当前数据库版本号到App版本的方法集合
     *
     * @param methodBeans 方法类集合
     * @param from        升级起始版本号
     * @param to          升级结束版本号
     * @return 截取后的方法类集合
     * @throws Exception 截取失败时抛出
     */
    private List<MethodBean> subList(List<MethodBean> methodBeans, String from,
                                     String to) throws Exception {
        // 开始截取
        boolean fromOK = false;
        boolean toOK = false;
        int fromIndex = -1, toIndex = -1;
        for (int i = 0; i < methodBeans.size(); i++) {
            if (!fromOK) {
                int compare = compareVersion(from, methodBeans.get(i).version);
                // A result of zero or more means this step is at or below the stored version, so
                // it has already run and is skipped.
                if (compare >= 0) {
                    continue;
                } else {
                    fromIndex = i;
                    fromOK = true;
                }
            }
            if (!toOK) {
                int compare = compareVersion(to, methodBeans.get(i).version);
                // The entry is newer than the target, so the range ends just before it. If this
                // happens at fromIndex itself, toIndex becomes fromIndex - 1 and the slice is
                // empty. For example, from 2.4.9 and to 2.5.0 give fromIndex=2 and toIndex=1, so
                // the result is subList(2, 2).
                if (compare < 0) {
                    toIndex = i - 1;
                    break;
                } else if (compare == 0) {
                    toIndex = i;
                    break;
                } else {
                    // The target is beyond this entry, so the range is extended to the end for now
                    // and narrowed if a newer entry turns up.
                    toIndex = methodBeans.size() - 1;
                }
            }
        }
        // fromIndex stays -1 when every step is at or below from, for example a stored 2.5.1.3.
        // The exception then makes startUpdate report failure rather than cancel.
        if (fromIndex == -1 || toIndex == -1) {
            throw new Exception(
                    "没有成功截取到需要执行更新操作的方法集合，更新退出");
        }
        // 处理同一程度版本号a.b.c 与 a.b.c.d情况
        if (fromIndex == toIndex) {
            String version = methodBeans.get(toIndex).version;
            int compare = compareVersion(version, to);
            // 需要执行的更新方法只有一条且对应的版本号大于目标版本号
            if (compare > 0) {
                throw new Exception(
                        "需要执行的更新方法只有一条且对应的版本号大于目标版本号，更新退出");
            }
            compare = compareVersion(version, from);
            // 需要执行的更新方法只有一条且对应的版本号小于当前版本号
            if (compare < 0) {
                throw new Exception(
                        "需要执行的更新方法只有一条且对应的版本号小于当前版本号，更新退出");
            } else if (compare == 0) {
                // 需要执行的更新方法只有一条且对应的版本号等于当前版本号
                throw new Exception(
                        "需要执行的更新方法只有一条且对应的版本号等于当前版本号，更新退出");
            }
        }
        // The end index is exclusive, hence toIndex + 1; the result is a view backed by
        // methodBeans.
        return methodBeans.subList(fromIndex, toIndex + 1);
    }

    /**
     * 用于比较版本大小<br>
     * 例如1.2.3,1.2.3,1.2.3.4<br>
     *
     * @param version1 第一个版本号
     * @param version2 第二个版本号
     * @return 大于0版本号1大 等于0版本号相等 小于0版本号2大
     */
    public static int compareVersion(String version1, String version2) {
        int comparisonResult = 0;

        // 过滤字符串
        version1 = version1.replaceAll(VERSIONFILTER, "");
        version2 = version2.replaceAll(VERSIONFILTER, "");

        String splitString = "\\.";
        // Splits on literal dots, so "2.4.9" gives the parts 2, 4 and 9.
        String[] versionNum1 = version1.split(splitString);
        String[] versionNum2 = version2.split(splitString);
        int numLength1 = versionNum1.length;
        int numLength2 = versionNum2.length;
        // 版本号位数相同，直接比较
        if (numLength1 == numLength2) {
            for (int i = 0; i < versionNum1.length; i++) {
                // Parts are compared as integers, so 2.10 > 2.9. A part that is empty or
                // non-numeric after filtering makes parseInt throw NumberFormatException.
                int num1 = Integer.parseInt(versionNum1[i]);
                int num2 = Integer.parseInt(versionNum2[i]);
                // Returns the difference of the first unequal parts, not just the sign: ("2.4.9",
                // "2.5.1") gives -1, and ("2.10", "2.7") gives 3.
                comparisonResult = num1 - num2;
                if (comparisonResult != 0) {
                    return comparisonResult;
                }
            }
            return 0;
        } else if (numLength1 > numLength2) {
            // 位数不同，数值大的版本位数多
            comparisonResult = -differentNumLengthCompare(versionNum2,
                    versionNum1);
        } else {
            // 位数不同，数值大的版本位数多
            comparisonResult = differentNumLengthCompare(versionNum1,
                    versionNum2);
        }
        return comparisonResult;
    }

    private static int differentNumLengthCompare(String[] smallLeng,
                                                 String[] bigLeng) {

        for (int i = 0; i < smallLeng.length; i++) {
            int num1 = Integer.parseInt(smallLeng[i]);
            int num2 = Integer.parseInt(bigLeng[i]);
            int comparisonResult = num1 - num2;
            if (comparisonResult != 0) {
                return comparisonResult;
            }
        }
        return -1;
    }

    /**
     * 检查内容是否满足版本号规则
     *
     * @param version 版本号
     * @return 满足规则返回true
     */
    public static boolean checkVersion(String version) {
        boolean flag = false;
        // Requires at least two dot-separated numeric parts and nothing else: "3.1.0" passes,
        // while "3", "3.1." and "v3.1" fail.
        flag = Pattern.matches("^\\d+(\\.\\d+)+$", version);
        return flag;
    }

    /**
     * 加载版本更新方法，获得对应的实体类集合
     *
     * @return 实体类集合
     * @throws ClassNotFoundException    当应用程序试图通过完全限定名加载/class定义，但无法找到该类
     * @throws NoSuchMethodException     当调用类不能找到特定的方法
     * @throws IllegalAccessException    访问异常
     * @throws IllegalArgumentException  方法入参数异常
     * @throws InvocationTargetException 方法调用错误异常
     */
    private List<MethodBean> loadMethod() throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException {
        List<MethodBean> updateMethods = new ArrayList<>();
        // Takes every method VersionHandler declares, private ones included, since that is where
        // the steps are.
        Class clas = Class.forName(VersionHandler.class.getName());
        Method[] methods = clas.getDeclaredMethods();
        for (Method handlerMethod : methods) {
            // 如果用VersionAnn注解该方法，则加载该方法
            if (handlerMethod.isAnnotationPresent(VersionAnn.class)) {
                // 获取版本升级实现方法上的VersionAnn注解
                Annotation annotation = handlerMethod
                        .getAnnotation(VersionAnn.class);
                // 通过反射获取注解上的注解属性值
                Method methodValue = annotation.getClass().getDeclaredMethod(
                        "value");
                // VersionAnn has RUNTIME retention, so the annotation is readable here; its
                // value() is called reflectively to get the version string.
                String version = (String) methodValue.invoke(annotation);
                // 当注解内的版本号与升级方法对应的版本号格式一致，加入升级方法集合
                String methodVersion = filterMethodName(handlerMethod.getName());
                // A step is kept only if its annotation equals its converted method name; a
                // mismatch is logged and the step is dropped.
                if (version.equals(methodVersion)) {
                    updateMethods.add(new MethodBean(version, handlerMethod));
                } else {
                    LogUtils.e("注解中的版本号：" + version + "与"
                            + handlerMethod.getName() + "不对应！");
                }
            }
        }
        return updateMethods;
    }

    private String filterMethodName(String methodName) {
        return methodName.replace("v", "").replaceAll("_", ".");
    }

    /**
     * 插入主线程异步回调
     *
     * @param listener 监听器
     * @param onWhat   回调方法
     * @param reason   原因
     */
    private void postVersionListener(final VersionManagerListener listener,
                                     final String onWhat, final String reason) {
        // With no Handler the event is dropped; the Handler is created together with the singleton
        // in getInstance.
        if (versionHandler != null) {
            versionHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Maps the tag to one callback; a null reason is passed as an empty string.
                    if (start.equals(onWhat)) {
                        listener.onStart();
                    } else if (success.equals(onWhat)) {
                        listener.onSuccess();
                    } else if (failure.equals(onWhat)) {
                        listener.onFailure(reason == null ? "" : reason);
                    } else if (cancel.equals(onWhat)) {
                        listener.onCancel(reason == null ? "" : reason);
                    }
                }
            });
        }
    }

    /**
     * 实体类（版本号，方法）
     *
     */
    private class MethodBean {
        /**
         * Keeps a step's version string with its reflected method, so the method stays attached
         * when the list is sorted and sliced.
         */
        private String version;
        private Method method;

        public MethodBean(String version, Method method) {
            super();
            this.version = version;
            this.method = method;
        }
    }

}
