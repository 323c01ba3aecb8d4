/*
 * Builds one working set of the four DAOs over a shared database handle. The constructor copies
 * each DAO's config from the master's map, gives the copy an identity scope of the requested type,
 * creates the DAO on that copy and registers it under its entity class. The getters return those
 * instances. clear empties all four identity caches, so later loads read fresh rows from the
 * database.
 */
package com.belbelor.belbelor.dao;

import android.database.sqlite.SQLiteDatabase;

import com.belbelor.belbelor.model.CmdInfo;
import com.belbelor.belbelor.model.LiveDataReport;
import com.belbelor.belbelor.model.ScanReport;
import com.belbelor.belbelor.model.VehicleReport;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig scanReportDaoConfig;
    private final DaoConfig vehicleReportDaoConfig;
    private final DaoConfig liveDataReportDaoConfig;
    private final DaoConfig cmdInfoDaoConfig;

    private final ScanReportDao scanReportDao;
    private final VehicleReportDao vehicleReportDao;
    private final LiveDataReportDao liveDataReportDao;
    private final CmdInfoDao cmdInfoDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is its own. Sessions created from
        // the same master never share cached entities.
        scanReportDaoConfig = daoConfigMap.get(ScanReportDao.class).clone();
        scanReportDaoConfig.initIdentityScope(type);

        vehicleReportDaoConfig = daoConfigMap.get(VehicleReportDao.class).clone();
        vehicleReportDaoConfig.initIdentityScope(type);

        liveDataReportDaoConfig = daoConfigMap.get(LiveDataReportDao.class).clone();
        liveDataReportDaoConfig.initIdentityScope(type);

        cmdInfoDaoConfig = daoConfigMap.get(CmdInfoDao.class).clone();
        cmdInfoDaoConfig.initIdentityScope(type);

        // Every config's scope is initialised before any DAO is built, so each DAO starts with its
        // cache in place.
        scanReportDao = new ScanReportDao(scanReportDaoConfig, this);
        vehicleReportDao = new VehicleReportDao(vehicleReportDaoConfig, this);
        liveDataReportDao = new LiveDataReportDao(liveDataReportDaoConfig, this);
        cmdInfoDao = new CmdInfoDao(cmdInfoDaoConfig, this);

        // Registration lets the base session's generic insert, update, delete and load methods
        // find the right DAO from an entity's class.
        registerDao(ScanReport.class, scanReportDao);
        registerDao(VehicleReport.class, vehicleReportDao);
        registerDao(LiveDataReport.class, liveDataReportDao);
        registerDao(CmdInfo.class, cmdInfoDao);
    }
    
    public void clear() {
        // Only cached objects are dropped; table rows are untouched. Entities already handed out
        // stay in memory but are no longer the instances returned by later loads.
        scanReportDaoConfig.getIdentityScope().clear();
        vehicleReportDaoConfig.getIdentityScope().clear();
        liveDataReportDaoConfig.getIdentityScope().clear();
        cmdInfoDaoConfig.getIdentityScope().clear();
    }

    public ScanReportDao getScanReportDao() {
        return scanReportDao;
    }

    public VehicleReportDao getVehicleReportDao() {
        return vehicleReportDao;
    }

    public LiveDataReportDao getLiveDataReportDao() {
        return liveDataReportDao;
    }

    public CmdInfoDao getCmdInfoDao() {
        return cmdInfoDao;
    }

}
