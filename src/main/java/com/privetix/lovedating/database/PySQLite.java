/*
 * Wraps one SQLiteOpenHelper in a process-wide singleton and offers generic insert, delete, update
 * and query calls plus helpers for the "pyq" and "user" tables. Reads go through a shared
 * connection in db that openDataBase reopens on demand, while each write takes a connection from
 * the helper and closes it at once. Because the helper returns its cached database, those closes
 * can close db too, which is why every read path calls openDataBase first. The pyq readers page
 * with LIMIT offset,count and turn rows into PyPyq or PyqGroup objects; the user methods map
 * PyUser fields to columns, filing each row under a relation flag.
 */
package com.privetix.lovedating.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.privetix.lovedating.bean.PyPyq;
import com.privetix.lovedating.bean.PyUser;
import com.privetix.lovedating.bean.PyqGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库操作类
 */
public class PySQLite {
	/**
	 * Log tag for this class.
	 */
	private static final String TAG = "PySQLite";

	/**
	 * 最近聊天的列表
	 */
	public static final String TABLE_NAME_RECENTCHAT = "recentchat";

	/**
	 * 省表名
	 */
	public static final String TABLE_NAME_PROVINCE = "province";

	/**
	 * 市表名
	 */
	public static final String TABLE_NAME_CITY = "city";

	/**
	 * 路线表名
	 */
	public static final String TABLE_NAME_ROUTE = "route";
	/**
	 * 消息表名
	 */
	public static final String TABLE_NAME_CHAT = "chat";
	/**
	 * Shared connection for read methods; set only by openDataBase and may be found closed after a
	 * write.
	 */
	SQLiteDatabase db;

	/**
	 * Static, holding the context passed on first creation.
	 */
	private static Context context;
	/**
	 * The single instance, created lazily by getDbInstance.
	 */
	private static PySQLite pyDb;
	/**
	 * Supplied by PySQLiteOpenHelper.getInstance, so all PySQLite calls share the same helper.
	 */
	private PySQLiteOpenHelper helper;

	private PySQLite(Context context) {
		PySQLite.context = context;
		this.helper = PySQLiteOpenHelper.getInstance(context);
	}

