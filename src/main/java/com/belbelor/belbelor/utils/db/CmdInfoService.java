/*
 * Reads and writes CmdInfo rows through a greenDAO CmdInfoDao; DBInterface creates the shared
 * instance that instance() returns. A row with MenuType 1 acts as the parent of the MenuType 2
 * rows that share its pid. The queries filter on MenuType, Pid, HasChild and Checked. After one
 * child row is saved, saveCheck brings the parent's Checked flag into line with its children.
 */
package com.belbelor.belbelor.utils.db;

import com.belbelor.belbelor.dao.CmdInfoDao;
import com.belbelor.belbelor.model.CmdInfo;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * CmdInfo 表接口类
 */
public class CmdInfoService {

    private CmdInfoDao mCmdInfoDao;

    private CmdInfoService() {

    }

    public CmdInfoService(CmdInfoDao cmdInfoDao) {
        mCmdInfoDao = cmdInfoDao;
    }

    /**
     * Goes through DBInterface, which first reopens the database if it was closed, so the object
     * returned can change after a reopen.
     */
    public static CmdInfoService instance() {
        return DBInterface.instance().getCmdInfoService();
    }

    /**
     * 保存
     */
    public void save(CmdInfo cmdInfo) {
        // Inserts the row, or replaces the row with the same key, inside a transaction.
        mCmdInfoDao.insertOrReplaceInTx(cmdInfo);
    }

    /**
     * 更新勾选
     */
    public void saveCheck(CmdInfo cmdInfo) {
        // The child is saved before its siblings are read, so the sibling query sees its new
        // Checked value.
        save(cmdInfo);
        //更新父勾选
        if (cmdInfo.getMenuType() == 2) {
            QueryBuilder<CmdInfo> builder = mCmdInfoDao.queryBuilder();
            builder.where(CmdInfoDao.Properties.Pid.eq(cmdInfo.getPid()))
                    .where(CmdInfoDao.Properties.MenuType.eq(1));
            // The parent is the single row with the same pid and MenuType 1.
            CmdInfo parentCmdInfo = builder.unique();
            //更新父勾选
            if (!cmdInfo.getChecked()) {//取消勾选
                //查询同pid 下面的子勾选
                List<CmdInfo> cmdInfoList = getCmdInfoByPid(cmdInfo.getPid());
                // Example: unchecking one of three children while another is still checked leaves
                // the parent checked; unchecking the last checked child clears it.
                boolean checked = false;
                for (CmdInfo ci : cmdInfoList) {
                    if (ci.getChecked()) {// 只要有一个勾选则父勾选
                        checked = true;
                        break;
                    }
                }
                parentCmdInfo.setChecked(checked);
                save(parentCmdInfo);
            } else {//新增勾选
                // Checking any child always checks its parent.
                parentCmdInfo.setChecked(true);
                save(parentCmdInfo);
            }
        }
    }

    /**
     * 根据id 获取
     */
    public CmdInfo getCmdInfoById(long id) {
        QueryBuilder<CmdInfo> builder = mCmdInfoDao.queryBuilder();
        builder.where(CmdInfoDao.Properties.Id.eq(id));
        return builder.unique();
    }

    /**
     * 根据pid 获取子菜单
     */
    public List<CmdInfo> getCmdInfoByPid(String pid) {
        QueryBuilder<CmdInfo> builder = mCmdInfoDao.queryBuilder();
        // Only MenuType 2 rows are returned, so the parent row with the same pid is excluded.
        builder.where(CmdInfoDao.Properties.Pid.eq(pid)).where(CmdInfoDao.Properties.MenuType.eq(2));
        return builder.list();
    }

    /**
     * 根据pid 获取勾选的功能菜单
     */
    public List<CmdInfo> getCmdInfoCheckedByPid(String pid) {
        QueryBuilder<CmdInfo> builder = mCmdInfoDao.queryBuilder();
        // Unlike getCmdInfoByPid, this ignores MenuType and keeps checked rows that have no
        // children.
        builder.where(CmdInfoDao.Properties.Pid.eq(pid))
                .where(CmdInfoDao.Properties.HasChild.eq(false))
                .where(CmdInfoDao.Properties.Checked.eq(true));
        return builder.list();
    }

    /**
     * 获取所有大类数据
     */
    public List<CmdInfo> getCmdInfoList() {
        QueryBuilder<CmdInfo> builder = mCmdInfoDao.queryBuilder();
        builder.where(CmdInfoDao.Properties.MenuType.eq(1));
        return builder.list();
    }

    /**
     * 获取所有的大类勾选数据集合
     */
    public List<CmdInfo> getCmdInfoCheckedType1List() {
        QueryBuilder<CmdInfo> builder = mCmdInfoDao.queryBuilder();
        builder.where(CmdInfoDao.Properties.MenuType.eq(1)).where(CmdInfoDao.Properties.Checked.eq(true));
        return builder.list();
    }

    /**
     * 获取勾选的功能菜单
     */
    public List<CmdInfo> getCmdInfoCheckedList() {
        QueryBuilder<CmdInfo> builder = mCmdInfoDao.queryBuilder();
        // Checked rows that have no children, across every pid.
        builder.where(CmdInfoDao.Properties.Checked.eq(true)).where(CmdInfoDao.Properties.HasChild.eq(false));
        return builder.list();
    }

}
