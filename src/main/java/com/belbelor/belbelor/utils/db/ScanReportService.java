/*
 * Thin wrapper over a greenDAO ScanReportDao that saves a scan report and reads one by id or the
 * whole table; DBInterface creates it with the DAO of the current session.
 */
package com.belbelor.belbelor.utils.db;

import com.belbelor.belbelor.dao.ScanReportDao;
import com.belbelor.belbelor.model.ScanReport;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * ScanReport 表接口类
 */
public class ScanReportService {

    private ScanReportDao mScanReportDao;

    private ScanReportService() {

    }

    public ScanReportService(ScanReportDao ScanReportDao) {
        mScanReportDao = ScanReportDao;
    }

    public static ScanReportService instance() {
        // Goes through DBInterface, which reopens the database if it was closed and then returns
        // the rebuilt service.
        return DBInterface.instance().getScanReportService();
    }

    /**
     * 保存
     */
    public void save(ScanReport scanReport) {
        // Inserts or replaces by key in a transaction, so an existing id is overwritten.
        mScanReportDao.insertOrReplaceInTx(scanReport);
    }

    /**
     * 根据id 获取
     */
    public ScanReport getScanReportById(long id) {
        QueryBuilder<ScanReport> builder = mScanReportDao.queryBuilder();
        builder.where(ScanReportDao.Properties.Id.eq(id));
        // Returns null when no row has this id.
        return builder.unique();
    }

    /**
     * 获取所有列表数据集合
     */
    public List<ScanReport> getScanReportList() {
        QueryBuilder<ScanReport> builder = mScanReportDao.queryBuilder();
        // Without conditions the query returns every row.
        return builder.list();
    }

}