	/**
	 * Opens a writable connection only when none is held or the held one was closed, so repeated
	 * calls reuse one connection.
	 */
	public void openDataBase() {
		boolean openTag = isOpen();
		if (!openTag) {
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * False before the first open and after any close, which makes openDataBase fetch a new
	 * connection.
	 */
	public boolean isOpen() {
		if (helper == null || db == null) {
			return false;
		} else {
			return db.isOpen();
		}
		
	}

	/**
	 * Leaves db non-null but closed; the next read reopens it through openDataBase.
	 */
	public void closeDataBaseForce() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Not synchronized; the context from the first call is kept and contexts passed later are
	 * ignored.
	 */
	public static PySQLite getDbInstance(Context context) {
		if (pyDb == null) {
			pyDb = new PySQLite(context);
		}
		return pyDb;
	}

	public void insertTable(String tablename, ContentValues values) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The row id returned by insert is dropped, so a failed insert (-1) is not reported.
		db.insert(tablename, null, values);
		// Closing here can also close the shared db field, since the helper hands out its cached
		// connection.
		db.close();
	}

	public void deleteTable(String tablename, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(tablename, whereClause, whereArgs);
		db.close();
	}

	/**
	 * Returns an open cursor that the caller must close, and should finish reading before any
	 * write method closes the connection.
	 */
	public Cursor queryTable(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		openDataBase();
		Cursor cursor = db.query(table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		return cursor;
	}

	public void updateTable(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.update(table, values, whereClause, whereArgs);
		db.close();
	}

	/**
	 * Reads publishtime from the first row named "guo" and then always inserts another row with
	 * that value, so each call adds a row. On an empty table the first call returns null and
	 * stores a row with a null publishtime, and later calls find that row and return null again.
	 */
	public String getTime() {
		openDataBase();
		String publishtime = null;
		Cursor cursor = db.query("pyq", null, "name=?", new String[] { "guo" },
				null, null, null, null);
		if (cursor.moveToFirst()) {
			publishtime = cursor.getString(cursor
					.getColumnIndex("publishtime"));
		}
		inserttime(publishtime);
		cursor.close();
		return publishtime;
	}

	/**
	 * Returns its argument unchanged after storing it under the fixed name "guo".
	 */
	public String inserttime(String publishtime) {
		ContentValues initValues = new ContentValues();
		initValues.put("publishtime", publishtime);
		initValues.put("name", "guo");
		insertTable("pyq", initValues);
		return publishtime;
	}

	/**
	 * Decodes the "img" blob of the first "guo" row; returns null when no such row exists.
	 */
	public Bitmap getBmp() {
		openDataBase();
		Bitmap bmpout = null;
		Cursor cursor = db.query("pyq", null, "name=?", new String[] { "guo" },
				null, null, null, null);
		if (cursor.moveToFirst()) {
			byte[] buffer = cursor.getBlob(cursor.getColumnIndex("img"));
			bmpout = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		}
		cursor.close();
		return bmpout;
	}

	/**
	 * Walks every "guo" row and keeps overwriting the value, so the result is the last row's
	 * imgurls, or null if none match.
	 */
	public String getUrls() {
		openDataBase();
		String imagurl = null;
		Cursor cursor = db.query("pyq", null, "name=?", new String[] { "guo" },
				null, null, null, null);
		while (cursor.moveToNext()) {
			imagurl = cursor.getString(cursor
					.getColumnIndex("imgurls"));
		}
		cursor.close();
		return imagurl;
	}

	/**
	 * pagenum is a row offset, not a page index: pagenum 20 and num 10 give rows 21 to 30. A null
	 * tel pages through all posts instead of one user's.
	 */
	public List<PyPyq> getPyqData(String tel, int pagenum, int num) {
		openDataBase();
		List<PyPyq> listData = new ArrayList<PyPyq>();
		Cursor cursor;
		if (tel != null) {
			// publishtime sorts as text, which matches time order for the "yyyy-MM-dd HH:mm:ss"
			// form parsed below.
			cursor = db.rawQuery("select * from pyq where tel=? ORDER BY publishtime desc limit ?,?",
					new String[] { tel, pagenum + "", num + "" });
		} else {
			cursor = db.rawQuery("select * from pyq  ORDER BY publishtime desc limit ?,?",
					new String[] {  pagenum + "", num + "" });
		}

		while (cursor.moveToNext()) {
			PyPyq map = new PyPyq();

			map.setIssuertel(cursor.getString(cursor
					.getColumnIndex("tel")));
			map.setNickname(cursor.getString(cursor
					.getColumnIndex("name")));
			map.setSex(cursor.getString(cursor
					.getColumnIndex("sex")));
			map.setMessage(cursor.getString(cursor
					.getColumnIndex("msg")));
			map.setAddress(cursor.getString(cursor
					.getColumnIndex("address")));
			map.setImages(cursor.getString(cursor
					.getColumnIndex("imgurls")));
			map.setId(cursor.getInt(cursor
					.getColumnIndex("pyqid")));
			// A new formatter per row; a parse failure is logged and leaves the item's publish
			// time unset while the row is still added.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				if (cursor.getString(cursor
						.getColumnIndex("publishtime")) != null) {

					map.setPublishtime(formatter
							.parse(cursor.getString(cursor
									.getColumnIndex("publishtime"))));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				Log.e("publishtime",
						"cursor.getColumnIndex(publishtime)===" + cursor.getColumnIndex("publishtime") + 
						"+++cursor.getString(cursor.getColumnIndex( ))===" + cursor.getString(cursor.getColumnIndex("publishtime")));
				e.printStackTrace();
			}

			map.setIcon(cursor.getString(cursor
					.getColumnIndex("icon")));

			// The column is spelled "logitude" in this table, unlike "longitude" in the user
			// table.
			map.setLongtitude(cursor.getDouble(cursor
					.getColumnIndex("logitude")));
			map.setLatitude(cursor.getDouble(cursor
					.getColumnIndex("latitude")));

			listData.add(map);
		}
		cursor.close();
		return listData;
	}
	
