package com.aldabex.maoyouzucai.greendao;

import com.aldabex.maoyouzucai.ProjectApplication;

/**
 * 本地数据库管理：在 ProjectApplication.onCreate 中 init 一次，之后通过 getUserDao 读写登录用户。
 */
public class DBmanager {

    private static final String DB_NAME = "maoyouzucai.db";

    private static DaoSession daoSession;

    /**
     * 打开(不存在时创建)App的数据库；需在 ProjectApplication 的 instance 赋值之后调用
     */
    public static void init() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ProjectApplication.getInstance(), DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    public static UserDao getUserDao() {
        return daoSession.getUserDao();
    }
}
