/*
 * Opens the app's SQLite database through ORMLite and wraps the reads and writes for
 * notifications, the notification policy, users and friends. Each table gets one
 * RuntimeExceptionDao, which a getRtDao method makes on first use and caches in a field. Other
 * methods reassign that field to the same object before they use it. onCreate builds the four
 * tables and inserts one policy row with every flag on; onUpgrade drops all four and rebuilds
 * them, so any version change clears the stored data.
 */
package com.weldelin.tagyou.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.weldelin.tagyou.entity.Friends_entity;
import com.weldelin.tagyou.entity.Notification_entity;
import com.weldelin.tagyou.entity.Notification_policy_entity;
import com.weldelin.tagyou.entity.User_entity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class DatabaseOrmHelper extends OrmLiteSqliteOpenHelper  {
	
	private static final String DATABASE_NAME = "appx.db" ;
	/**
	 * Raising this number makes the base helper call onUpgrade on the next open, and that wipes
	 * all four tables.
	 */
	private static final int DATABASE_VERSION = 6;
	
	private RuntimeExceptionDao<Notification_entity, Integer> notifRuntimeExecptionDao = null;
	private RuntimeExceptionDao<Notification_policy_entity, Integer> notifPolicyRuntimeExecptionDao = null;
	private RuntimeExceptionDao<User_entity, String> userRuntimeExecptionDao = null;
	private RuntimeExceptionDao<Friends_entity, String> friendRuntimeExecptionDao = null;
	
	/**
	 * getUserByUserId replaces this object on every call. listFriend and listNotif below likewise
	 * keep the last query result. When a query fails, they are returned as they stand, which is
	 * null before any successful query.
	 */
	private User_entity usrEnt = new User_entity();
	private List<Friends_entity> listFriend;
	private List<Notification_entity> listNotif;
	
	public DatabaseOrmHelper(Context context, String databaseName,
			SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion );
	}

	public DatabaseOrmHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION );
	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseOrmHelper.class.getName(), "onCreate");
			// The tables are created first and then the default policy row is inserted. As the
			// first row of its table, that row is the one updateSettingData edits through key 1.
			TableUtils.createTable(connectionSource, Notification_entity.class);
			TableUtils.createTable(connectionSource, Notification_policy_entity.class);
			TableUtils.createTable(connectionSource, User_entity.class);
			TableUtils.createTable(connectionSource, Friends_entity.class);

			//insert default
			createNotificationPolicyData(new Notification_policy_entity(true, true, true,true,true, true, true,true, true));
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		try {
			Log.i(DatabaseOrmHelper.class.getName(), "onUpgrade");
			// ignoreErrors is true, so a missing table does not stop the remaining drops. The base
			// class's one-argument onCreate then runs the two-argument onCreate above to recreate
			// everything.
			TableUtils.dropTable(connectionSource, Notification_entity.class, true);
			TableUtils.dropTable(connectionSource, Notification_policy_entity.class, true);
			TableUtils.dropTable(connectionSource, User_entity.class, true);
			TableUtils.dropTable(connectionSource, Friends_entity.class, true);
			
			onCreate(db);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void createNotificationData(Notification_entity data) throws SQLException{
		notifRuntimeExecptionDao = getRtDaoNotif();
		notifRuntimeExecptionDao.create(data);
	}
	
	public void createNotificationPolicyData(Notification_policy_entity data) throws SQLException{
		notifPolicyRuntimeExecptionDao = getRtDaoNotifPolicy();
		notifPolicyRuntimeExecptionDao.create(data);
	}

	public void createUserData(User_entity data) throws SQLException{
		userRuntimeExecptionDao = getRtDaoUser();
		// createOrUpdate works on the user_id key, so saving a user who is already stored replaces
		// that row.
		userRuntimeExecptionDao.createOrUpdate(data);
	}
	
	public List<User_entity> getAllUser(){
		userRuntimeExecptionDao = getRtDaoUser();
		return userRuntimeExecptionDao.queryForAll();
	}
	
	public User_entity getUserByUserId(String user_id){
		userRuntimeExecptionDao = getRtDaoUser();
		usrEnt = new User_entity();
		// Leaves the blank User_entity in place when the table is empty or no row has this
		// user_id; otherwise it takes the first match. Because user_id is the key, at most one row
		// can match.
		if(userRuntimeExecptionDao.queryForAll().size() > 0){
		   if(userRuntimeExecptionDao.queryForEq("user_id", user_id).size() > 0){
			usrEnt = userRuntimeExecptionDao.queryForEq("user_id", user_id).get(0); 
		   }
		}
		return usrEnt;
	}
	
	public RuntimeExceptionDao<Friends_entity, String> getRtDaoFriends(){
		// Made on the first call and cached; the same pattern applies to the notification, policy
		// and user DAOs below.
		if (friendRuntimeExecptionDao == null) {
			friendRuntimeExecptionDao = getRuntimeExceptionDao(Friends_entity.class);
		}
		return friendRuntimeExecptionDao;
		
	}
	
	public void bulkInsertFriends(final List<Friends_entity> friends){
		friendRuntimeExecptionDao=getRtDaoFriends();
		try {
			  // Every createOrUpdate runs inside one callBatchTasks call. Any exception is printed
			  // and is not passed on to the caller.
			  friendRuntimeExecptionDao.callBatchTasks(new Callable<Void>() {
			      public Void call() throws Exception {
			        for (Friends_entity friend : friends) {
			        		friendRuntimeExecptionDao.createOrUpdate(friend);
			        }
			        return null;
			      }
			    });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<Friends_entity> getFriends(String user_id){
		QueryBuilder<Friends_entity, String> queryBuilderFriends = getRtDaoFriends().queryBuilder();
		try {
			// Keeps every friend row whose user_id differs from the argument, which leaves out the
			// given user's own row if it is stored.
			queryBuilderFriends.where().ne("user_id",user_id);
			listFriend = queryBuilderFriends.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listFriend;
	}
	
	public RuntimeExceptionDao<Notification_entity, Integer> getRtDaoNotif(){
		if (notifRuntimeExecptionDao == null) {
			notifRuntimeExecptionDao = getRuntimeExceptionDao(Notification_entity.class);
		}
		return notifRuntimeExecptionDao;
	}
	
	public RuntimeExceptionDao<Notification_policy_entity, Integer> getRtDaoNotifPolicy(){
		if (notifPolicyRuntimeExecptionDao == null) {
			notifPolicyRuntimeExecptionDao = getRuntimeExceptionDao(Notification_policy_entity.class);
		}
		return notifPolicyRuntimeExecptionDao;
	}
	
	public RuntimeExceptionDao<User_entity, String> getRtDaoUser(){
		if (userRuntimeExecptionDao == null) {
			userRuntimeExecptionDao = getRuntimeExceptionDao(User_entity.class);
		}
		return userRuntimeExecptionDao;
	}
	
	
	public List<Notification_policy_entity> getAllNotifPolicyData(){
		notifPolicyRuntimeExecptionDao = getRtDaoNotifPolicy();
		return notifPolicyRuntimeExecptionDao.queryForAll();
	}
	
	
	/**
	 * key is a checkbox key such as "cb_sound", matched ignoring case, and each key maps to
	 * one policy column. Only the row with notif_policy_id 1 is changed.
	 */
	public void updateSettingData(String key, boolean data) {
		notifPolicyRuntimeExecptionDao = getRtDaoNotifPolicy();
		UpdateBuilder<Notification_policy_entity, Integer> builder = 
				notifPolicyRuntimeExecptionDao.updateBuilder();
		try {
			// The filter is set first, and then the matching branch adds one SET column. For
			// example, key "CB_Sound" with false sets glb_sound to false on row 1, because the
			// match ignores case.
			builder.where().eq("notif_policy_id", 1);
			if(key.equalsIgnoreCase("cb_enabled")){
				builder.updateColumnValue("glb_enable", data);
			}else if(key.equalsIgnoreCase("cb_vibrate")){
				builder.updateColumnValue("glb_vibrate", data);
			}else if(key.equalsIgnoreCase("cb_sound")){
				builder.updateColumnValue("glb_sound", data);
			}else if(key.equalsIgnoreCase("cb_all_card")){
				builder.updateColumnValue("all_card", data);
			}else if(key.equalsIgnoreCase("cb_friend_card")){
				builder.updateColumnValue("friends_new_card", data);
			}else if(key.equalsIgnoreCase("cb_my_answer")){
				builder.updateColumnValue("my_answer", data);
			}else if(key.equalsIgnoreCase("cb_im_tag")){
				builder.updateColumnValue("im_tagged", data);
			}else if(key.equalsIgnoreCase("cb_new_user")){
				builder.updateColumnValue("new_user", data);
			}else if(key.equalsIgnoreCase("cb_comment")){
				builder.updateColumnValue("comment", data);
			}
			builder.update();
			Log.d("DATABASE ORM HELPER", "updateSettingData :: Updating.. "+key+" data : "+data);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public List<Notification_entity> getAllNotifData(){
		notifRuntimeExecptionDao = getRtDaoNotif();
		return notifRuntimeExecptionDao.queryForAll();
	}
	
	public List<Notification_entity> getNotifcation(String maxId_notif){
		notifRuntimeExecptionDao = getRtDaoNotif();
		
		String query = "";
		
		// "highest", in any case, returns the newest 15 rows by notif_id. Any other value must
		// parse as an int, or Integer.valueOf throws NumberFormatException.
		if(maxId_notif.equalsIgnoreCase("highest")){
			query = "SELECT * FROM Notification_entity ORDER BY notif_id desc limit 15";
		}else{
			int maxId = Integer.valueOf(maxId_notif);
			// Returns the next 5 rows below the given id, newest first. For example, "40" gives up
			// to 5 rows with notif_id under 40, counting down from 39, so passing the smallest id
			// of one page fetches the next older page.
			query = "select * from Notification_entity where notif_id < "+maxId+" ORDER BY notif_id desc limit 5";
		}
		
		// The table and column names in this SQL are literal and must match the
		// Notification_entity table. The raw row mapper turns each result row into an entity.
		GenericRawResults<Notification_entity> rawResults = notifRuntimeExecptionDao.queryRaw(query, notifRuntimeExecptionDao.getRawRowMapper());

		try {
			listNotif = rawResults.getResults();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return listNotif;
	}
	
	public int getLastNotifId(){
		notifRuntimeExecptionDao = getRtDaoNotif();
		int lastId = 0;
		// Reads every row, then takes the notif_id of the last element in the returned list. It
		// returns 0 when the table is empty.
		List<Notification_entity> lNotif = notifRuntimeExecptionDao.queryForAll();
		
		if(lNotif.size() != 0){
			Log.i("DB ORM HELPER", "GET LAST NOTIF ID : "+lNotif.get(lNotif.size()-1).getNotif_id());
			lastId = lNotif.get(lNotif.size()-1).getNotif_id();			
		}
		
		return lastId;
	}
	
	public void commentUpdateNotifRead_byId(int card_id){
		UpdateBuilder<Notification_entity, Integer> updateBuilderNotif = 
				getRtDaoNotif().updateBuilder();
		try {
			// Matches on card_id, not notif_id, so every notification for this card is marked
			// read. updateNotifRead_byId below marks a single notification instead.
			updateBuilderNotif.where().eq("card_id", card_id);
			updateBuilderNotif.updateColumnValue("read", true);
			updateBuilderNotif.update();
			Log.i("DB ORM HELPER", "Update read false on notif id : "+card_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updateNotifRead_byId(int notif_id){
		UpdateBuilder<Notification_entity, Integer> updateBuilderNotif = 
				getRtDaoNotif().updateBuilder();
		try {
			// Sets read to true only on the row with this notif_id. An id that matches no row
			// changes nothing.
			updateBuilderNotif.where().eq("notif_id", notif_id);
			updateBuilderNotif.updateColumnValue("read", true);
			updateBuilderNotif.update();
			Log.i("DB ORM HELPER", "Update read false on notif id : "+notif_id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