	/**
	 * 朋友圈临近距离
	 * @param tel
	 * @param pagenum
	 * @param num
	 * @return
	 */
	public List<PyqGroup> getPyqGroupData(String tel, int pagenum, int num) {
		// Same paging as getPyqData, but only rows with distance above 0, nearest first. Each
		// PyPyq is wrapped in a PyqGroup together with its distance.
		openDataBase();
		List<PyqGroup> listData = new ArrayList<PyqGroup>();
		Cursor cursor;
		if (tel != null) {
			cursor = db.rawQuery("select * from pyq where tel=? and  distance > 0 ORDER BY distance  limit ?,?", new String[] { tel, pagenum + "", num + "" });
		} else {
			cursor = db.rawQuery("select * from pyq  where distance > 0 ORDER BY distance  limit ?,?", new String[] {  pagenum + "", num + "" });
		}
		while (cursor.moveToNext()) {
			PyqGroup mapGroup = new PyqGroup();
			PyPyq map = new PyPyq();
			map.setIssuertel(cursor.getString(cursor.getColumnIndex("tel")));
			map.setNickname(cursor.getString(cursor.getColumnIndex("name")));
			map.setSex(cursor.getString(cursor.getColumnIndex("sex")));
			map.setMessage(cursor.getString(cursor.getColumnIndex("msg")));
			map.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			map.setImages(cursor.getString(cursor.getColumnIndex("imgurls")));
			map.setId(cursor.getInt(cursor.getColumnIndex("pyqid")));
			map.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			map.setLongtitude(cursor.getDouble(cursor.getColumnIndex("logitude")));
			map.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				if(cursor.getString(cursor.getColumnIndex("publishtime")) != null ){
					map.setPublishtime(formatter.parse(cursor.getString(cursor.getColumnIndex("publishtime"))));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}catch (NullPointerException e) {
				Log.e("publishtime",
						"cursor.getColumnIndex(publishtime)===" + cursor.getColumnIndex("publishtime") + 
						"+++cursor.getString(cursor.getColumnIndex( ))===" + cursor.getString(cursor.getColumnIndex("publishtime")));
				e.printStackTrace();
			}
			mapGroup.setPyq(map);
			// getLong drops any fractional part of a stored distance, so 12.8 becomes 12.
			mapGroup.setDistance(cursor.getLong(cursor.getColumnIndex("distance")));
			
			listData.add(mapGroup);
		}
		cursor.close();
		return listData;
	}

	/**
	 * 按关系标记查询用户表
	 * 
	 * @param relationflag
	 *            关系标记
	 * @return
	 */
	public List<PyUser> getUserDBlist(String relationflag) {
		// Goes through queryTable and the shared connection. It reads back only seven of the
		// columns insertDb writes, so sign, location, question and authentication_visibility stay
		// unset on the returned users.
		List<PyUser> list = new ArrayList<PyUser>();
		// 通过sql语句找出数据库中user表下的数据
		Cursor cursor = queryTable("user", null, "relationflag=?",
				new String[] { relationflag }, null, null, null, null);

		while (cursor.moveToNext()) {
			PyUser user = new PyUser();
			user.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			user.setName(cursor.getString(cursor.getColumnIndex("name")));
			user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
			user.setSex(cursor.getString(cursor.getColumnIndex("sex")));
			user.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
			user.setLogin_statu(cursor.getInt(cursor.getColumnIndex("login_statu")));
			user.setAuthentication(cursor.getString(cursor.getColumnIndex("authentication")));

			list.add(user);
		}

		return list;
	}
	
	/**
	 * 插入用户表
	 * 
	 * @param pyuser
	 * @param flag
	 *            关系标记
	 */
	public void insertDb(PyUser pyuser, int flag) {

		// relationflag comes from the flag argument, not from the user object. Nothing here checks
		// for an existing username, so the same user can be stored more than once.
		ContentValues initValues = new ContentValues();
		initValues.put("username", pyuser.getUsername());
		initValues.put("name", pyuser.getName());
		initValues.put("sex", pyuser.getSex());
		initValues.put("icon", pyuser.getIcon());
		initValues.put("sign", pyuser.getSign());
		initValues.put("authentication", pyuser.getAuthentication());
		initValues.put("flag", pyuser.getFlag());
		initValues.put("relationflag", flag);
		initValues.put("latitude", pyuser.getLatitude());
		initValues.put("longitude", pyuser.getLongitude());
		initValues.put("question", pyuser.getQuestion());
		initValues.put("login_statu", pyuser.getLogin_statu());
		initValues.put("authentication_visibility",
				pyuser.getAuthentication_visibility());
		insertTable("user", initValues);
	}
	
	/**
	 * 更新用户表
	 * 
	 * @param pyuser
	 * @param flag
	 *            关系标记
	 * @param tel
	 *            要更新的用户名
	 */
	public void updateDb(PyUser pyuser, int flag, String tel) {

		// Rows are matched by username equal to tel, and username is also rewritten from the user
		// object, so a matched row can take a new username. When no row matches, nothing is
		// changed and no row is added.
		ContentValues initValues = new ContentValues();
		initValues.put("username", pyuser.getUsername());
		initValues.put("name", pyuser.getName());
		initValues.put("sex", pyuser.getSex());
		initValues.put("icon", pyuser.getIcon());
		initValues.put("sign", pyuser.getSign());
		initValues.put("authentication", pyuser.getAuthentication());
		initValues.put("flag", pyuser.getFlag());
		initValues.put("relationflag", flag);
		initValues.put("latitude", pyuser.getLatitude());
		initValues.put("longitude", pyuser.getLongitude());
		initValues.put("question", pyuser.getQuestion());
		initValues.put("login_statu", pyuser.getLogin_statu());
		initValues.put("authentication_visibility",
				pyuser.getAuthentication_visibility());
		updateTable("user", initValues, "username=?", new String[] { tel });
	}
}
