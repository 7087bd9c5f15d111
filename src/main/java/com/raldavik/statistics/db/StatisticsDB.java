package com.raldavik.statistics.db;

import android.content.Context;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.raldavik.statistics.data.StatisticsInfo;

import java.util.List;

public class StatisticsDB extends BaseDB{
	
	private Context ctx;

	public StatisticsDB(Context context) {
		// The database name is the package name with dots replaced, e.g. com.raldavik.app becomes
		// com_raldavik_app.
		super(context, context.getPackageName().replace(".", "_"));
		ctx = context;
	}
	
	/**
	 * 插入
	 * @param statisticsInfo
	 */
	public  void insert(StatisticsInfo statisticsInfo){
		// Every method here prints and swallows DbException, so callers never see a failure.
		try {
			if(statisticsInfo != null){
				db.saveBindingId(statisticsInfo);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除
	 * @param infoList
	 */
	public  void deleteAll(List<StatisticsInfo> infoList){
		try {
			db.deleteAll(infoList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除一些记录
	 * @param idList
	 */
	public  void deleteAllById(List<Integer> idList){
		try {
			db.deleteAllById(StatisticsInfo.class, idList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public  void deleteAll(){
		try {
			db.deleteAll(StatisticsInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除最老的记录，条数为参数count
	 * @param count
	 */
	public  void deleteOldest(int count){
		// Oldest first only because getStatisticsList sorts by time ascending from offset 0.
		deleteAll(getStatisticsList(0,count));
	}
	
	/**
	 * 按时间升序查询统计记录
	 * @param offset 起始记录偏移量
	 * @param pageSize 最多返回的记录条数
	 * @return
	 */
	public  List<StatisticsInfo> getStatisticsList(int offset,int pageSize){
		// Stays null when the query fails, rather than becoming an empty list.
		List<StatisticsInfo> infoList = null;
		try {			
			// offset counts records, not pages: offset 20 with pageSize 10 returns records 21–30.
			infoList = db.findAll(Selector.from(StatisticsInfo.class).orderBy("time", false).limit(pageSize).offset(offset));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return infoList;
	}
	
	/**
	 * 获取所有统计数据的记录数
	 * @return
	 */
	public long getCount(){
		// Returns 0 both for an empty table and for a failed count.
		long count = 0;
		try {
			count = db.count(StatisticsInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
}
