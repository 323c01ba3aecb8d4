/*
 * Owns the app's single greenDAO database and the four table services built on one DaoSession.
 * instance() lazily creates the singleton. initDBServices opens the database and creates all four
 * services together, and close releases the helper and nulls every service. Each service getter
 * reopens the database through the application instance when its service is null, so callers can
 * keep using the services after close without reinitialising.
 */
package com.belbelor.belbelor.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belbelor.belbelor.FlApplication;
import com.belbelor.belbelor.dao.DaoMaster;
import com.belbelor.belbelor.dao.DaoSession;
import com.belbelor.belbelor.utils.LogUtil;
import com.belbelor.belbelor.utils.db.helper.GreenDaoOpenHelper;

/**
 * 数据库工具类
 */
public class DBInterface {

    /**
     * Created in instance() under a class lock with a second null check, so concurrent first calls
     * create one object.
     */
    private static DBInterface dbInterface;

    /**
     * Set by initDBServices and nulled by close; the int overload of initDbHelp uses it to decide
     * whether the database must be opened.
     */
    private DaoMaster.OpenHelper openHelper;

    private ScanReportService mScanReportService;
    private VehicleReportService mVehicleReportService;
    private LiveDataReportService mLiveDataReportService;
    private CmdInfoService mCmdInfoService;

    public static DBInterface instance() {
        if (dbInterface == null) {
            synchronized (DBInterface.class) {
                if (dbInterface == null) {
                    dbInterface = new DBInterface();
                }
            }
        }
        return dbInterface;
    }

    private DBInterface() {
    }

    /**
     * 关闭数据库
     */
    public void close(String str) {
        LogUtil.i("关掉数据库..." + str);
        // A second close does nothing because the helper is nulled; the services are cleared so
        // the next getter call reopens the database.
        if (openHelper != null) {
            openHelper.close();
            cleanServices();
            openHelper = null;
        }
    }

    /**
     * 初始化数据库，仅在尚未打开时初始化
     *
     * @param debug   未使用
     */
    public void initDbHelp(Context context, int debug) {
        // Passes true only when no helper exists, so an open database is left as is.
        initDbHelp(context, openHelper == null);
    }

    /**
     * 初始化数据库
     *
     * @param debug   为true 时关闭并重新打开数据库
     */
    public void initDbHelp(Context context, boolean debug) {
        // Fails at once with a RuntimeException, since no database can be opened without a
        // context.
        if (context == null) {
            LogUtil.e("初始化数据库失败：context：null");
            throw new RuntimeException("#DBInterface# init DB exception!");
        }
        if (debug) {
            // Closing first means at most one helper is open when an open database is
            // reinitialised.
            close("初始化时候");
            initDBServices(context, "faslink.bin");
        }
    }

    /**
     * 初始化数据库服务
     */
    private void initDBServices(Context context, String dbName) {
        openHelper = new GreenDaoOpenHelper(context, dbName, null);
        // getWritableDatabase opens or creates the file and runs the helper's create or upgrade
        // callbacks before the session is built.
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster mDaoMaster = new DaoMaster(db);
        DaoSession mDaoSession = mDaoMaster.newSession();
        mScanReportService = new ScanReportService(mDaoSession.getScanReportDao());
        mVehicleReportService = new VehicleReportService(mDaoSession.getVehicleReportDao());
        mLiveDataReportService = new LiveDataReportService(mDaoSession.getLiveDataReportDao());
        mCmdInfoService = new CmdInfoService(mDaoSession.getCmdInfoDao());
    }

    /**
     * 销毁数据库服务
     */
    private void cleanServices() {
        mScanReportService = null;
        mVehicleReportService = null;
        mLiveDataReportService = null;
        mCmdInfoService = null;
    }

    /**
     * 获取扫描报告服务对象
     */
    public ScanReportService getScanReportService() {
        checkIfDBOk(mScanReportService);
        return mScanReportService;
    }

    /**
     * 获取车辆报告服务对象
     */
    public VehicleReportService getVehicleReportService() {
        checkIfDBOk(mVehicleReportService);
        return mVehicleReportService;
    }

    /**
     * 获取实时数据报告服务对象
     */
    public LiveDataReportService getLiveDataReportService() {
        checkIfDBOk(mLiveDataReportService);
        return mLiveDataReportService;
    }

    /**
     * 获取命令信息服务对象
     */
    public CmdInfoService getCmdInfoService() {
        checkIfDBOk(mCmdInfoService);
        return mCmdInfoService;
    }

    /**
     * 判断是否数据库ok，未初始化则重新初始化
     */
    private void checkIfDBOk(Object service) {
        if (service == null) {
            // Reopening with the application instance rebuilds every service, so the calling
            // getter returns a non-null service on its next line.
            initDbHelp(FlApplication.sInstance, true);
        }
    }

}
