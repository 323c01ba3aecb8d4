/*
 * Thin wrapper over a greenDAO VehicleReportDao that saves a vehicle report and reads one by id or
 * all of them; DBInterface creates it with the DAO of the current session.
 */
package com.belbelor.belbelor.utils.db;

import com.belbelor.belbelor.dao.VehicleReportDao;
import com.belbelor.belbelor.model.VehicleReport;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * VehicleReport 表接口类
 */
public class VehicleReportService {

    private VehicleReportDao mVehicleReportDao;

    private VehicleReportService() {

    }

    public VehicleReportService(VehicleReportDao VehicleReportDao) {
        mVehicleReportDao = VehicleReportDao;
    }

    public static VehicleReportService instance() {
        // Fetches the service from DBInterface, which rebuilds it after the database was closed,
        // so the instance can change between calls.
        return DBInterface.instance().getVehicleReportService();
    }

    /**
     * 保存
     */
    public void save(VehicleReport VehicleReport) {
        // Inserts or replaces by key in its own transaction, so saving a report with an existing
        // id overwrites that row.
        mVehicleReportDao.insertOrReplaceInTx(VehicleReport);
    }

    /**
     * 根据id 获取
     */
    public VehicleReport getVehicleReportById(long id) {
        QueryBuilder<VehicleReport> builder = mVehicleReportDao.queryBuilder();
        builder.where(VehicleReportDao.Properties.Id.eq(id));
        // Returns null when no row has this id.
        return builder.unique();
    }

    /**
     * 获取所有列表数据集合
     */
    public List<VehicleReport> getVehicleReportList() {
        QueryBuilder<VehicleReport> builder = mVehicleReportDao.queryBuilder();
        // No conditions are added, so list returns every row in the table.
        return builder.list();
    }
}
