/*
 * Keeps one process-wide greenDAO session over the "PUSH_DATA" database and uses it to store,
 * delete and list PushBean rows. initGreenDao opens the writable database and builds the session.
 * Every other method reads the shared daoSession, so initGreenDao has to run first. Save and
 * delete take the record as JSON, turn it into a PushBean, log its title and catch any exception.
 */
package com.lornelio.zekj.utils

import android.content.Context
import com.lornelio.kotlinframe.util.GsonUtil
import com.lornelio.zekj.bean.DaoMaster
import com.lornelio.zekj.bean.DaoSession
import com.lornelio.zekj.bean.PushBean
import com.orhanobut.logger.Logger

object GreenDaoUtil {
    /**
     * lateinit: any call before initGreenDao throws UninitializedPropertyAccessException, so
     * initGreenDao must run first, once per process.
     */
    private lateinit var daoSession:DaoSession
    //初始化greendao数据库
    fun initGreenDao(context:Context){
        // greenDAO's DevOpenHelper drops and recreates the tables whenever the schema version
        // changes, so stored pushes do not survive such a change.
        var openHelper =DaoMaster.DevOpenHelper(context, "PUSH_DATA", null)
        var db = openHelper.writableDb
        var daoMaster = DaoMaster(db)
        daoSession = daoMaster.newSession()
    }
    fun getDaoSession():DaoSession{
        return daoSession
    }

    fun savePushBean(json: String){
        try {
            var bean = GsonUtil.getObj(json,PushBean::class.java)
            Logger.d("title===:"+bean.title)
            daoSession.pushBeanDao.insert(bean)
        }catch (e:Exception){
            e.printStackTrace()

        }
    }
    fun delePushBean(json: String){
        try {
            var bean = GsonUtil.getObj(json,PushBean::class.java)
            Logger.d("title===:"+bean.title)
            // Delete reports the outcome through showMsg. Save reports nothing, so a failed parse
            // or insert shows up only as a printed stack trace.
            daoSession.pushBeanDao.delete(bean)
            showMsg("删除成功")
        }catch (e:Exception){
            showMsg("删除失败")
            e.printStackTrace()
        }
    }
    fun loadAll():MutableList<PushBean>{
       return daoSession.pushBeanDao.loadAll()
    }
    fun deleteAll(){
        daoSession.pushBeanDao.deleteAll()
    }
}
