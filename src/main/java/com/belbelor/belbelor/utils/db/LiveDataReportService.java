/*
 * Thin wrapper over a greenDAO LiveDataReportDao that saves a report and reads one by id or all of
 * them; DBInterface creates it with the DAO of the current session.
 */
package com.belbelor.belbelor.utils.db;

import com.belbelor.belbelor.dao.LiveDataReportDao;
import com.belbelor.belbelor.model.LiveDataReport;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * LiveDataReport 表接口类
 */
public class LiveDataReportService {

    private LiveDataReportDao mLiveDataReportDao;

    private LiveDataReportService() {

    }

    public LiveDataReportService(LiveDataReportDao liveDataReportDao) {
        mLiveDataReportDao = liveDataReportDao;
    }

    /**
     * Fetches the service from DBInterface, which reopens the database if it was closed, so the
     * object returned changes after each reopen.
     */
    public static LiveDataReportService instance() {
        return DBInterface.instance().getLiveDataReportService();
    }

    /**
     * 保存
     */
    public void save(LiveDataReport liveDataReport) {
        // Inserts or replaces by key in its own transaction, so saving a report with an existing
        // id overwrites that row.
        mLiveDataReportDao.insertOrReplaceInTx(liveDataReport);
    }

    /**
     * 根据id 获取
     */
    public LiveDataReport getLiveDataReportById(long id) {
        QueryBuilder<LiveDataReport> builder = mLiveDataReportDao.queryBuilder();
        builder.where(LiveDataReportDao.Properties.Id.eq(id));
        // Returns null when no row has this id.
        return builder.unique();
    }

    /**
     * 获取所有列表数据集合
     */
    public List<LiveDataReport> getLiveDataReportList() {
        QueryBuilder<LiveDataReport> builder = mLiveDataReportDao.queryBuilder();
        // No conditions are added, so list returns every row in the table.
        return builder.list();
    }

}
