/*
 * Keeps the app's local SQLite cache of the signed-in user, shops, goods and their per-car-model
 * prices, promotions, followed shops, orders, trade logs, feedback, comments, ads and a city
 * coordinate table, all behind one lazily created helper instance. The schema is set up by
 * checkDBVersion, which runs on create, upgrade and open and applies the versioned statement
 * batches from DBInitSql that are newer than the version stored in the database. Reads go through
 * rawQuery, which turns each cursor row into a map from column name to string; the private
 * convertMap2* methods then parse those maps into model objects, and many getters issue further
 * queries per row to attach goods, shops or car-model prices. Writes are built as two parallel
 * lists, one of SQL and one of bind arguments, and handed to execSQLs, which runs the whole batch
 * under _writeLock in a single transaction. Most save methods therefore replace rows by deleting
 * by key and then inserting again.
 */
package com.calvevo.fengcc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;

import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.biz.FengCCDataModel.Ad;
import com.calvevo.fengcc.biz.FengCCDataModel.FeedBack;
import com.calvevo.fengcc.biz.FengCCDataModel.Goods;
import com.calvevo.fengcc.biz.FengCCDataModel.GoodsComment;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.OrderDetail;
import com.calvevo.fengcc.biz.FengCCDataModel.TradeLog;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.Utils;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Every public query and write below works on the single mSQLiteDatabase handle opened in the
 * constructor, so there is one connection per process for as long as the instance lives.
 */
public class SQLiteOper extends SDSQLiteOpenHelper{
	private final static String TAG = "SQLiteOper";
	/**
	 * Writable handle obtained once in the constructor and shared by every read and write in this
	 * class; reads use it directly and writes take _writeLock first.
	 */
	private SQLiteDatabase mSQLiteDatabase;

	/**
	 * Holds the context passed to the first getInstance call. It is read only by the fallback
	 * branch of getDatabasePath, and later getInstance calls do not replace it.
	 */
	private static Context sContext;
	/**
	 * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
	 * instance to threads that skip the synchronized block.
	 */
	private static volatile SQLiteOper sSQLiteManager;
	/**
	 * Zero-length array used only as a monitor object. It serialises execSQL and execSQLs so two
	 * write batches never run their statements or transactions at the same time; rawQuery does not
	 * take it.
	 */
	private static final byte[] _writeLock = new byte[0];

	/**
	 * Creates the instance on the first call and returns the same one afterwards. The context only
	 * matters on that first call, and the database file name is always fengcc.db; after clearup
	 * the next call builds a fresh instance and opens the file again.
	 */
	public static SQLiteOper getInstance(Context context) {
		// The first check avoids taking the class lock on every call once the instance exists.
		if (sSQLiteManager == null) {
			synchronized (SQLiteOper.class) {
				// The second check, inside the lock, stops two threads that both saw null from
				// each building an instance and opening the database twice.
				if (sSQLiteManager == null) {
					sSQLiteManager = new SQLiteOper(context,"fengcc.db");
				}
			}
		}
		return sSQLiteManager;
	}

	private SQLiteOper(Context context, String name) {
		// DBInitSql.getInitSql() alternates a version number and a String[] of statements, so the
		// element two from the end is the last version number. For {1, stepsA, 2, stepsB} the
		// length is 4 and index 2 gives version 2, which becomes the helper's schema version.
		super(context, name, null, (Integer)DBInitSql.getInitSql()[DBInitSql.getInitSql().length-2]);
		LogHelper.v(TAG, "db name="+name);
		// Assigned before getWritableDatabase below, so the fallback branch in getDatabasePath has
		// a context to ask by the time the database is opened.
		sContext = context;
		HandlerThread ht = new HandlerThread("DB Write Thread");
		ht.start();
		// Opens the database during construction, so the first getInstance call does the disk work
		// and the schema check on the calling thread.
		mSQLiteDatabase = getWritableDatabase();
	}

	/**
	 * Closes the helper and drops the instance, so the next getInstance call creates a new one and
	 * re-resolves the file path through getDatabasePath. That path may differ if AppSetting now
	 * returns another personal directory.
	 */
	public static void clearup() {
		if(sSQLiteManager != null) {
			sSQLiteManager.close();
		}
		sSQLiteManager = null;
	}

	@Override
	public File getDatabasePath(String name) {

		// Places the database file inside the directory returned by
		// AppSetting.getPersonalFilePath(), giving separate files per personal path. If that call
		// throws JSONException, the same file name is resolved in the context's default database
		// directory instead.
		File file ;
		try {
			file = new File(AppSetting.getPersonalFilePath()+"/" + name);
		}catch (JSONException e){
			e.printStackTrace();
			file = sContext.getDatabasePath(name);
		}

		return file;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Delegates to checkDBVersion, which chooses its work from the version stored in the
		// dbversion table, not from the helper's version number.
		checkDBVersion(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores oldVersion and newVersion and runs the same check. Only statement batches newer
		// than the stored version are applied, so running this again after onCreate does nothing
		// extra.
		checkDBVersion(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		// The check runs again on every open, before the superclass handler. A database whose
		// stored version already matches the last batch passes through without executing anything.
		checkDBVersion(db);
		super.onOpen(db);
	}

	private void checkDBVersion(SQLiteDatabase db) {
		// Starts at 0, so a database with no dbversion table, or an empty one, is treated as older
		// than every batch and runs all of them.
		int dbversion = 0;
		int lastversion = 0;

		Cursor cs = null;
		try {
			// Looks the table up in sqlite_master first, matching the name case-insensitively, so
			// a brand-new file does not fail on a select from a table that does not exist yet.
			cs = db.rawQuery("select [sql] from sqlite_master where [type] = 'table' and lower(name) = ?",new String[]{"dbversion"});
			if (cs.moveToFirst()) {
				// The first cursor is closed before the variable is reused for the version query,
				// so it is not left open.
				cs.close();
				cs = db.rawQuery("select version from dbversion", null);
				if (cs.moveToFirst()) {
					dbversion = cs.getInt(0);
				}
				cs.close();
				// Cleared so the finally block does not close the same cursor a second time.
				cs = null;
			}
			// initSqls alternates a version number and the statements that bring the schema to it
			Object[] initSqls = DBInitSql.getInitSql();
			// Each pass consumes two array slots: i points at a version number here, and the body
			// moves it on to that version's statement array. The array must therefore strictly
			// alternate Integer, String[], or a cast fails.
			for (int i = 0; i < initSqls.length; i++) {
				// After the loop ends, lastversion holds the final version number in the array,
				// which is the value written back below.
				lastversion = (Integer)initSqls[i];
				// Example: with {1, stepsA, 2, stepsB} and a stored version of 1, version 1 is not
				// newer, so the else branch skips stepsA. Version 2 is newer, so stepsB runs, and
				// lastversion ends as 2.
				if (dbversion < lastversion) {
					String[] alldbsql = (String[])initSqls[++i];
					for (int t=0; t < alldbsql.length; t++) {
						db.execSQL(alldbsql[t]);
					}
				} else {
					// Skips the statement array of a version that the database already has.
					i++;
				}
			}

			// Rewrites dbversion as a single row holding the last version. This relies on one of
			// the applied batches having created the dbversion table with version and note
			// columns.
			if (dbversion < lastversion) {
				db.execSQL("delete from dbversion");
				db.execSQL("insert into dbversion(version, note) values(?, ?)",new Object[]{lastversion, ""});
			}
		} catch (Exception e) {
			// Exceptions are printed and not rethrown, so opening continues. If a statement fails
			// before the version row is rewritten, the stored version stays unchanged, and the
			// same newer batches run again on the next open.
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
	}

	/**
	 * Runs a read on the shared handle and copies every row into a HashMap keyed by column name,
	 * or by the alias written in the SQL, such as c for count(*) c. All values come back as
	 * strings, which is why callers parse numbers and dates themselves.
	 */
	public List<Map<String, String>> rawQuery(String sql, String[] selectionArgs) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Cursor cs = null;
		try {
			// selectionArgs are bound to the ? placeholders in order, so the array length must
			// match the placeholder count. Callers that build SQL dynamically add an argument
			// whenever they append a placeholder.
			cs = mSQLiteDatabase.rawQuery(sql, selectionArgs);
			if (cs.moveToFirst()) {
				do {
					Map<String, String> map = new HashMap<String, String>();
					int count = cs.getColumnCount();
					for (int i = 0; i < count; i++) {
						// getString returns numbers as text, and a SQL NULL becomes a null map
						// value. Two selected columns with the same name would collapse into one
						// key.
						map.put(cs.getColumnName(i), cs.getString(i));
					}
					result.add(map);
				} while (cs.moveToNext());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		// The cursor is always closed in finally, so callers receive plain maps that no longer
		// depend on any database resource.
		return result;
	}

	/**
	 * Runs one write statement under _writeLock without a transaction of its own. Any exception is
	 * printed and swallowed, so the caller is never told whether the write happened.
	 */
	public void execSQL(String sql, Object[] bindArgs) {
		synchronized (_writeLock) {
					try {
						mSQLiteDatabase.execSQL(sql, bindArgs);
					} catch (Exception e) {
						e.printStackTrace();
					}
		}
	}

	/**
	 * Executes a batch of write statements as one transaction. sqls and bindArgs are parallel
	 * lists: entry i of bindArgs holds the arguments for statement i, so bindArgs must have at
	 * least as many entries as sqls.
	 */
	public void execSQLs(List<String> sqls, List<List<?>> bindArgs) {
		// A null or empty batch returns before the lock is taken or a transaction is started.
		if (sqls == null || sqls.size() == 0) {
			return;
		}
		synchronized (_writeLock) {
					try {
						// The transaction begins inside the lock, so statements from two
						// concurrent batches cannot interleave within one transaction.
						mSQLiteDatabase.beginTransaction();
						int i = 0;
						for (String sql: sqls) {
							// Arguments are looked up by position. A statement without
							// placeholders still needs an entry, normally an empty list, to keep
							// the two lists aligned.
							List<?> list = bindArgs.get(i);
							Object[] objs = new Object[list.size()];
							// Copies the argument list into an Object[] of the same size. An empty
							// list gives a zero-length array, which binds nothing.
							list.toArray(objs);
							mSQLiteDatabase.execSQL(sql, objs);
							i++;
		    			}
						mSQLiteDatabase.setTransactionSuccessful();		// not execute when fail
					} catch (Exception e) {
						// Any failure skips the success mark, so endTransaction rolls back the
						// whole batch, including statements that had already succeeded. The
						// exception is only printed, and the caller sees a normal return.
						e.printStackTrace();
					} finally {
						// Always ends the transaction, so the handle never stays inside an open
						// transaction after an error.
						mSQLiteDatabase.endTransaction();
					}
		}
	}





	/**
	 * Maps one fcc_staff_caruser row to a StaffCarUser. reg_date is parsed by DateUtil.toDate, and
	 * the two balances fall back to 0.0 when their text can't be parsed as a number.
	 */
	private FengCCDataModel.StaffCarUser convertMap2StaffCarUser(Map<String, String> row){
		FengCCDataModel.StaffCarUser re = new FengCCDataModel.StaffCarUser();
		re.staff_id=   row.get("staff_id");
		re.login_account= row.get("login_account");
		re.staff_name= row.get("staff_name");
		re.staff_type= row.get("staff_type");
		re.head_photo= row.get("head_photo");
		re.referee= row.get("referee");
		re.reg_date= DateUtil.toDate(row.get("reg_date"));
		re.balance_wallet= Utils.parseDouble( row.get("balance_wallet"),0.0);
		re.balance_reward= Utils.parseDouble( row.get("balance_reward"),0.0);
		return re;
	}

	public FengCCDataModel.StaffCarUser getStaffCarUser() {
		// There is no where clause, so the method reads whichever user row the table returns
		// first. The table is expected to hold the current user only.
		String sql = "select a.staff_id, a.login_account, a.staff_name, a.staff_type, a.head_photo, a.referee, a.reg_date, a.balance_wallet, a.balance_reward from fcc_staff_caruser a ";
		List<String> params = new ArrayList<String>();

		// The SQL has no placeholders, so an empty argument array is passed.
		List<Map<String, String>> list = rawQuery(sql, params.toArray(new String[]{}));
		FengCCDataModel.StaffCarUser re = null;

		Iterator<Map<String, String>> iterator = list.iterator();
		// Only the first row is converted, and the method returns null when the table is empty.
		if (iterator.hasNext()) {
			re = convertMap2StaffCarUser(iterator.next());
		}

		return re;
	}

	public boolean hasStaffCaruserAtten(String shop_id){
		boolean re = false;

		// Counts attention rows whose atten_value equals the given id, whatever their staff_id or
		// atten_type, so an attention saved under any user makes the result true.
		String sql ="select count(*) c from fcc_staff_caruser_atten a  where atten_value=?";

		List<String> params = new ArrayList<String>();
		params.add(shop_id);
		List<Map<String, String>> list = rawQuery(sql, params.toArray(new String[]{}));
		// count(*) always yields exactly one row, so the loop reads it once and breaks. A count of
		// 0 or an unparsable value gives false.
		for (Map<String, String> row: list) {
			re = Utils.parseLong(row.get("c"),0L)>0L;
			break;
		}

		return re;
	}

	/**
	 * Replaces the stored user row that has this staff_id by deleting it and inserting the new
	 * values. The return value is always 0, because write failures are only printed inside
	 * execSQLs.
	 */
	public int saveStaffCarUser(FengCCDataModel.StaffCarUser scu){
		int re = 0;
		String sql1 = "delete from fcc_staff_caruser where staff_id=?";
		String sql2 ="insert into fcc_staff_caruser (staff_id, login_account, staff_name, staff_type, head_photo, referee, reg_date, balance_wallet, balance_reward) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();


		// The delete comes first, so saving the same staff_id again leaves one row, not two. Both
		// statements go in one batch so they commit or roll back together.
		listSQL.add(sql1);allparams.add(Arrays.asList(new Object[]{scu.staff_id}));
		// reg_date is stored as the text produced by DateUtil.FormatDateTime, the same format
		// DateUtil.toDate reads back in convertMap2StaffCarUser.
		listSQL.add(sql2);allparams.add(Arrays.asList(new Object[]{scu.staff_id,
				scu.login_account,
				scu.staff_name,
				scu.staff_type,
				scu.head_photo,
				scu.referee,
				DateUtil.FormatDateTime(scu.reg_date),
				scu.balance_wallet,
				scu.balance_reward}));

		execSQLs(listSQL,allparams);

		return re;
	}

    /**
     * 初始化经纬度表
     */
    private void initCityGPS() {
        // Seeds code_citygps the first time the table is found empty; getCityGPS calls it on every
        // request, so seeding happens lazily on the first lookup.
        String sqlc = "select count(*) c from code_citygps ";
        List<String> params = new ArrayList<String>();
        List<Map<String,String>>  rx = rawQuery(sqlc,params.toArray(new String[]{}));
        // count(*) returns one row, and its value arrives as text from rawQuery, so it is compared
        // with the string "0". Any other count leaves the table untouched.
        String c = rx.get(0).get("c");
        if("0".equals(c))
        {//初始化经纬度表
            // Literal inserts with no bind arguments, one row per city. orderno runs from 1 to 625
            // in listing order, and getCityGPS sorts by it, so this order is the display order.
            // The jd and wd literals are degree.minute values that convertMap2CityGPS turns into
            // decimal degrees when reading.
            String[] sqls ={
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '合肥', 117.17, 31.52, 1)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '安庆', 117.02, 30.31, 2)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '蚌埠', 117.21, 32.56, 3)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '亳州', 115.47, 33.52, 4)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '巢湖', 117.52, 31.36, 5)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '滁州', 118.18, 32.18, 6)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '阜阳', 115.48, 32.54, 7)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '贵池', 117.28, 30.39, 8)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '淮北', 116.47, 33.57, 9)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '淮南', 116.58, 32.37, 10)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '黄山', 118.18, 29.43, 11)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '界首', 115.21, 33.15, 12)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '六安', 116.28, 31.44, 13)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '马鞍山', 118.28, 31.43, 14)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '明光', 117.58, 32.47, 15)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '宿州', 116.58, 33.38, 16)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '天长', 118.59, 32.41, 17)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '铜陵', 117.48, 30.56, 18)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '芜湖', 118.22, 31.19, 19)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('安徽省', '宣州', 118.44, 30.57, 20)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('澳门', '澳门市', 115.07, 21.33, 21)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('北京', '北京市', 116.24, 39.55, 22)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '福州', 119.18, 26.05, 23)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '长乐', 119.31, 25.58, 24)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '福安', 119.39, 27.06, 25)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '福清', 119.23, 25.42, 26)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '建瓯', 118.2, 27.03, 27)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '建阳', 118.07, 27.21, 28)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '晋江', 118.35, 24.49, 29)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '龙海', 117.48, 24.26, 30)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '龙岩', 117.01, 25.06, 31)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '南安', 118.23, 24.57, 32)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '南平', 118.1, 26.38, 33)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '宁德', 119.31, 26.39, 34)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '莆田', 119.01, 24.26, 35)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '泉州', 118.36, 24.56, 36)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '三明', 117.36, 26.13, 37)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '邵武', 117.29, 27.2, 38)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '石狮', 118.38, 24.44, 39)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '武夷山', 118.02, 27.46, 40)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '厦门', 118.06, 24.27, 41)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '永安', 117.23, 25.58, 42)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '漳平', 117.24, 25.17, 43)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('福建省', '漳州', 117.39, 24.31, 44)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '兰州', 103.51, 36.04, 45)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '白银', 104.12, 36.33, 46)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '敦煌', 94.41, 40.08, 47)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '嘉峪关', 98.14, 39.48, 48)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '金昌', 102.1, 38.28, 49)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '酒泉', 98.31, 39.44, 50)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '临夏', 103.12, 35.37, 51)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '平凉', 106.4, 35.32, 52)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '天水', 105.42, 34.37, 53)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '武威', 102.39, 37.56, 54)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '西峰', 107.4, 35.45, 55)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '玉门', 97.35, 39.49, 56)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('甘肃省', '张掖', 100.26, 38.56, 57)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '广州', 113.14, 23.08, 58)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '潮阳', 116.36, 23.16, 59)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '潮州', 116.38, 23.4, 60)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '澄海', 116.46, 23.28, 61)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '从化', 113.33, 23.33, 62)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '东莞', 113.45, 23.02, 63)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '恩平', 112.19, 22.12, 64)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '佛山', 113.06, 23.02, 65)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '高明', 112.5, 22.53, 66)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '高要', 112.26, 23.02, 67)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '高州', 110.5, 21.54, 68)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '鹤山', 112.57, 22.46, 69)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '河源', 114.41, 23.43, 70)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '花都', 113.12, 23.23, 71)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '化州', 110.37, 21.39, 72)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '惠阳', 114.28, 22.48, 73)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '惠州', 114.22, 23.05, 74)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '江门', 113.04, 22.35, 75)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '揭阳', 116.21, 22.32, 76)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '开平', 112.4, 22.22, 77)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '乐昌', 113.21, 25.09, 78)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '雷州', 110.04, 20.54, 79)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '廉江', 110.17, 21.37, 80)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '连州', 112.23, 24.48, 81)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '罗定', 111.33, 22.46, 82)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '茂名', 110.53, 21.4, 83)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '梅州', 116.07, 24.19, 84)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '南海', 113.09, 23.01, 85)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '番禺', 113.22, 22.57, 86)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '普宁', 116.1, 23.18, 87)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '清远', 113.01, 23.42, 88)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '三水', 112.52, 23.1, 89)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '汕头', 116.41, 23.22, 90)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '汕尾', 115.21, 22.47, 91)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '韶关', 113.37, 24.48, 92)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '深圳', 114.07, 22.33, 93)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '顺德', 113.15, 22.5, 94)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '四会', 112.41, 23.21, 95)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '台山', 112.48, 22.15, 96)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '吴川', 110.47, 21.26, 97)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '新会', 113.01, 22.32, 98)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '兴宁', 115.43, 24.09, 99)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '阳春', 111.48, 22.1, 100)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '阳江', 111.58, 21.5, 101)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '英德', 113.22, 24.1, 102)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '云浮', 112.02, 22.57, 103)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '增城', 113.49, 23.18, 104)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '湛江', 110.24, 21.11, 105)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '肇庆', 112.27, 23.03, 106)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '中山', 113.22, 22.31, 107)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广东省', '珠海', 113.34, 22.17, 108)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '南宁', 108.19, 22.48, 109)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '北海', 109.07, 21.28, 110)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '北流', 110.21, 22.42, 111)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '百色', 106.36, 23.54, 112)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '防城港', 108.2, 21.37, 113)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '贵港', 109.36, 23.06, 114)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '桂林', 110.17, 25.17, 115)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '桂平', 110.04, 23.22, 116)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '河池', 108.03, 24.42, 117)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '合山', 108.52, 23.47, 118)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '柳州', 109.24, 23.19, 119)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '赁祥', 106.44, 22.07, 120)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '钦州', 108.37, 21.57, 121)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '梧州', 111.2, 23.29, 122)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '玉林', 110.09, 22.38, 123)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('广西自治区', '宜州', 108.4, 24.28, 124)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '贵阳', 106.42, 26.35, 125)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '安顺', 105.55, 26.14, 126)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '毕节', 105.18, 27.18, 127)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '赤水', 105.42, 28.34, 128)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '都匀', 107.31, 26.15, 129)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '凯里', 107.58, 26.35, 130)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '六盘水', 104.5, 26.35, 131)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '清镇', 106.27, 26.33, 132)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '铜仁', 109.12, 27.43, 133)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '兴义', 104.53, 25.05, 134)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('贵州省', '遵义', 106.55, 27.42, 135)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('海南省', '海口', 110.2, 20.02, 136)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('海南省', '儋州', 109.34, 19.31, 137)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('海南省', '琼海', 110.28, 19.14, 138)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('海南省', '琼山', 110.21, 19.59, 139)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('海南省', '三亚', 109.31, 18.14, 140)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('海南省', '通什', 109.31, 18.46, 141)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '石家庄', 114.3, 38.02, 142)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '安国', 115.2, 38.24, 143)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '保定', 115.3, 38.51, 144)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '霸州', 116.24, 39.06, 145)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '泊头', 116.34, 38.04, 146)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '沧州', 116.52, 38.18, 147)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '承德', 117.57, 40.59, 148)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '定州', 115, 38.3, 149)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '丰南', 118.06, 39.34, 150)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '高碑店', 115.51, 39.2, 151)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '蒿城', 114.5, 38.02, 152)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '邯郸', 114.28, 36.36, 153)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '河间', 116.05, 38.26, 154)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '衡水', 115.42, 37.44, 155)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '黄骅', 117.21, 38.21, 156)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '晋州', 115.02, 38.02, 157)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '冀州', 115.33, 37.34, 158)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '廊坊', 116.42, 39.31, 159)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '鹿泉', 114.19, 38.04, 160)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '南宫', 115.23, 37.22, 161)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '秦皇岛', 119.35, 39.55, 162)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '任丘', 116.07, 38.42, 163)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '三河', 117.04, 39.58, 164)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '沙河', 114.3, 36.51, 165)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '深州', 115.32, 38.01, 166)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '唐山', 118.11, 39.36, 167)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '武安', 114.11, 36.42, 168)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '邢台', 114.3, 37.04, 169)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '辛集', 115.12, 37.54, 170)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '新乐', 114.41, 38.2, 171)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '张家口', 114.53, 40.48, 172)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '涿州', 115.59, 39.29, 173)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河北省', '遵化', 117.58, 40.11, 174)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '郑州', 113.40, 34.46, 175)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '安阳', 114.21, 36.06, 176)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '长葛', 113.47, 34.12, 177)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '登封', 113.02, 34.27, 178)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '邓州', 112.05, 32.42, 179)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '巩义', 112.58, 34.46, 180)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '鹤壁', 114.11, 35.54, 181)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '辉县', 113.47, 35.27, 182)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '焦作', 113.12, 35.14, 183)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '济源', 112.35, 35.04, 184)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '开封', 114.21, 34.47, 185)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '灵宝', 110.52, 34.31, 186)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '林州', 113.49, 36.03, 187)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '漯河', 114.02, 33.33, 188)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '洛阳', 112.27, 34.41, 189)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '南阳', 112.32, 33, 190)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '平顶山', 113.17, 33.44, 191)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '濮阳', 115.01, 35.44, 192)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '沁阳', 112.57, 35.05, 193)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '汝州', 112.5, 34.09, 194)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '三门峡', 111.12, 34.47, 195)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '商丘', 115.38, 34.26, 196)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '卫辉', 114.03, 35.24, 197)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '舞钢', 113.3, 33.17, 198)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '项城', 114.54, 33.26, 199)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '荥阳', 113.21, 34.46, 200)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '新密', 113.22, 34.31, 201)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '新乡', 113.52, 35.18, 202)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '信阳', 114.04, 32.07, 203)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '新郑', 113.43, 34.24, 204)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '许昌', 113.49, 34.01, 205)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '偃师', 112.47, 34.43, 206)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '义马', 111.55, 34.43, 207)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '禹州', 113.28, 34.09, 208)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '周口', 114.38, 33.37, 209)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('河南省', '驻马店', 114.01, 32.58, 210)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '哈尔滨', 126.36, 45.44, 211)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '阿城', 126.58, 45.32, 212)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '安达', 125.18, 46.24, 213)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '北安', 126.31, 48.15, 214)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '大庆', 125.01, 46.36, 215)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '富锦', 132.02, 47.15, 216)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '海林', 129.21, 44.35, 217)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '海伦', 126.57, 47.28, 218)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '鹤岗', 130.16, 47.2, 219)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '黑河', 127.29, 50.14, 220)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '佳木斯', 130.22, 46.47, 221)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '鸡西', 130.57, 45.17, 222)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '密山', 131.5, 45.32, 223)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '牡丹江', 129.36, 44.35, 224)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '讷河', 124.51, 48.29, 225)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '宁安', 129.28, 44.21, 226)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '齐齐哈尔', 123.57, 47.2, 227)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '七台河', 130.49, 45.48, 228)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '双城', 126.15, 45.22, 229)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '尚志', 127.55, 45.14, 230)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '双鸭山', 131.11, 46.38, 231)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '绥芬河', 131.11, 44.25, 232)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '绥化', 126.59, 46.38, 233)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '铁力', 128.01, 46.59, 234)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '同江', 132.3, 47.39, 235)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '五常', 127.11, 44.55, 236)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '五大连池', 126.07, 48.38, 237)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '伊春', 128.56, 47.42, 238)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('黑龙江省', '肇东', 125.58, 46.04, 239)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '武汉', 114.17, 30.35, 240)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '安陆', 113.41, 31.15, 241)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '当阳', 111.47, 30.5, 242)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '丹江口', 108.3, 32.33, 243)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '大冶', 114.58, 30.06, 244)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '恩施', 109.29, 30.16, 245)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '鄂州', 114.52, 30.23, 246)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '广水', 113.48, 31.37, 247)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '洪湖', 113.27, 29.48, 248)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '黄石', 115.06, 30.12, 249)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '黄州', 114.52, 30.27, 250)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '荆门', 112.12, 31.02, 251)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '荆沙', 112.16, 30.18, 252)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '老河口', 111.4, 32.23, 253)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '利川', 108.56, 30.18, 254)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '麻城', 115.01, 31.1, 255)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '浦圻', 113.51, 29.42, 256)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '潜江', 112.53, 30.26, 257)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '石首', 112.24, 29.43, 258)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '十堰', 110.47, 32.4, 259)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '随州', 113.22, 31.42, 260)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '天门', 113.1, 30.39, 261)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '武穴', 115.33, 29.51, 262)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '襄樊', 112.08, 32.02, 263)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '咸宁', 114.17, 29.53, 264)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '仙桃', 113.27, 30.22, 265)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '孝感', 113.54, 30.56, 266)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '宜昌', 111.17, 30.42, 267)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '宜城', 112.15, 31.42, 268)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '应城', 113.33, 30.57, 269)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '枣阳', 112.44, 32.07, 270)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '枝城', 111.27, 30.23, 271)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖北省', '钟祥', 112.34, 31.1, 272)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '长沙', 112.59, 28.12, 273)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '常德', 111.51, 29.02, 274)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '郴州', 113.02, 25.46, 275)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '衡阳', 112.37, 26.53, 276)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '洪江', 109.59, 27.07, 277)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '怀化', 109.58, 27.33, 278)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '津市', 111.52, 29.38, 279)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '吉首', 109.43, 28.18, 280)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '耒阳', 112.51, 26.24, 281)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '冷水江', 111.26, 27.42, 282)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '冷水滩', 111.35, 26.26, 283)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '涟源', 111.41, 27.41, 284)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '醴陵', 113.3, 27.4, 285)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '临湘', 113.27, 29.29, 286)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '浏阳', 113.37, 28.09, 287)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '娄底', 111.59, 27.44, 288)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '汨罗', 113.03, 28.49, 289)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '韶山', 112.29, 27.54, 290)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '邵阳', 111.28, 27.14, 291)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '武冈', 110.37, 26.43, 292)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '湘潭', 112.53, 27.52, 293)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '湘乡', 112.31, 27.44, 294)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '益阳', 112.2, 28.36, 295)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '永州', 111.37, 26.13, 296)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '沅江', 112.22, 28.5, 297)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '岳阳', 113.06, 29.22, 298)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '张家界', 110.29, 29.08, 299)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '株洲', 113.09, 27.51, 300)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('湖南省', '资兴', 113.13, 25.58, 301)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '长春', 125.19, 43.54, 302)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '白城', 122.5, 45.38, 303)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '白山', 126.26, 41.56, 304)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '大安', 124.18, 45.3, 305)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '德惠', 125.42, 44.32, 306)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '敦化', 128.13, 43.22, 307)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '公主岭', 124.49, 43.31, 308)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '和龙', 129, 42.32, 309)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '桦甸', 126.44, 42.58, 310)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '珲春', 130.22, 42.52, 311)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '集安', 126.11, 41.08, 312)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '蛟河', 127.21, 43.42, 313)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '吉林', 126.33, 43.52, 314)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '九台', 125.51, 44.09, 315)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '辽源', 125.09, 42.54, 316)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '临江', 126.53, 41.49, 317)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '龙井', 129.26, 42.46, 318)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '梅河口', 125.4, 42.32, 319)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '舒兰', 126.57, 44.24, 320)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '四平', 124.22, 43.1, 321)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '松原', 124.49, 45.11, 322)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '洮南', 122.47, 45.2, 323)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '通化', 125.56, 41.43, 324)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '图们', 129.51, 42.57, 325)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '延吉', 129.3, 42.54, 326)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('吉林省', '愉树', 126.32, 44.49, 327)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '南京', 118.46, 32.03, 328)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '常熟', 120.43, 31.39, 329)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '常州', 119.58, 31.47, 330)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '丹阳', 119.32, 32, 331)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '东台', 120.19, 32.51, 332)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '高邮', 119.27, 32.47, 333)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '海门', 121.09, 31.53, 334)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '淮安', 119.09, 33.3, 335)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '淮阴', 119.02, 33.36, 336)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '江都', 119.32, 32.26, 337)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '姜堰', 120.08, 32.34, 338)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '江阴', 120.17, 31.54, 339)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '靖江', 120.17, 32.02, 340)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '金坛', 119.33, 31.46, 341)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '昆山', 120.57, 31.23, 342)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '连去港', 119.1, 34.36, 343)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '溧阳', 119.29, 31.26, 344)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '南通', 120.51, 32.01, 345)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '邳州', 117.59, 34.19, 346)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '启乐', 121.39, 31.48, 347)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '如皋', 120.33, 32.23, 348)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '宿迁', 118.18, 33.58, 349)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '苏州', 120.37, 31.19, 350)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '太仓', 121.06, 31.27, 351)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '泰兴', 120.01, 32.1, 352)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '泰州', 119.54, 32.3, 353)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '通州', 121.03, 32.05, 354)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '吴江', 120.39, 31.1, 355)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '无锡', 120.18, 31.34, 356)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '兴化', 119.5, 32.56, 357)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '新沂', 118.2, 34.22, 358)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '徐州', 117.11, 34.15, 359)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '盐在', 120.08, 33.22, 360)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '扬中', 119.49, 32.14, 361)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '扬州', 119.26, 32.23, 362)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '宜兴', 119.49, 31.21, 363)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '仪征', 119.1, 32.16, 364)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '张家港', 120.32, 31.52, 365)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江苏省', '镇江', 119.27, 32.11, 366)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '南昌', 115.55, 28.4, 367)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '德兴', 117.35, 28.57, 368)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '丰城', 115.48, 28.12, 369)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '赣州', 114.56, 28.52, 370)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '高安', 115.22, 28.25, 371)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '吉安', 114.58, 27.07, 372)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '景德镇', 117.13, 29.17, 373)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '井冈山', 114.1, 26.34, 374)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '九江', 115.58, 29.43, 375)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '乐平', 117.08, 28.58, 376)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '临川', 116.21, 27.59, 377)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '萍乡', 113.5, 27.37, 378)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '瑞昌', 115.38, 29.4, 379)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '瑞金', 116.01, 25.53, 380)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '上饶', 117.58, 25.27, 381)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '新余', 114.56, 27.48, 382)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '宜春', 114.23, 27.47, 383)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '鹰潭', 117.03, 28.14, 384)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('江西省', '樟树', 115.32, 28.03, 385)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '沈阳', 123.25, 41.48, 386)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '鞍山', 123, 41.07, 387)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '北票', 120.47, 41.48, 388)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '本溪', 123.46, 41.18, 389)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '朝阳', 120.27, 41.34, 390)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '大连', 121.36, 38.55, 391)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '丹东', 124.22, 40.08, 392)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '大石桥', 122.31, 40.37, 393)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '东港', 124.08, 39.53, 394)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '凤城', 124.02, 40.28, 395)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '抚顺', 123.54, 41.51, 396)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '阜新', 121.39, 42.01, 397)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '盖州', 122.21, 40.24, 398)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '海城', 122.43, 40.51, 399)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '葫芦岛', 120.51, 40.45, 400)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '锦州', 121.09, 41.07, 401)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '开原', 124.02, 42.32, 402)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '辽阳', 123.12, 41.16, 403)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '凌海', 121.21, 41.1, 404)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '凌源', 119.22, 41.14, 405)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '盘锦', 122.03, 41.07, 406)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '普兰店', 121.58, 39.23, 407)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '铁法', 123.32, 42.28, 408)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '铁岭', 123.51, 42.18, 409)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '瓦房店', 122, 39.37, 410)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '兴城', 120.41, 40.37, 411)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '新民', 122.49, 41.59, 412)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '营口', 122.13, 40.39, 413)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('辽宁省', '庄河', 122.58, 39.41, 414)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '呼和浩特', 111.41, 40.48, 415)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '包头', 109.49, 40.39, 416)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '赤峰', 118.58, 42.17, 417)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '东胜', 109.59, 39.48, 418)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '二连浩特', 111.58, 43.38, 419)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '额尔古纳', 120.11, 50.13, 420)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '丰镇', 113.09, 40.27, 421)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '根河', 121.29, 50.48, 422)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '海拉尔', 119.39, 49.12, 423)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '霍林郭勒', 119.38, 45.32, 424)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '集宁', 113.06, 41.02, 425)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '临河', 107.22, 40.46, 426)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '满洲里', 117.23, 49.35, 427)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '通辽', 122.16, 43.37, 428)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '乌兰浩特', 122.03, 46.03, 429)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '乌海', 106.48, 39.4, 430)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '锡林浩特', 116.03, 43.57, 431)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '牙克石', 120.4, 49.17, 432)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('内自治区', '扎兰屯', 122.47, 48, 433)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('宁夏自治区', '银川', 106.16, 38.27, 434)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('宁夏自治区', '青铜峡', 105.59, 37.56, 435)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('宁夏自治区', '石嘴山', 106.22, 39.02, 436)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('宁夏自治区', '吴忠', 106.11, 37.59, 437)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('青海省', '西宁', 101.48, 36.38, 438)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('青海省', '德令哈', 97.23, 37.22, 439)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('青海省', '格尔木', 94.55, 36.26, 440)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '济南', 117, 36.4, 441)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '安丘', 119.12, 36.25, 442)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '滨州', 118.02, 37.22, 443)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '昌邑', 119.24, 39.52, 444)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '德州', 116.17, 37.26, 445)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '东营', 118.3, 37.27, 446)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '肥城', 116.46, 36.14, 447)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '高密', 119.44, 36.22, 448)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '菏泽', 115.26, 35.14, 449)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '胶南', 119.58, 35.53, 450)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '胶州', 120, 36.17, 451)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '即墨', 120.28, 36.22, 452)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '济宁', 116.33, 35.23, 453)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '莱芜', 117.4, 36.12, 454)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '莱西', 120.31, 36.52, 455)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '莱阳', 120.42, 36.58, 456)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '莱州', 119.57, 37.1, 457)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '乐陵', 117.12, 37.44, 458)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '聊城', 115.57, 36.26, 459)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '临清', 115.42, 36.51, 460)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '临沂', 118.2, 35.03, 461)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '龙口', 120.21, 37.39, 462)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '蓬莱', 120.45, 37.48, 463)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '平度', 119.58, 36.47, 464)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '青岛', 120.18, 36.03, 465)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '青州', 118.28, 36.42, 466)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '曲阜', 116.58, 35.36, 467)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '日照', 119.32, 35.23, 468)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '荣成', 122.25, 37.1, 469)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '乳山', 121.31, 36.54, 470)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '寿光', 118.44, 36.53, 471)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '泰安', 117.08, 36.11, 472)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '滕州', 117.09, 35.06, 473)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '潍坊', 119.06, 36.43, 474)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '威海', 122.07, 37.31, 475)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '文登', 122.03, 37.12, 476)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '新泰', 117.45, 35.54, 477)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '烟台', 121.24, 37.32, 478)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '兖州', 116.49, 35.32, 479)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '禹城', 116.39, 36.56, 480)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '枣庄', 117.33, 34.52, 481)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '章丘', 117.32, 36.43, 482)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '招远', 120.23, 37.21, 483)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '诸城', 119.24, 35.59, 484)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '淄博', 118.03, 36.48, 485)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山东省', '邹城', 116.58, 35.24, 486)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '太原', 112.33, 37.54, 487)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '长治', 113.06, 36.11, 488)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '大同', 113.17, 40.06, 489)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '高平', 112.55, 35.48, 490)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '古交', 112.09, 37.54, 491)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '河津', 110.41, 35.35, 492)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '侯马', 111.21, 35.37, 493)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '霍州', 111.42, 36.34, 494)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '介休', 111.55, 37.02, 495)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '晋城', 112.51, 35.3, 496)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '临汾', 111.31, 36.05, 497)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '潞城', 113.14, 36.21, 498)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '朔州', 112.26, 39.19, 499)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '孝义', 111.48, 37.08, 500)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '忻州', 112.43, 38.24, 501)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '阳泉', 113.34, 37.51, 502)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '永济', 110.27, 34.52, 503)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '原平', 112.42, 38.43, 504)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '榆次', 112.43, 37.41, 505)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('山西省', '运城', 110.59, 35.02, 506)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '西安', 108.57, 34.17, 507)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '安康', 109.01, 32.41, 508)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '宝鸡', 107.09, 34.22, 509)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '韩城', 110.27, 35.28, 510)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '汉中', 107.01, 33.04, 511)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '华阴', 110.05, 34.34, 512)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '商州', 109.57, 33.52, 513)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '铜川', 109.07, 35.06, 514)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '渭南', 109.3, 34.3, 515)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '咸阳', 108.43, 34.2, 516)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '兴平', 108.29, 34.18, 517)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '延安', 109.28, 36.35, 518)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('陕西省', '榆林', 109.47, 38.18, 519)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('上海', '上海市', 121.29, 31.14, 520)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '成都', 104.04, 30.4, 521)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '巴中', 106.43, 31.51, 522)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '崇州', 103.4, 30.39, 523)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '达川', 107.29, 31.14, 524)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '德阳', 104.22, 31.09, 525)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '都江堰', 103.37, 31.01, 526)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '峨眉山', 103.29, 29.36, 527)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '涪陵', 107.22, 29.42, 528)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '广汉', 104.15, 30.58, 529)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '广元', 105.51, 32.28, 530)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '华蓥', 106.44, 30.26, 531)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '简阳', 104.32, 30.24, 532)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '江油', 104.42, 31.48, 533)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '阆中', 105.58, 31.36, 534)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '乐山', 103.44, 29.36, 535)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '泸州', 105.24, 28.54, 536)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '绵阳', 104.42, 31.3, 537)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '南充', 106.04, 30.49, 538)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '内江', 105.02, 29.36, 539)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '攀枝花', 101.43, 26.34, 540)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '彭州', 103.57, 30.59, 541)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '邛崃', 103.28, 30.26, 542)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '遂宁', 105.33, 30.31, 543)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '万县', 108.21, 30.5, 544)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '万源', 108.03, 32.03, 545)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '西昌', 102.16, 27.54, 546)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '雅安', 102.59, 29.59, 547)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '宜宾', 104.34, 28.47, 548)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '自贡', 104.46, 29.23, 549)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('四川省', '资阳', 104.38, 30.09, 550)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('台湾省', '台北市', 121.3, 25.03, 551)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('天津', '天津市', 117.12, 39.02, 552)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('西藏自治区', '拉萨', 91.08, 29.39, 553)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('西藏自治区', '日喀则', 88.51, 29.16, 554)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('香港', '香港市', 115.12, 21.23, 555)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '乌鲁木齐', 87.36, 43.45, 556)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '阿克苏', 80.19, 41.09, 557)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '阿勒泰', 88.12, 47.5, 558)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '阿图什', 76.08, 39.42, 559)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '博乐', 82.08, 44.57, 560)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '昌吉', 87.18, 44.02, 561)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '阜康', 87.58, 44.09, 562)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '哈密', 93.28, 42.5, 563)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '和田', 79.55, 37.09, 564)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '克拉玛依', 84.51, 45.36, 565)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '喀什', 75.59, 39.3, 566)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '库尔勒', 86.07, 41.46, 567)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '奎屯', 84.56, 44.27, 568)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '石河子', 86, 44.18, 569)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '塔城', 82.59, 46.46, 570)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '吐鲁番', 89.11, 42.54, 571)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('新疆自治区', '伊宁', 81.2, 43.55, 572)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '昆明', 102.42, 25.04, 573)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '保山', 99.1, 25.08, 574)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '楚雄', 101.32, 25.01, 575)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '大理', 100.13, 25.34, 576)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '东川', 103.12, 26.06, 577)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '个旧', 103.09, 23.21, 578)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '景洪', 100.48, 22.01, 579)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '开远', 103.13, 23.43, 580)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '曲靖', 103.48, 25.3, 581)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '瑞丽', 97.5, 24, 582)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '思茅', 100.58, 22.48, 583)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '畹町', 98.04, 24.06, 584)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '宣威', 104.06, 26.13, 585)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '玉溪', 102.32, 24.22, 586)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('云南省', '昭通', 103.42, 27.2, 587)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '杭州', 120.1, 30.16, 588)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '慈溪', 121.15, 30.11, 589)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '东阳', 120.14, 29.16, 590)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '奉化', 121.24, 29.39, 591)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '富阳', 119.57, 30.03, 592)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '海宁', 120.42, 30.32, 593)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '湖州', 120.06, 30.52, 594)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '建德', 119.16, 29.29, 595)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '江山', 118.37, 28.45, 596)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '嘉兴', 120.45, 30.46, 597)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '金华', 119.39, 29.07, 598)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '兰溪', 119.28, 29.12, 599)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '临海', 121.08, 28.51, 600)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '丽水', 119.54, 28.27, 601)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '龙泉', 119.08, 28.04, 602)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '宁波', 121.33, 29.52, 603)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '平湖', 121.01, 30.42, 604)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '衢州', 118.52, 28.58, 605)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '瑞安', 120.38, 27.48, 606)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '上虞', 120.52, 30.01, 607)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '绍兴', 120.34, 30, 608)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '台州', 121.27, 28.41, 609)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '桐乡', 120.32, 30.38, 610)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '温岭', 121.21, 28.22, 611)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '温州', 120.39, 28.01, 612)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '萧山', 120.16, 30.09, 613)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '义乌', 120.04, 29.18, 614)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '乐清', 120.58, 28.08, 615)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '余杭', 120.18, 30.26, 616)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '余姚', 121.1, 30.02, 617)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '永康', 120.01, 29.54, 618)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '舟山', 122.06, 30.01, 619)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('浙江省', '诸暨', 120.14, 29.43, 620)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('重庆市', '重庆市', 106.33, 29.35, 621)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('重庆市', '合川市', 106.15, 30.02, 622)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('重庆市', '江津市', 106.16, 29.18, 623)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('重庆市', '南川市', 107.05, 29.1, 624)",
                    "insert into code_citygps(province, city, jd, wd, orderno) values('重庆市', '永川市', 105.53, 29.23, 625)"
            };
            //最后统一执行所有语句
            List<String> listSQL = new ArrayList<String>();
            // Parallel argument list for execSQLs, with one entry per statement.
            List<List<?>> allparams = new ArrayList<List<?>>();
            // One empty list is shared by all entries, since none of these inserts has
            // placeholders and execSQLs only copies each list into an array.
            List<?> p = Arrays.asList();
            for(String s : sqls){
                listSQL.add(s);
                allparams.add(p);
            }
            // All seed rows are inserted in one transaction. If any insert fails, none remain, the
            // count stays 0, and the next getCityGPS call tries to seed again.
            execSQLs(listSQL, allparams);
        }

    }


    /**
     * Builds a CityGPS from a row, parsing jd and wd with a 0 fallback and then converting them
     * from the stored degree.minute form to decimal degrees.
     */
    private FengCCDataModel.CityGPS convertMap2CityGPS(Map<String, String> row) {
        FengCCDataModel.CityGPS re = new FengCCDataModel.CityGPS();
        re.province = row.get("province");
        re.city = row.get("city");
        re.jd = Utils.parseDouble(row.get("jd"), 0d);
        re.wd = Utils.parseDouble(row.get("wd"), 0d);
        // 表中存的是度.分（104.04 即 104°04′），换算成度
        re.jd = (int) re.jd + (re.jd - (int) re.jd) / 0.6;
        // Same conversion for latitude. For 120.30: 120 + 0.30 / 0.6 = 120.5.
        re.wd = (int) re.wd + (re.wd - (int) re.wd) / 0.6;

        return re;
    }

    /**
     * 取指定省份的城市数据，province为空时取省份数据
     */
    public List<FengCCDataModel.CityGPS> getCityGPS(String province) {
        // Ensures the table is seeded before reading, so the first call on a fresh database may
        // insert all the city rows first.
        initCityGPS();

        List<FengCCDataModel.CityGPS> re = new ArrayList<FengCCDataModel.CityGPS>();

        // In this branch the city column returns "province－city", joined with a full-width dash,
        // instead of the bare city name, so callers receive the combined label.
        String sql = "select a.province,  (a.province || '－' || a.city) city, a.jd, a.wd from code_citygps a where a.province=? order by a.orderno ";

        //如果省份为空，取省份列表
        if(province.length() == 0) {
            sql = "select distinct a.province, a.province city, 0 jd, 0 wd from code_citygps a where a.province<>?order by orderno ";
        }

        ArrayList<String> params = new ArrayList<String>();
        // Bound in both branches. In the province-list query the empty string is compared with <>,
        // which every non-empty province passes.
        params.add(province);

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(convertMap2CityGPS(map));
        }

        return re;
    }

    /*
     * 店铺操作
     */

    private FengCCDataModel.Shop convertMap2Shop(Map<String, String> row) {
        // Maps an fcc_staff_shop row to a Shop. staff_id is the shop's key. Coordinates, point,
        // counts and attention number are parsed as doubles with a 0 fallback.
        FengCCDataModel.Shop re = new FengCCDataModel.Shop();

        re.staff_id = row.get("staff_id");
        re.shop_name = row.get("shop_name");
        re.shop_logo = row.get("shop_logo");
        re.shop_pic = row.get("shop_pic");
        re.telephone = row.get("telephone");
        re.addr = row.get("addr");
        re.email = row.get("email");

        re.map_url = row.get("map_url");
        re.jd = Utils.parseDouble(row.get("jd"), 0d);
        re.wd = Utils.parseDouble(row.get("wd"), 0d);

        re.shop_point = Utils.parseDouble(row.get("shop_point"), 0d);
        re.good_comment_num = Utils.parseDouble(row.get("good_comment_num"), 0d);
        re.order_num = Utils.parseDouble(row.get("order_num"), 0d);
        re.atten_num = Utils.parseDouble(row.get("atten_num"), 0d);

        return re;
    }

    /**
     * 取指定ID的店铺
     */
    public FengCCDataModel.Shop getShopByID(String shop_id) {
        // Returns null when no shop row has this id. If several rows match, the loop keeps the
        // last one converted.
        FengCCDataModel.Shop re = null;

        String sql = "select a.staff_id, a.shop_name, a.shop_logo, a.shop_pic, a.telephone, a.addr, a.email, a.map_url, a.shop_point, a.good_comment_num, a.order_num, a.atten_num, a.jd, a.wd from fcc_staff_shop a where staff_id=? ";

        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re = convertMap2Shop(map);
        }

        return re;
    }
    /**
     * 取商品表中不存在的优惠明细中的商品
     */
    public List<String> getNotExistsGoodsIDListFromGoodsSpec() {
        // Lists the distinct goods ids that promotion rows in fcc_goods_spec refer to but
        // fcc_goods does not contain. The list is empty when every promotion's goods row is
        // present.
        List<String> re = new ArrayList<String>();

        String sql = "select distinct a.goods_id from fcc_goods_spec a where not exists(select 1 from fcc_goods b where b.goods_id=a.goods_id) ";

        ArrayList<String> params = new ArrayList<String>();

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(map.get("goods_id"));
        }

        return re;
    }
    /**
     * 取商品表中不存在的订单明细中的商品
     */
    public List<String> getNotExistsGoodsIDListFromOrder() {
        // Lists the distinct goods ids used in order detail lines that have no fcc_goods row. The
        // list is empty when all goods referenced by details are present.
        List<String> re = new ArrayList<String>();

        String sql = "select distinct a.goods_id from fcc_order_detail a where not exists(select 1 from fcc_goods b where b.goods_id=a.goods_id) ";

        ArrayList<String> params = new ArrayList<String>();

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(map.get("goods_id"));
        }

        return re;
    }

    /**
     * 取商品表中不存在的优惠明细中的商品
     */
    public List<String> getNotExistsGoodsIDListGoodsSpec() {
        // Runs the same query as getNotExistsGoodsIDListFromGoodsSpec: distinct promotion goods
        // ids with no fcc_goods row.
        List<String> re = new ArrayList<String>();

        String sql = "select distinct a.goods_id from fcc_goods_spec a where not exists(select 1 from fcc_goods b where b.goods_id=a.goods_id) ";

        ArrayList<String> params = new ArrayList<String>();

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(map.get("goods_id"));
        }

        return re;
    }

    /**
     * 取商品表中用到但店铺表中不存在的店铺
     */
    public List<String> getNotExistsShopIDListFromGoods() {
        // Lists the distinct shop ids used by goods rows that have no matching fcc_staff_shop row,
        // joining goods.shop_id to the shop's staff_id.
        List<String> re = new ArrayList<String>();

        String sql = "select distinct a.shop_id from fcc_goods a where not exists(select 1 from fcc_staff_shop b where b.staff_id=a.shop_id) ";

        ArrayList<String> params = new ArrayList<String>();

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(map.get("shop_id"));
        }

        return re;
    }

    /**
     * 取店铺列表(最多100条)，按查询条件判断
     */
    public List<FengCCDataModel.Shop> getShopList100(double jd, double wd, int selDistince, int selPoint, String qryShopName) {
        // Builds a shop search from three optional parts: name, distance box and sort order.
        // Placeholders are appended together with their arguments, so the argument order always
        // matches the SQL.
        List<FengCCDataModel.Shop> re = new ArrayList<FengCCDataModel.Shop>();

        String sql = "select a.staff_id, a.shop_name, a.shop_logo, a.shop_pic, a.telephone, a.addr, a.email, a.map_url, a.shop_point, a.good_comment_num, a.order_num, a.atten_num, a.jd, a.wd from fcc_staff_shop a where 1=1 ";
        ArrayList<String> params = new ArrayList<String>();

        //按查询条件判断
        //name
        if(qryShopName != null && qryShopName.length() > 0) {
            // The text is bound as a parameter and wrapped in % wildcards in SQL, giving a
            // substring match. Any % or _ inside the text still acts as a LIKE wildcard.
            sql += " and a.shop_name like ('%' || ? || '%') ";
            params.add(qryShopName);
        }
        //距离
        if(jd != 0 && wd != 0 && selDistince != 0) {
            sql += " and a.jd between ? and ? ";
            sql += " and a.wd between ? and ? ";
            // The half-width of the box is selDistince × 1.5 / 100 degrees. For selDistince 10 and
            // jd 117.17 that is 0.15, so jd must fall between 117.02 and 117.32; latitude gets the
            // same ±0.15.
            params.add(String.valueOf(jd - selDistince * 1.5 / 100));
            params.add(String.valueOf(jd + selDistince * 1.5 / 100));

            params.add(String.valueOf(wd - selDistince * 1.5 / 100));
            params.add(String.valueOf(wd + selDistince * 1.5 / 100));
        }
        //点评或销量
        if(selPoint == 1) {
            sql += " order by a.shop_point desc, a.order_num desc ";
        } else if(selPoint == 2) {
            sql += " order by a.order_num desc, a.shop_point desc ";
        }
        //最多取100条
        sql += " limit 0, 100";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(convertMap2Shop(map));
        }

        return re;
    }

    /**
     * 保存店铺列表
     */
    public int saveShopList(List<FengCCDataModel.Shop> list) {
        // Replaces each given shop by its staff_id: delete, then insert, two statements per shop
        // in one transaction. An empty list sends no statements, and the return value is always 0.
        int re = 0;

        String sql1 = "delete from fcc_staff_shop where staff_id=?";
        String sql2 = "insert into fcc_staff_shop (staff_id, shop_name, shop_logo, shop_pic, telephone, addr, email, map_url, jd, wd, shop_point, good_comment_num, order_num, atten_num) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        List<String> listSQL = new ArrayList<String>();
        List<List<?>> allparams = new ArrayList<List<?>>();
        for(FengCCDataModel.Shop item : list) {
            listSQL.add(sql1);
            // Arrays.asList with one value gives a single-element list matching the delete's one
            // placeholder.
            allparams.add(Arrays.asList(item.staff_id));

            listSQL.add(sql2);
            allparams.add(Arrays.asList(item.staff_id, item.shop_name, item.shop_logo, item.shop_pic,
                    item.telephone, item.addr, item.email, item.map_url, item.jd, item.wd,
                    item.shop_point, item.good_comment_num, item.order_num, item.atten_num));
        }

        this.execSQLs(listSQL, allparams);

        return re;
    }

    /*
     * 商品列表 操作
     */
    private FengCCDataModel.GoodsType convertMap2GoodsType(Map<String, String> row) {
        // Maps a goods-type row, taking id and dmmc as stored.
        FengCCDataModel.GoodsType re = new FengCCDataModel.GoodsType();

        re.id = row.get("id");
        re.dmmc = row.get("dmmc");

        return re;
    }

    /**
     * 取指定店铺中有上架的分类
     */
    public List<FengCCDataModel.GoodsType> getGoodsTypeByShopID(String shop_id) {
        // Returns the types used by at least one goods item of this shop whose is_up is '1'.
        // distinct removes repeats when several goods share a type, and the result is sorted by
        // type id.
        List<FengCCDataModel.GoodsType> re = new ArrayList<FengCCDataModel.GoodsType>();

        String sql = "select distinct a.id, a.dmmc from fcc_goods b, fcc_goods_type a where b.goods_type=a.id " +
                "  and b.is_up='1' and b.shop_id=? ";

        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);

        sql += " order by a.id ";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(convertMap2GoodsType(map));
        }

        return re;
    }

    /**
     * Maps an fcc_goods row to Goods. Price and point fall back to 0.0, order_num and time_stamp
     * to 0; is_up is not selected here, so it is not set from the row.
     */
    private FengCCDataModel.Goods convertMap2Goods(Map<String, String> row) {
        FengCCDataModel.Goods re = new FengCCDataModel.Goods();

        re.goods_id = row.get("goods_id");
        re.shop_id = row.get("shop_id");
        re.goods_name = row.get("goods_name");
        re.unit_price = Utils.parseDouble(row.get("unit_price"), 0d);
        re.pic = row.get("pic");
        re.goods_type = row.get("goods_type");
        re.point = Utils.parseDouble(row.get("point"), 0d);
        re.order_num = Utils.parseLong(row.get("order_num"), 0L);
        re.time_stamp = Utils.parseLong(row.get("time_stamp"), 0L);

        return re;
    }

    /**
     * Maps one per-car-model price row belonging to a goods item.
     */
    private FengCCDataModel.GoodsCXJ convertMap2GoodsCXJ(Map<String, String> row) {
        FengCCDataModel.GoodsCXJ re = new FengCCDataModel.GoodsCXJ();

        re.goods_id = row.get("goods_id");
        re.car_model = row.get("car_model");
        re.unit_price = Utils.parseDouble(row.get("unit_price"), 0d);

        return re;
    }

    /**
     * 按条件(1个分类)取商品列表
     */
    public List<FengCCDataModel.Goods> getGoods(String shop_id, String GoodsTypeID) {
        // Lists one shop's goods of one type that have is_up '1', sorted by name, and fills each
        // item's car-model prices.
        List<FengCCDataModel.Goods> re = new ArrayList<FengCCDataModel.Goods>();

        String sql = "select a.goods_id, a.shop_id, a.goods_name, a.unit_price, a.pic, a.goods_type, a.point, a.order_num, a.time_stamp from fcc_goods a where a.shop_id=? and a.goods_type=? and a.is_up='1'";
        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);
        params.add(GoodsTypeID);

        sql += " order by a.goods_name ";

        // Run once per goods row returned, so a list of N goods costs N+1 queries; prices come
        // sorted by car_model.
        String sql2 = "select a.goods_id, a.car_model, a.unit_price from fcc_goods_cxj a where a.goods_id=? order by a.car_model";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            FengCCDataModel.Goods g = convertMap2Goods(map);

            //先取商品主表，再取cxj
            List<Map<String, String>> list2 = this.rawQuery(sql2, new String[]{g.goods_id});
            for(Map<String, String> map2 : list2) {
                g.cxjs.add(convertMap2GoodsCXJ(map2));
            }

            //添加
            re.add(g);
        }

        return re;
    }

    /**
     * 按条件(搜索框商品名)取商品列表
     */
    public List<FengCCDataModel.Goods> searchGoods(String shop_id, String qryGoodsName) {
        // Like getGoods but filters by a name substring instead of a type. qryGoodsName is always
        // bound, so an empty string matches every listed goods item of the shop.
        List<FengCCDataModel.Goods> re = new ArrayList<FengCCDataModel.Goods>();

        String sql = "select a.goods_id, a.shop_id, a.goods_name, a.unit_price, a.pic, a.goods_type, a.point, a.order_num, a.time_stamp from fcc_goods a where a.shop_id=? and a.is_up='1' and a.goods_name like ('%' || ? || '%') ";
        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);
        params.add(qryGoodsName);

        sql += " order by a.goods_name ";

        String sql2 = "select a.goods_id, a.car_model, a.unit_price from fcc_goods_cxj a where a.goods_id=? order by a.car_model";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            FengCCDataModel.Goods g = convertMap2Goods(map);

            //先取商品主表，再取cxj
            List<Map<String, String>> list2 = this.rawQuery(sql2, new String[]{g.goods_id});
            for(Map<String, String> map2 : list2) {
                g.cxjs.add(convertMap2GoodsCXJ(map2));
            }

            //添加
            re.add(g);
        }

        return re;
    }

    /**
     * 取指定ID的商品
     */
    public FengCCDataModel.Goods getGoodsByGoodsID(String goods_id) {
        // Looks up one goods item by id without an is_up filter, so goods that are not listed are
        // returned too. The result is null when the id is not stored, and otherwise has its
        // car-model prices attached.
        FengCCDataModel.Goods re = null;

        String sql = "select a.goods_id, a.shop_id, a.goods_name, a.unit_price, a.pic, a.goods_type, a.point, a.order_num, a.time_stamp from fcc_goods a where a.goods_id=? ";
        ArrayList<String> params = new ArrayList<String>();
        params.add(goods_id);

        String sql2 = "select a.goods_id, a.car_model, a.unit_price from fcc_goods_cxj a where a.goods_id=? order by a.car_model";

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re = convertMap2Goods(map);
        }
        //未取到
        if(re == null) {
            // Returns early so the price query is not run for an id that is not stored.
            return re;
        }

        //取商品主表，再取cxj
        List<Map<String, String>> list2 = this.rawQuery(sql2, new String[]{re.goods_id});
        for(Map<String, String> map2 : list2) {
            re.cxjs.add(convertMap2GoodsCXJ(map2));
        }

        return re;
    }

    /**
     * 取指定店铺的商品表中最大时间戳
     */
    public long getGoodsMaxTimeStamp(String shop_id) {
        // Returns the highest time_stamp among the shop's goods. With no goods, max() yields NULL,
        // which reaches parseLong as a null string, and 0 is the fallback passed in.
        long re = 0L;

        String sql = "select max(a.time_stamp) time_stamp from fcc_goods a where a.shop_id=? ";
        ArrayList<String> params = new ArrayList<String>();
        params.add(shop_id);
        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        Iterator<Map<String, String>> iterator = list.iterator();
        if(iterator.hasNext()) {
            re = Utils.parseLong(iterator.next().get("time_stamp"), 0L);
        }

        return re;
    }

    /**
     * 取商品表中指定分类的最大时间戳
     */
    public long getGoodsMaxTimeStampByGoodsType(String GoodsType) {
        // Same as getGoodsMaxTimeStamp, but across all shops for one goods type.
        long re = 0L;

        String sql = "select max(a.time_stamp) time_stamp from fcc_goods a where a.goods_type=? ";
        ArrayList<String> params = new ArrayList<String>();
        params.add(GoodsType);
        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        Iterator<Map<String, String>> iterator = list.iterator();
        if(iterator.hasNext()) {
            re = Utils.parseLong(iterator.next().get("time_stamp"), 0L);
        }

        return re;
    }

    /**
     * 保存商品
     */
    public int saveGoodsList(List<FengCCDataModel.Goods> list) {
        // Replaces each goods row and all of its car-model prices in one transaction. Per item the
        // batch is: delete goods, insert goods, delete its prices, then one insert per price. The
        // return value is always 0.
        int re = 0;

        String sql1 = "delete from fcc_goods where goods_id=?";
        String sql2 = "insert into fcc_goods (goods_id, shop_id, goods_name, unit_price, pic, goods_type, point, order_num,is_up, time_stamp) values(?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
        // Deleting prices by the parent goods_id removes stale car-model rows even when the new
        // item has no prices at all.
        String sql3 = "delete from fcc_goods_cxj where goods_id=?";
        String sql4 = "insert into fcc_goods_cxj (goods_id, car_model, unit_price) values(?, ?, ?)";

        List<String> listSQL = new ArrayList<String>();
        List<List<?>> allparams = new ArrayList<List<?>>();
        for(FengCCDataModel.Goods item : list) {
            listSQL.add(sql1);
            allparams.add(Arrays.asList(item.goods_id));

            listSQL.add(sql2);
            allparams.add(Arrays.asList(item.goods_id, item.shop_id, item.goods_name, item.unit_price, item.pic, item.goods_type, item.point, item.order_num,item.is_up, item.time_stamp));

            listSQL.add(sql3);
            allparams.add(Arrays.asList(item.goods_id));

            // Each price row is inserted with its own cxj.goods_id, so a price whose goods_id
            // differs from the parent is stored under that other id and is not removed by the
            // delete above.
            for(FengCCDataModel.GoodsCXJ cxj : item.cxjs) {
                listSQL.add(sql4);
                allparams.add(Arrays.asList(cxj.goods_id, cxj.car_model, cxj.unit_price));
            }
        }

        this.execSQLs(listSQL, allparams);

        return re;
    }

    /**
     * 取是否有新的分类在商品中用到，但还未下载
     */
    public boolean hasNewGoodsType() {
        // True when some goods row has a non-empty goods_type that has no row in fcc_goods_type.
        // Empty and null types are excluded, so untyped goods never count.
        boolean re = false;

        String sql = "select count(*) c from fcc_goods a where a.goods_type<>''  " +
                " and a.goods_type is not null  " +
                " and not exists (select 1 from fcc_goods_type b where b.id=a.goods_type) ";
        ArrayList<String> params = new ArrayList<String>();
        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re = Utils.parseLong(map.get("c"), 0L) > 0;
            break;
        }

        return re;
    }

    /**
     * 保存商品分类
     */
    public int saveGoodsTypeList(List<FengCCDataModel.GoodsType> list) {
        // Replaces each goods type by id, delete then insert, in one transaction. An empty list
        // sends nothing.
        int re = 0;

        String sql1 = "delete from fcc_goods_type where id=?";
        String sql2 = "insert into fcc_goods_type (id, dmmc) values(?, ?)";

        List<String> listSQL = new ArrayList<String>();
        List<List<?>> allparams = new ArrayList<List<?>>();
        for(FengCCDataModel.GoodsType item : list) {
            listSQL.add(sql1);
            allparams.add(Arrays.asList(item.id));

            listSQL.add(sql2);
            allparams.add(Arrays.asList(item.id, item.dmmc));
        }

        this.execSQLs(listSQL, allparams);

        return re;
    }

    /*
     * 周边优惠 操作
     */
    private FengCCDataModel.GoodsSpec convertMap2GoodsSpec(Map<String, String> row) {
        // Maps a promotion row. The two prices fall back to 0.0, num and consume_num to 0, and
        // spec_date is parsed with DateUtil.toDate.
        FengCCDataModel.GoodsSpec re = new FengCCDataModel.GoodsSpec();
        re.spec_id = row.get("spec_id");
        re.goods_id = row.get("goods_id");
        re.unit_price_orgin = Utils.parseDouble(row.get("unit_price_orgin"), 0d);
        re.unit_price_spec = Utils.parseDouble(row.get("unit_price_spec"), 0d);

        re.num = Utils.parseLong(row.get("num"), 0L);
        re.consume_num = Utils.parseLong(row.get("consume_num"), 0L);
        re.spec_date = DateUtil.toDate(row.get("spec_date"));

        return re;
    }

    /**
     * Maps one per-car-model promotion price row, keyed by spec_id.
     */
    private FengCCDataModel.GoodsSpecCXJ convertMap2GoodsSpecCXJ(Map<String, String> row) {
        FengCCDataModel.GoodsSpecCXJ re = new FengCCDataModel.GoodsSpecCXJ();

        re.spec_id = row.get("spec_id");
        re.car_model = row.get("car_model");
        re.unit_price_orgin = Utils.parseDouble(row.get("unit_price_orgin"), 0d);
        re.unit_price_spec = Utils.parseDouble(row.get("unit_price_spec"), 0d);

        return re;
    }

    /**
     * 按查询条件取周边优惠列表
     */
    public List<FengCCDataModel.GoodsSpec> getSpecList(int selPoint, double jd, double wd, int selDistince) {
        // Lists promotions whose goods and shop are both cached: the inner join over spec, goods
        // and shop drops any promotion missing either. Each result then gets its goods, shop and
        // car-model prices attached by further queries.
        List<FengCCDataModel.GoodsSpec> re = new ArrayList<FengCCDataModel.GoodsSpec>();

        // 商品规格主表
        String sql = "select a.spec_id, a.goods_id, a.unit_price_orgin, a.unit_price_spec, a.num, a.consume_num, a.spec_date from fcc_goods_spec a," +
                " fcc_goods b ,fcc_staff_shop  c where a.goods_id=b.goods_id and c.staff_id =b.shop_id ";
        ArrayList<String> params = new ArrayList<String>();

        //按查询条件判断
        //距离
        if(jd != 0 && wd != 0 && selDistince != 0) {
            sql += " and c.jd between ? and ? ";
            sql += " and c.wd between ? and ? ";
            params.add(String.valueOf(jd - selDistince / 100.0));
            params.add(String.valueOf(jd + selDistince / 100.0));

            params.add(String.valueOf(wd - selDistince / 100.0));
            params.add(String.valueOf(wd + selDistince / 100.0));
        }

        //点评，销量，或价格
        if(selPoint == 1) {
            sql += " order by b.point desc, a.unit_price_spec ";
        } else if(selPoint == 2) {
            sql += " order by b.order_num desc, a.unit_price_spec ";
        } else if(selPoint == 4) {
            sql += " order by a.unit_price_spec ";
        }

        List<Map<String, String>> list = this.rawQuery(sql, params.toArray(new String[0]));
        for(Map<String, String> map : list) {
            re.add(convertMap2GoodsSpec(map));
        }

        //车型价表
        String sql2 = "select a.spec_id, a.car_model, a.unit_price_orgin, a.unit_price_spec from fcc_goods_spec_cxj a where a.spec_id=? order by a.car_model";
        // For each promotion this runs three more lookups: goods, shop and prices. item.goods is
        // dereferenced for its shop_id, which assumes the goods row that matched the join is still
        // present when this second query runs.
        for(FengCCDataModel.GoodsSpec item : re) {
            //商品
            item.goods = this.getGoodsByGoodsID(item.goods_id);

            //店铺
            item.shop = this.getShopByID(item.goods.shop_id);

            //车型价
            List<Map<String, String>> list2 = this.rawQuery(sql2, new String[]{item.spec_id});
            for(Map<String, String> map2 : list2) {
                item.cxjs.add(convertMap2GoodsSpecCXJ(map2));
            }
        }

        return re;
    }



      /**
       * Saves one page of promotions and then their goods. When isfirstpage is true the whole
       * promotion table is emptied first, so the first page replaces everything and later pages
       * add to it. The return value is always 0.
       */
      public int saveSpecList(List<FengCCDataModel.GoodsSpec> listA,boolean isfirstpage){
       	int re=0;
       	//3  明细规格 	  
       	//3.1删除全部规格
 		String sql0="delete from fcc_goods_spec";
		//3.2 删除指定规格
       	String sql1="delete from fcc_goods_spec where spec_id=?";
		//3.3 插入规格
       	String sql2="insert into fcc_goods_spec (spec_id, goods_id, unit_price_orgin, unit_price_spec, num, consume_num, spec_date) values(?, ?, ?, ?, ?, ?, ?)";
	
			//4.1删除车辆限价子表
			String sql3="delete from fcc_goods_spec_cxj where spec_id=?";
			//4.2插入车辆限价明细表
			String sql4="insert into fcc_goods_spec_cxj (spec_id, car_model, unit_price_orgin, unit_price_spec) values(?, ?, ?, ?)";
		   
		   //2执行的SQL
		   List<String> listSQL=new ArrayList<String>();
		   List<List<?>> allparams=new ArrayList<List<?>>();
		   // The delete-all statement takes no arguments, so an empty argument list keeps the two
		   // lists aligned.
		   if (isfirstpage){ 
			   listSQL.add(sql0);
			   allparams.add(Arrays.asList());
		   }
		   //处理规格主表
		   for (FengCCDataModel.GoodsSpec item:listA){ 
			   // Each promotion is deleted by spec_id before insert, so a promotion that appears
			   // on two pages ends up stored once.
			   listSQL.add(sql1);
			   allparams.add(Arrays.asList(item.spec_id));

			   listSQL.add(sql2); 
			   // spec_date is stored as formatted text so convertMap2GoodsSpec can parse it back
			   // with DateUtil.toDate.
			   allparams.add(Arrays.asList(item.spec_id,item.goods_id,item.unit_price_orgin,item.unit_price_spec,item.num,item.consume_num,DateUtil.FormatDateTime(item.spec_date)));	

			   // All car-model prices for the promotion are removed before its new ones are
			   // inserted, so prices dropped from the promotion disappear.
			   listSQL.add(sql3);
			   allparams.add(Arrays.asList(item.spec_id));
			   //处理车辆限价子表 
			   for (FengCCDataModel.GoodsSpecCXJ item_cxj:item.cxjs){
				   listSQL.add(sql4); 
				   allparams.add(Arrays.asList(item_cxj.spec_id,item_cxj.car_model,item_cxj.unit_price_orgin,item_cxj.unit_price_spec));	
			   }
		   }
		   //执行 	 
		   execSQLs(listSQL, allparams);   

   	//5 更新商品列表
	//5.1存入商品List
	   List<FengCCDataModel.Goods> listgoods=new ArrayList<FengCCDataModel.Goods>();
	   // The goods are saved in a second, separate transaction after the promotion batch. Either
	   // batch can fail while the other commits. Every item.goods must be non-null, because
	   // saveGoodsList reads its fields.
	   for (FengCCDataModel.GoodsSpec item:listA){
		   listgoods.add(item.goods);
	   }
	   saveGoodsList(listgoods);
	   
		return re;
	}
	
	/**
	 * Builds an attention together with an embedded Shop from a row of the join in
	 * getCaruserAttenList. The shop fields come from the shop table, and the attention fields from
	 * the attention table.
	 */
	private FengCCDataModel.CarUserAtten convertMap2CarUserAtten(Map<String, String> row){
	   	   FengCCDataModel.CarUserAtten atten=new FengCCDataModel.CarUserAtten();
		   FengCCDataModel.Shop shop=new FengCCDataModel.Shop();
		   shop.shop_name=row.get("shop_name");
		   shop.shop_logo=row.get("shop_logo");
		   shop.shop_pic=row.get("shop_pic");
		   shop.telephone=row.get("telephone");
		   shop.addr=row.get("addr");
		   shop.email=row.get("email");
		   shop.map_url=row.get("map_url");
		   shop.jd=Utils.parseDouble(row.get("jd"), 0);
		   shop.wd=Utils.parseDouble(row.get("wd"), 0);
		   shop.shop_point=Utils.parseDouble(row.get("shop_point"), 0);
		   shop.good_comment_num=Utils.parseDouble(row.get("good_comment_num"), 0);
		   shop.order_num=Utils.parseDouble(row.get("order_num"), 0);
		   shop.atten_num=Utils.parseDouble(row.get("atten_num"), 0);
		   // The shop's staff_id is not selected; it is filled from atten_value, which the join
		   // requires to equal the shop's staff_id.
		   shop.staff_id=row.get("atten_value");
		   
		   atten.shop=shop;
		   atten.atten_type=row.get("atten_type");
		   atten.atten_value=row.get("atten_value");
		   atten.staff_id=row.get("staff_id");
		   
		   return atten;
	}

	//获取车主关注列表
	 public List<FengCCDataModel.CarUserAtten> getCaruserAttenList(){
		// Returns attentions of every staff_id, each with its cached shop. The inner join leaves
		// out any attention whose shop has no fcc_staff_shop row.
		List<FengCCDataModel.CarUserAtten> re=new ArrayList<FengCCDataModel.CarUserAtten>();
		ArrayList<String> params=new ArrayList<String>();
		//1fcc_staff_caruser_atten 基本信息
		String sql="select  a.shop_name, a.shop_logo, a.shop_pic, a.telephone, a.addr,a.email, a.map_url, a.shop_point, a.good_comment_num, a.order_num, a.atten_num, a.jd, a.wd, b.staff_id,b.atten_type,b.atten_value from fcc_staff_shop  as a,fcc_staff_caruser_atten as b where b.atten_value=a.staff_id";
		//获取列表
		List<Map<String, String>> list=this.rawQuery(sql, params.toArray(new String[0]));
		for (Map<String, String> map : list) {
			re.add(convertMap2CarUserAtten(map));
		}
		return re;
	}
	 //插入关注
		 public int insertCarUserAtten(String atten_type,String atten_value){
		   	   // Records an attention with staff_id set to the empty string. The matching row is
		   	   // deleted first, so repeating the call leaves one row. The return value is always
		   	   // 0.
		   	   int re=0;
			String sql1="delete from fcc_staff_caruser_atten where staff_id='' and atten_type=? and atten_value=?";			
			String sql2="insert into fcc_staff_caruser_atten (staff_id, atten_type, atten_value) values('', ?, ?)";
		
			//2执行的SQL
			List<String> listSQL=new ArrayList<String>();
			List<List<?>> allparams=new ArrayList<List<?>>();
			//处理关注
			listSQL.add(sql1); 
			allparams.add(Arrays.asList(atten_type,atten_value));	
			listSQL.add(sql2); 
			allparams.add(Arrays.asList(atten_type,atten_value));	
			//执行 	 
			execSQLs(listSQL, allparams);   	
			return re;
		}
	//取消关注 
	    public int delCarUserAtten(String atten_type,String atten_value)
	    {
	       	// Removes the matching attention for every staff_id, not just the empty one, because
	       	// the delete does not filter on staff_id.
	       	int re=0;
			String sql1="delete from fcc_staff_caruser_atten where atten_type=? and atten_value=?";			
			//2执行的SQL
			List<String> listSQL=new ArrayList<String>();
			List<List<?>> allparams=new ArrayList<List<?>>();
			//处理关注
			listSQL.add(sql1); 
			allparams.add(Arrays.asList(atten_type,atten_value));	
			//执行 	 
			execSQLs(listSQL, allparams);   	
			return re;
	    }

	
	
	
	  //保存关注的商铺（staff_id为空）
       public int saveActAttenShopList(List<FengCCDataModel.CarUserAtten> listA,String noatten_type){
       	// For each item, replaces the staff_id '' attention for that atten_value (any type) and
       	// the cached shop row, all in one transaction. noatten_type does not enter any statement.
       	int re=0;
       	//1删除并插入关注
		String sql1="delete from fcc_staff_caruser_atten where staff_id='' and atten_value=?";			
		String sql3="insert into fcc_staff_caruser_atten (staff_id, atten_type, atten_value) values('', ?, ?)";
	   
	   	//2删除并插入商铺
	   	String sql2="delete from fcc_staff_shop where staff_id=?";
		String sql4="insert into fcc_staff_shop (staff_id, shop_name, shop_logo, shop_pic, telephone, addr, email, map_url, jd, wd, shop_point, good_comment_num, order_num, atten_num) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		   //2执行的SQL
		   List<String> listSQL=new ArrayList<String>();
		   List<List<?>> allparams=new ArrayList<List<?>>();
		   //处理关注
		   for (FengCCDataModel.CarUserAtten item:listA){ 
			   // The delete matches on atten_value only, so an existing anonymous attention of a
			   // different type for the same shop is also replaced.
			   listSQL.add(sql1);
			   allparams.add(Arrays.asList(item.atten_value));
			   
			   listSQL.add(sql3); 
			   allparams.add(Arrays.asList(item.atten_type,item.atten_value));	
			   

			   // The shop is keyed by item.shop.staff_id, which must not be null for the delete
			   // and insert to target the intended row.
			   listSQL.add(sql2);
			   allparams.add(Arrays.asList(item.shop.staff_id));			   
			   //处理商铺 
				   listSQL.add(sql4); 
				   allparams.add(Arrays.asList(item.shop.staff_id,item.shop.shop_name,item.shop.shop_logo,item.shop.shop_pic,item.shop.telephone,
				   item.shop.addr,item.shop.email,item.shop.map_url,item.shop.jd,item.shop.wd,item.shop.shop_point,item.shop.good_comment_num,item.shop.order_num,item.shop.atten_num	));	
		   }
		   //执行 	 
		   execSQLs(listSQL, allparams);   

		return re;
	}

	  //按用户保存关注的商铺
       public int saveStaffAttenShopList(List<FengCCDataModel.CarUserAtten> listA,String staff_id){
       	// Makes the stored attentions of staff_id exactly the given list, and refreshes each
       	// listed shop's cached row, in one transaction. The return value is always 0.
       	int re=0;
       	//1删除该用户的关注
		String sql1="delete from fcc_staff_caruser_atten where staff_id=?";			
		
	   
	   	String sql2="delete from fcc_staff_shop where staff_id=?";
		String sql4="insert into fcc_staff_shop (staff_id, shop_name, shop_logo, shop_pic, telephone, addr, email, map_url, jd, wd, shop_point, good_comment_num, order_num, atten_num) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
		String sql3="insert into fcc_staff_caruser_atten (staff_id, atten_type, atten_value) values(?, ?, ?)";
		   //2执行的SQL
		   List<String> listSQL=new ArrayList<String>();
		   List<List<?>> allparams=new ArrayList<List<?>>();
		   // The first statement clears every attention of this user, so an empty list leaves the
		   // user with none.
		   listSQL.add(sql1); 
		   allparams.add(Arrays.asList(staff_id));	
		   //处理关注的商铺
		   for (FengCCDataModel.CarUserAtten item:listA){ 
			   listSQL.add(sql2);
			   allparams.add(Arrays.asList(item.shop.staff_id));			   
			   //插入关注及商铺 
				   listSQL.add(sql3); 
				   // Every attention is stored with type '3'. That literal is a Java char, so it
				   // is boxed as a Character in the argument list.
				   allparams.add(Arrays.asList(staff_id,'3',item.shop.staff_id));
				   listSQL.add(sql4); 
				   allparams.add(Arrays.asList(item.shop.staff_id,item.shop.shop_name,item.shop.shop_logo,item.shop.shop_pic,item.shop.telephone,
				   item.shop.addr,item.shop.email,item.shop.map_url,item.shop.jd,item.shop.wd,item.shop.shop_point,item.shop.good_comment_num,item.shop.order_num,item.shop.atten_num	));	
		   }
		   //执行 	 
		   execSQLs(listSQL, allparams);   

		return re;
	}
	
 //订单列表
	
	private FengCCDataModel.Order convertMap2Order(Map<String, String> row){
	   	  // Maps an fcc_order row. The three dates are parsed with DateUtil.toDate, costs fall
	   	  // back to 0.0 and time_stamp to 0; state is the code and state_d its label.
	   	  FengCCDataModel.Order theorder=new FengCCDataModel.Order();
	   	 
	   	  theorder.order_id=row.get("order_id");
	   	  theorder.staff_id=row.get("staff_id");
	   	  theorder.shop_id=row.get("shop_id");
	   	  theorder.create_date=DateUtil.toDate(row.get("create_date"));
	   	  theorder.preorder_date=DateUtil.toDate(row.get("preorder_date"));
	   	  theorder.consume_date=DateUtil.toDate(row.get("consume_date"));
	   	  theorder.order_cost=Utils.parseDouble(row.get("order_cost"), 0);
	   	  theorder.consume_cost=Utils.parseDouble(row.get("consume_cost"), 0);
	   	  theorder.state=row.get("state");
	   	  theorder.state_d=row.get("state_d");
	   	  theorder.time_stamp=Utils.parseLong(row.get("time_stamp"), 0);
	   	  theorder.pay_acc_type=row.get("pay_acc_type");
		  return theorder;
	}

	private FengCCDataModel.OrderDetail convertMap2OrderDetail(Map<String, String> row){
	   	 // Maps an fcc_order_detail row. Prices, num and cost fall back to 0.0, and num is parsed
	   	 // as a double.
	   	 FengCCDataModel.OrderDetail theorderdetail=new FengCCDataModel.OrderDetail();
	   	  theorderdetail.order_detail_id=row.get("order_detail_id");
	   	  theorderdetail.order_id=row.get("order_id");
	   	  theorderdetail.goods_id=row.get("goods_id");
	   	  theorderdetail.spec_goods_id=row.get("spec_goods_id");
	   	  theorderdetail.car_model=row.get("car_model");
	   	  theorderdetail.unit_price_orgin=Utils.parseDouble(row.get("unit_price_orgin"), 0);
	   	  theorderdetail.unit_price_real=Utils.parseDouble(row.get("unit_price_real"), 0);
	   	  theorderdetail.num=Utils.parseDouble(row.get("num"), 0);
	   	  
	   	  theorderdetail.cost=Utils.parseDouble(row.get("cost"), 0);
	   	  theorderdetail.consume_code=row.get("consume_code");
	   	  theorderdetail.state=row.get("state");
	   	  theorderdetail.state_d=row.get("state_d");
	   	  theorderdetail.comment_id=row.get("comment_id");
	   	  // Only getOrderDetailByID selects a consume_date column, taken from the parent order.
	   	  // The other detail queries don't, so row.get returns null here for them.
	   	  theorderdetail.consume_date=DateUtil.toDate(row.get("consume_date"));
	   	   
	   	  // Keeps a copy of the quantity as loaded, so a caller can later compare it with an
	   	  // edited num.
	   	  theorderdetail.orig_num=theorderdetail.num;
		  return theorderdetail;
	}

	 public FengCCDataModel.Order getOrderByOrderID(String order_id)
	    {
	    	// Loads one order with its detail lines, each line's goods, and the order's shop.
	    	// Returns null when the order id is not stored.
	    	FengCCDataModel.Order re=null;
	 	   String sql1="select a.order_id, a.staff_id, a.shop_id, a.create_date, a.preorder_date, a.consume_date, a.order_cost, a.consume_cost, a.state, a.time_stamp, a.state_d ,a.pay_acc_type "+
		    				" from fcc_order a where a.order_id=?"; 
		   		   String sql2="select a.order_detail_id, a.order_id, a.goods_id, a.spec_goods_id, a.car_model, a.unit_price_orgin, a.unit_price_real, a.num, a.cost, a.consume_code, a.state, a.comment_id, a.state_d "+
		  		                             " from fcc_order_detail a where a.order_id=?";
		 	   	   ArrayList<String> params=new ArrayList<String>();
		 	   	   params.add(order_id);
		 	   	   List<Map<String, String>> list1=this.rawQuery(sql1, params.toArray(new String[0]));
		 	   	   // Both queries use the same single argument and run before the existence check,
		 	   	   // so a missing order still costs the detail query.
		 	   	   List<Map<String, String>> list2=this.rawQuery(sql2, params.toArray(new String[0]));
		 	   	   FengCCDataModel.Order theorder=null;
		 	   	   // Only the first header row is used.
		 	   	   for (Map<String, String> orde : list1) {
		 	   		  theorder= convertMap2Order(orde);
		 	   		  break;
		 	   	   }
		 //获取明细 
		   if (theorder!=null){
		 	   	   for (Map<String, String> orde : list2) {
		 	   		   FengCCDataModel.OrderDetail odA= convertMap2OrderDetail( orde);
		 	   		   // One goods lookup per detail line. theGoods is null when that goods row is
		 	   		   // not cached locally.
		 	   		   odA.theGoods=getGoodsByGoodsID(odA.goods_id );
		 	   		   theorder.order_detail.add(odA);
		 	   	   }
		 	   	theorder.shop=getShopByID(theorder.shop_id);
		 	   	re=theorder;
		   }
		   return re;
	}
	
	 public List<FengCCDataModel.Order> getOrderList(String staff_id,String dmmc){
		// Lists one user's orders whose state_d equals dmmc, leaving out state '05', with details
		// and shop attached. dmmc must not be null, because it is trimmed below.
		List<FengCCDataModel.Order> orderlist=new ArrayList<FengCCDataModel.Order>();
		String sql1="select a.order_id, a.staff_id, a.shop_id, a.create_date, a.preorder_date, a.consume_date, a.order_cost, a.consume_cost, a.state, a.time_stamp, a.state_d ,a.pay_acc_type "+
				" from fcc_order a	 where a.staff_id=? " +
				" and a.state_d=? and a.state!='05'";
		// The subquery picks the same user and label as the header query, up to 200 of them,
		// newest first by consume_date for '待评价' and '已完成' and by create_date otherwise. It also
		// exposes the order's label as orderstate_d.
		String sql2="select a.order_detail_id, a.order_id, a.goods_id, a.spec_goods_id, a.car_model, a.unit_price_orgin, a.unit_price_real, a.num, a.cost, a.consume_code, a.state, a.comment_id, a.state_d,c.state_d as orderstate_d "+
		     " from fcc_order_detail a inner join (select fo.order_id,fo.state_d from fcc_order fo where fo.staff_id=?  and "+
			 " fo.state_d=?   and  fo.state!='05'  order by case when fo.state_d in ('待评价','已完成') then fo.consume_date else fo.create_date end DESC limit 0, 200) as c  where  c.order_id=a.order_id";
	    ArrayList<String> params=new ArrayList<String>();
	   	params.add(staff_id);
	   	// One argument list serves both queries. Each has exactly two placeholders in the order
	   	// staff_id, dmmc.
	   	params.add(dmmc);
		// Only these four labels add a sort and the 200-row limit to the header query; any other
		// label returns every matching order in unspecified order.
		if (dmmc.trim().equals("待支付")||dmmc.trim().equals("待消费")){//按下单时间倒序
			sql1+=" order by a.create_date DESC limit 0, 200";
		}
		if (dmmc.trim().equals("待评价")||dmmc.trim().equals("已完成")){//按消费时间倒序
			sql1+=" order by a.consume_date DESC limit 0, 200";
		}      		
	   	   List<Map<String, String>> list1=this.rawQuery(sql1, params.toArray(new String[0]));
	   	   List<Map<String, String>> list2=this.rawQuery(sql2, params.toArray(new String[0]));
	  //订单
	   for (Map<String, String> orde : list1) {
		   FengCCDataModel.Order theorder= convertMap2Order(orde);//1.1转换map
		   List<FengCCDataModel.OrderDetail> orderdetaillist=new ArrayList<FengCCDataModel.OrderDetail>();
		   for (Map<String, String> orderdetail : list2) {
			   // Details are matched to their header in memory by order_id, so the cost grows with
			   // orders × details; a header whose details were outside the subquery's 200 gets an
			   // empty list.
			   if (orde.get("order_id").equals(orderdetail.get("order_id"))){
				   FengCCDataModel.OrderDetail theorderdetail =convertMap2OrderDetail(orderdetail);
			   	   theorderdetail.theGoods=getGoodsByGoodsID(theorderdetail.goods_id); 
			   	   // Copies the order's shop_id into each line, since the detail rows have no shop
			   	   // column.
			   	   theorderdetail.shop_id=orde.get("shop_id");
			   	   orderdetaillist.add(theorderdetail);
			   }
		   }
		   theorder= convertMap2Order(orde);
		   // The shop is looked up once per order and may be null when it is not cached.
		   theorder.shop=getShopByID(orde.get("shop_id"));
		   theorder.order_detail=orderdetaillist;
		   orderlist.add(theorder);
	   }
	   return orderlist;
	}
	
	public long getOrderMaxTimeStamp(String staff_id){
		// Highest order time_stamp for this user, or 0 when they have no orders, because max()
		// yields NULL.
		long re=0;
		String sql="select max(a.time_stamp) time_stamp  from fcc_order a  where a.staff_id=? ";
		ArrayList<String> params=new ArrayList<String>();
		params.add(staff_id);
		List<Map<String, String>> list=this.rawQuery(sql, params.toArray(new String[0]));
		for (Map<String, String> map : list) {
			re=Utils.parseLong(map.get("time_stamp"), 0) ;
			break;
		}
		return re;
	}
	
	 public List<FengCCDataModel.Order> getOrderList(String staff_id){
		// Lists up to 200 of the user's orders, newest time_stamp first and without state '05',
		// each with its shop, details and goods. The detail subquery uses the same filter, order
		// and limit, so it covers the same orders.
		List<FengCCDataModel.Order> orderlist=new ArrayList<FengCCDataModel.Order>();
		String sql1="select a.order_id, a.staff_id, a.shop_id, a.create_date, a.preorder_date, a.consume_date, a.order_cost, a.consume_cost, a.state, a.time_stamp, a.state_d,a.pay_acc_type "+
				" from fcc_order a where a.staff_id=? and a.state!='05' order by a.time_stamp desc limit 0, 200";
		String sql2="select a.order_detail_id, a.order_id, a.goods_id, a.spec_goods_id, a.car_model, a.unit_price_orgin, a.unit_price_real, a.num, a.cost, a.consume_code, a.state, a.comment_id, a.state_d "+
				" from fcc_order_detail a inner join (select fo.order_id from fcc_order fo where fo.staff_id=? and  fo.state!='05'  order by fo.time_stamp desc limit 0, 200) as c on c.order_id=a.order_id";
		
	    ArrayList<String> params=new ArrayList<String>();
	   	   params.add(staff_id);
	   	   List<Map<String, String>> list1=this.rawQuery(sql1, params.toArray(new String[0]));
	   	   // The supplied one-element array is large enough for the one-entry list, so toArray
	   	   // fills it with staff_id; both queries get the same single argument.
	   	   List<Map<String, String>> list2=this.rawQuery(sql2, params.toArray(new String[]{staff_id}));
	  //订单
	   for (Map<String, String> orde : list1) {
		   FengCCDataModel.Order theorder= convertMap2Order(orde);
		   theorder.shop=getShopByID(theorder.shop_id);
		   List<FengCCDataModel.OrderDetail> orderdetaillist=new ArrayList<FengCCDataModel.OrderDetail>();
		   for (Map<String, String> orderdetail : list2) {
			   // Details are attached by matching order_id in memory; order_id must be non-null on
			   // every header row.
			   if (orde.get("order_id").equals(orderdetail.get("order_id"))){
				   FengCCDataModel.OrderDetail theorderdetail =convertMap2OrderDetail(orderdetail);
			   	   theorderdetail.theGoods=getGoodsByGoodsID(theorderdetail.goods_id); 
			   	   orderdetaillist.add(theorderdetail);
			   }
		   }
		   theorder.order_detail=orderdetaillist;
		   orderlist.add(theorder);
	   }
	   return orderlist;
	}
	 
	public int saveOrderList(List<FengCCDataModel.Order> listA)
	{
		// Replaces each order and all of its detail lines in one transaction: delete the header,
		// delete all its lines, insert the header, then insert each line. The return value is
		// always 0.
		int re=0;
       	//1删除订单主表
 		String sql1="delete from fcc_order where order_id=? ";
		//2删除订单明细
       	String sql2="delete from fcc_order_detail where order_id=? ";
		//3插入订单主表及明细
       	String sql3="insert into fcc_order (order_id,staff_id,shop_id,create_date,preorder_date,consume_date,order_cost,consume_cost,state,state_d,time_stamp,pay_acc_type)" +
       				" values(?,?,?,?,?,?,?,?,?,?,?,?)";
       	String sql4="insert into fcc_order_detail ( order_detail_id,order_id,goods_id,spec_goods_id,"+
		             "unit_price_orgin,unit_price_real,num,cost,consume_code,state,state_d,comment_id,car_model) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
		   
        //2执行的SQL
        List<String> listSQL=new ArrayList<String>();
 		   List<List<?>> allparams=new ArrayList<List<?>>();
 		   //处理订单
 		   for (FengCCDataModel.Order item:listA){ 
 			   listSQL.add(sql1);
 			  allparams.add(Arrays.asList(item.order_id));

 			  // Deleting every line of the order before inserting means lines removed from the new
 			  // data vanish from the cache.
 			  listSQL.add(sql2);
 			  allparams.add(Arrays.asList(item.order_id));
	 			   
 			   listSQL.add(sql3); 
 			  // Dates are stored as DateUtil.FormatDateTime text so convertMap2Order can read them
 			  // back.
 			  allparams.add(Arrays.asList(item.order_id,item.staff_id,item.shop_id,
 					  DateUtil.FormatDateTime(item.create_date),
 					  DateUtil.FormatDateTime(item.preorder_date),
 					  DateUtil.FormatDateTime(item.consume_date),
 					  item.order_cost,item.consume_cost,item.state,item.state_d,item.time_stamp,item.pay_acc_type));	

 			   // A null detail list still deletes the stored lines and saves only the header.
 			   if (item.order_detail!=null)
 			     for (FengCCDataModel.OrderDetail item_c : item.order_detail) { 
 				   listSQL.add(sql4); 
 				  allparams.add(Arrays.asList(item_c.order_detail_id,
				   item_c.order_id,item_c.goods_id, item_c.spec_goods_id,
				   item_c.unit_price_orgin, item_c.unit_price_real,
				   item_c.num,item_c.cost,item_c.consume_code,item_c.state,
				   item_c.state_d,item_c.comment_id,item_c.car_model ));	 
 			   }
 		   }
 		  //执行 	 
 	      execSQLs(listSQL, allparams);   
		return re;
	}


	public OrderDetail getOrderDetailByID(String order_detail_id) {
		// Loads one detail line joined with its order to pick up the order's consume_date, then
		// attaches the goods. Returns null when the id is not stored or its order row is missing.
		OrderDetail orderDetail = null;

		// 查询
		StringBuilder sql1 = new StringBuilder();
		sql1.append("select a.order_detail_id, a.order_id, a.goods_id, a.spec_goods_id, a.car_model, ");
		sql1.append("a.unit_price_orgin, a.unit_price_real, a.num, a.cost, a.consume_code, a.state, a.comment_id, a.state_d ,b.consume_date ");
		sql1.append("from fcc_order_detail a ,fcc_order b where a.order_detail_id=? and a.order_id=b.order_id");

		ArrayList<String> params = new ArrayList<String>();
		params.add(order_detail_id);

		List<Map<String, String>> list1 = rawQuery(sql1.toString(), params.toArray(new String[0]));

		Iterator<Map<String, String>> iterator = list1.iterator();
		if (iterator.hasNext()) {
			Map<String, String> map = iterator.next();
			OrderDetail odA = convertMap2OrderDetail(map);
			odA.theGoods = getGoodsByGoodsID(odA.goods_id);
			orderDetail = odA;
		}
		return orderDetail;
	}

	public int saveOrder(Order order) {
		// Same replace sequence as saveOrderList for a single order, in one transaction: two
		// deletes, the header insert, then the detail inserts. The return value is always 0.
		int re = 0;

		// 删除
		String sql1 = "delete from fcc_order where order_id=? ";

		// 删除
		String sql2 = "delete from fcc_order_detail where order_id=? ";

		// 保存
		String sql3 = "insert into fcc_order (order_id,staff_id,shop_id,create_date,preorder_date,consume_date,order_cost,consume_cost,state,state_d,time_stamp,pay_acc_type) "
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?)";
		// 保存
		String sql4 = "insert into fcc_order_detail (order_detail_id,order_id,goods_id,spec_goods_id,unit_price_orgin,unit_price_real,"
				+ "num,cost,consume_code,state,state_d,comment_id,car_model) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		listSQL.add(sql1);
		allparams.add(Arrays.asList(order.order_id));

		listSQL.add(sql2);
		allparams.add(Arrays.asList(order.order_id));

		listSQL.add(sql3);
		allparams.add(Arrays.asList(order.order_id, order.staff_id, order.shop_id, DateUtil.FormatDateTime(order.create_date), DateUtil
				.FormatDateTime(order.preorder_date), DateUtil.FormatDateTime(order.consume_date), order.order_cost, order.consume_cost,
				order.state, order.state_d, order.time_stamp, order.pay_acc_type));

		// With a null detail list, the order's stored lines are deleted and none are inserted.
		if (order.order_detail != null) {
			for (OrderDetail item1 : order.order_detail) {
				listSQL.add(sql4);
				allparams.add(Arrays.asList(item1.order_detail_id, item1.order_id, item1.goods_id, item1.spec_goods_id, item1.unit_price_orgin,
						item1.unit_price_real,

						item1.num, item1.cost, item1.consume_code, item1.state, item1.state_d, item1.comment_id, item1.car_model));
			}
		}

		execSQLs(listSQL, allparams);

		return re;
	}

	public int cancelOrder(String order_id) {
		// Marks the order cancelled in place; detail lines are left as they are. Both getOrderList
		// variants skip state '05', so the order drops out of those lists.
		int re = 0;

		// The code and its label are set together, so state and state_d stay consistent for this
		// status.
		String sql1 = "update fcc_order set state='05', state_d='已取消' where order_id=? ";
		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		listSQL.add(sql1);
		allparams.add(Arrays.asList(order_id));

		execSQLs(listSQL, allparams);

		return re;
	}

	/**
	 * 将返回的Map类型数据转换成TradeLog对象
	 * 
	 * @param row
	 *            数据.
	 * @return 转换后的数据.
	 */
	private TradeLog convertMap2TradeLog(Map<String, String> row) {
		// trade_date is parsed with DateUtil.toDate, trade_cost falls back to 0.0 and time_stamp
		// to 0.
		TradeLog re = new TradeLog();
		re.trade_id = row.get("trade_id");
		re.staff_id = row.get("staff_id");
		re.accout_type = row.get("accout_type");
		re.trade_type = row.get("trade_type");

		re.trade_type_d = row.get("trade_type_d");

		re.trade_date = DateUtil.toDate(row.get("trade_date"));
		re.trade_cost = Utils.parseDouble(row.get("trade_cost"), 0);

		re.note = row.get("note");

		re.time_stamp = Utils.parseLong(row.get("time_stamp"), 0);
		return re;
	}

	public List<TradeLog> getTradeLogList() {
		// Returns every stored trade log without a limit, newest trade_date first, with ties
		// broken by time_stamp.
		List<TradeLog> re = new ArrayList<TradeLog>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.trade_id, a.staff_id, a.accout_type, a.trade_type, a.trade_type_d, ");
		sql.append("a.trade_date, a.trade_cost, a.note, a.time_stamp ");
		sql.append("from fcc_trade_log a order by a.trade_date desc, a.time_stamp desc ");

		ArrayList<String> params = new ArrayList<String>();

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			re.add(convertMap2TradeLog(map));
		}
		return re;
	}

	public long getTradeLogMaxTimeStamp() {
		// max() returns exactly one row, so the loop runs once. An empty table yields NULL, and 0
		// is the fallback passed to parseLong.
		long re = 0;

		StringBuilder sql = new StringBuilder();
		sql.append("select max(a.time_stamp) time_stamp from fcc_trade_log a ");

		ArrayList<String> params = new ArrayList<String>();

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			re = Utils.parseLong(map.get("time_stamp"), 0);
		}

		return re;
	}

	public int saveTradeLogList(List<TradeLog> list) {
		// Replaces each log by trade_id, delete then insert, all in one transaction. An empty list
		// sends nothing, and the return value is always 0.
		int re = 0;

		// sql
		String sql1 = "delete from fcc_trade_log where trade_id=?";
		String sql2 = "insert into fcc_trade_log (trade_id, staff_id, accout_type, trade_type, trade_type_d, trade_date, trade_cost, note, time_stamp) "
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		for (TradeLog item : list) {
			// 删除trade_log表
			listSQL.add(sql1);
			allparams.add(Arrays.asList(item.trade_id));

			// 新增trade_log表
			listSQL.add(sql2);
			allparams.add(Arrays.asList(item.trade_id, item.staff_id, item.accout_type, item.trade_type, item.trade_type_d,   
					DateUtil.FormatDateTime(item.trade_date), item.trade_cost, item.note, item.time_stamp));
		}
		execSQLs(listSQL, allparams);

		return re;
	}

	private FeedBack convertMapFeedBack(Map<String, String> row) {
		// Maps a feedback row and attaches the stored user through getStaffCarUser, which costs
		// one extra query per row and gives every feedback the same user object.
		FeedBack feedBack = new FeedBack();
		feedBack.feedback_id = row.get("feedback_id");
		feedBack.staff_id = row.get("staff_id");
		feedBack.feedbackcontent = row.get("feedbackcontent");
		feedBack.state = row.get("state");
		feedBack.replycontent = row.get("replycontent");
		feedBack.create_time = DateUtil.toDate(row.get("create_time"));
		feedBack.staffcaruser = this.getStaffCarUser();
		return feedBack;

	}

	public long getFeedBackMaxTimeStamp(String staff_id) {
		// Highest feedback time_stamp for this staff_id, or 0 when there is none.
		long re = 0;
		StringBuilder sql = new StringBuilder();

		sql.append("select max(a.time_stamp) time_stamp  ");
		sql.append("from fcc_staff_feedback a  ");
		sql.append("where a.staff_id=? ");

		ArrayList<String> params = new ArrayList<String>();
		params.add(staff_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			re = Utils.parseLong(map.get("time_stamp"), 0);
		}
		return re;
	}

	public List<FeedBack> getFeedBackList(String staff_id) {
		// The SQL has no placeholder and no where clause, so every row in fcc_staff_feedback is
		// returned, newest time_stamp first.
		List<FeedBack> re = new ArrayList<FeedBack>();
		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.feedback_id, a.staff_id, a.feedbackcontent, a.state, ");
		sql.append("a.replycontent,a.create_time, a.time_stamp from fcc_staff_feedback as a ");
		sql.append(" order by a.time_stamp desc");

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));
		for (Map<String, String> map : list) {
			re.add(convertMapFeedBack(map));
		}
		return re;

	}

	public int saveFeedBackList(List<FeedBack> list) {
		// Replaces each feedback row by feedback_id in one transaction. create_time is stored as
		// formatted text, and the return value is always 0.
		int re = 0;
		// sql
		String sql1 = "delete from fcc_staff_feedback where feedback_id=?";
		String sql2 = "insert into fcc_staff_feedback (feedback_id,staff_id, feedbackcontent, state, replycontent, create_time,time_stamp)"
				+ " values(?,?, ?, ?, ?,?,?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		for (FeedBack item : list) {
			// 删除staff_feedback表
			listSQL.add(sql1);
			allparams.add(Arrays.asList(item.feedback_id));

			// 新增staff_feedback表
			listSQL.add(sql2);
			allparams.add(Arrays.asList(item.feedback_id, item.staff_id, item.feedbackcontent, item.state, item.replycontent,
					DateUtil.FormatDateTime(item.create_time), item.time_stamp));
		}
		execSQLs(listSQL, allparams);

		return re;

	}

	public String getCommentsMaxTimeByShopID(String shop_id) {
		// Returns the latest comment date for the shop as formatted text. With no comments, max()
		// yields NULL, and the fallback java.sql.Date(-147, 0, 1) stands in; its year argument
		// counts from 1900, so 1900 − 147 = 1753, giving 1 January 1753.
		String re = null;

		StringBuilder sql = new StringBuilder();

		sql.append("select max(a.comm_date) comm_date from fcc_goods_comment a where a.shop_id=? ");

		ArrayList<String> params = new ArrayList<String>();
		params.add(shop_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			// The stored date is parsed and formatted again, so the result always uses
			// DateUtil.FormatDateTime's format whatever text the column holds.
			if (map.get("comm_date") != null)
				re = DateUtil.FormatDateTime(DateUtil.toDate(map.get("comm_date")));
			else
				re = DateUtil.FormatDateTime(new Date(-147, 0, 1));
		}

		return re;
	}

	public String getCommentsMaxTimeByGoodsID(String goods_id) {
		// Same as getCommentsMaxTimeByShopID, but for one goods item, with the same early-date
		// fallback when it has no comments.
		String re = null;
		StringBuilder sql = new StringBuilder();

		sql.append("select max(a.comm_date) comm_date from fcc_goods_comment a where a.goods_id=? ");

		ArrayList<String> params = new ArrayList<String>();
		params.add(goods_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			if (map.get("comm_date") != null)
				re = DateUtil.FormatDateTime(DateUtil.toDate(map.get("comm_date")));
			else
				re = DateUtil.FormatDateTime(new Date(-147, 0, 1));
		}

		return re;

	}

	private GoodsComment convertMapGoodsComment(Map<String, String> row) {
		// Maps a comment row. The score fields fall back to 0.0, and the key staff_Name matches
		// the column name exactly as written in the selects. Neither getCommentBy* query selects
		// shop_id, so it is null for their results.
		GoodsComment goodsComment = new GoodsComment();
		goodsComment.comm_id = row.get("comm_id");
		goodsComment.goods_id = row.get("goods_id");
		goodsComment.total_point = Utils.parseDouble(row.get("total_point"), 0);
		goodsComment.sgzl = Utils.parseDouble(row.get("sgzl"), 0);
		goodsComment.fwtd = Utils.parseDouble(row.get("fwtd"), 0);
		goodsComment.dmhj = Utils.parseDouble(row.get("dmhj"), 0);
		goodsComment.comm_content = row.get("comm_content");
		goodsComment.comm_pics = row.get("comm_pics");
		goodsComment.staff_Name = row.get("staff_Name");
		goodsComment.comm_date = DateUtil.toDate(row.get("comm_date"));
		goodsComment.shop_id = row.get("shop_id");
		return goodsComment;

	}

	public int getGoodCommentCountByShopId(String shop_id) {
		// Counts the shop's comments with total_point of 4 or more. The count text is parsed as a
		// double and cast to int, and it stays 0 when the value is null.
		int re = 0;
		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) as goodnum  ");
		sql.append("from fcc_goods_comment as a where a.shop_id=? and total_point>=4");

		params.add(shop_id);
		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			if (map.get("goodnum") != null)
				re = (int) Utils.parseDouble(map.get("goodnum"), 0);
		}
		return re;
	}

	public List<GoodsComment> getCommentByShopId(String shop_id) {
		// Lists the shop's comments, newest comm_date first, each with its goods looked up
		// separately; good is null when that goods item is not cached.
		List<GoodsComment> re = new ArrayList<GoodsComment>();

		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.comm_id,a.goods_id,a.total_point,a.sgzl,a.fwtd,a.dmhj,a.comm_content,");
		sql.append("a.comm_pics,a.staff_Name,a.comm_date  from fcc_goods_comment as a where a.shop_id=?");
		sql.append(" order by a.comm_date DESC");

		params.add(shop_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			GoodsComment goodscomment = convertMapGoodsComment(map);
			goodscomment.good = getGoodsByGoodsID(goodscomment.goods_id);
			re.add(goodscomment);

		}
		return re;
	}

	public int saveCommentList(List<GoodsComment> list) {
		// Replaces each comment by comm_id, delete then insert, in one transaction. comm_date is
		// stored as formatted text, and the return value is always 0.
		int re = 0;

		// sql
		String sql1 = "delete from fcc_goods_comment where comm_id=?";
		String sql2 = "insert into fcc_goods_comment (comm_id, goods_id, total_point, sgzl, fwtd, dmhj, comm_content, comm_pics, staff_Name,shop_id,comm_date) "
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();
		for (GoodsComment item : list) {
			listSQL.add(sql1);
			allparams.add(Arrays.asList(item.comm_id));

			listSQL.add(sql2);
			allparams.add(Arrays.asList(item.comm_id, item.goods_id, item.total_point, item.sgzl, item.fwtd, item.dmhj, item.comm_content,
					item.comm_pics, item.staff_Name, item.shop_id, DateUtil.FormatDateTime(item.comm_date)));
		}
		execSQLs(listSQL, allparams);
		return re;

	}

	
	public List<String> getNotExistsGoodsIDListFromComment() {
		// Lists the distinct goods ids referenced by comments that have no fcc_goods row; the list
		// is empty when every commented goods item is cached.
		List<String> re = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();
		sql.append("select distinct a.goods_id from fcc_goods_comment a ");
		sql.append("where not exists(select 1 from fcc_goods b where b.goods_id=a.goods_id) ");

		ArrayList<String> params = new ArrayList<String>();

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			re.add(map.get("goods_id"));
		}

		return re;
	}

	public List<GoodsComment> getCommentByGoodsId(String goods_id) {
		// Lists one goods item's comments, newest first, each with that goods item attached, which
		// repeats the same lookup once per comment.
		List<GoodsComment> re = new ArrayList<GoodsComment>();

		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.comm_id,a.goods_id,a.total_point,a.sgzl,a.fwtd,a.dmhj,a.comm_content,");
		sql.append("a.comm_pics,a.staff_Name,a.comm_date  from fcc_goods_comment as a where a.goods_id=? ");
		sql.append("order by a.comm_date DESC ");
		params.add(goods_id);

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			GoodsComment goodscomment = convertMapGoodsComment(map);
			goodscomment.good = this.getGoodsByGoodsID(goodscomment.goods_id);
			re.add(goodscomment);

		}
		return re;
	}

	public int getGoodCommentCountByGoodsId(String goods_id) {
		// Same rule as getGoodCommentCountByShopId, total_point of 4 or more, counted for one
		// goods item.
		int re = 0;
		ArrayList<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select count(*) as goodnum  ");
		sql.append("from fcc_goods_comment as a where a.goods_id=? and total_point>=4");

		params.add(goods_id);
		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Iterator<Map<String, String>> iterator = list.iterator(); iterator.hasNext();) {
			Map<String, String> map = iterator.next();
			if (map.get("goodnum") != null)
				re = (int) Utils.parseDouble(map.get("goodnum"), 0);
		}

		return re;
	}

	/**
	 * 将返回的Map类型数据转换成Ad对象
	 * 
	 * @param row
	 *            数据.
	 * @return 转换后的数据.
	 */
	private Ad convertMapAd(Map<String, String> row) {
		// order_no falls back to 0.0 and create_date is parsed with DateUtil.toDate; the other
		// fields are copied as text.
		Ad ad = new Ad();

		ad.ad_id = row.get("ad_id");
		ad.ad_type = row.get("ad_type");
		ad.ad_desc = row.get("ad_desc");
		ad.ad_pic = row.get("ad_pic");
		ad.ad_click = row.get("ad_click");
		ad.click_value = row.get("click_value");
		ad.is_vaild = row.get("is_vaild");
		ad.order_no = Utils.parseDouble(row.get("order_no"), 0);
		ad.create_date = DateUtil.toDate(row.get("create_date"));

		return ad;
	}

	public List<Ad> getAdList() {
		// Returns every stored ad sorted by order_no; is_vaild is not used as a filter.
		List<Ad> re = new ArrayList<Ad>();

		// 查询
		StringBuilder sql = new StringBuilder();
		sql.append("select a.ad_id, a.create_date, a.ad_type, a.ad_desc, a.ad_pic, a.ad_click, a.click_value, a.is_vaild, a.order_no ");
		sql.append("from fcc_ad a ");
		sql.append(" order by a.order_no");

		ArrayList<String> params = new ArrayList<String>();

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			re.add(convertMapAd(map));
		}

		return re;
	}

	public int saveAdList(List<Ad> list) {
		// Empties fcc_ad and inserts the given ads in one transaction, so the table ends up
		// holding exactly this list, and an empty list leaves it empty. The return value is always
		// 0.
		int re = 0;

		// sql
		String sql = "delete from fcc_ad";
		String sql2 = "insert into fcc_ad (ad_id, create_date, ad_type, ad_desc, ad_pic, ad_click, click_value, is_vaild, order_no) "
				+ "values(?, ?, ?, ?, ?, ?, ?, ?, ?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();

		// 删除表
		listSQL.add(sql);
		// The delete-all statement has no placeholders, so it gets an empty argument list to keep
		// the two lists aligned.
		allparams.add(Arrays.asList());

		for (Ad item : list) {
			// 新增表
			listSQL.add(sql2);
			allparams.add(Arrays.asList(item.ad_id, DateUtil.FormatDateTime(item.create_date), item.ad_type, item.ad_desc, item.ad_pic,
					item.ad_click, item.click_value, item.is_vaild, item.order_no));
		}
		execSQLs(listSQL, allparams);

		return re;
	}

	public List<Goods> getGoodsByTypeList(int selPoint, double jd, double wd, int selDistince, String goods_type, String qryGoodsName) {
		// Lists listed goods (is_up '1') of one type from cached shops, optionally filtered by a
		// distance box and a name substring, each with its shop and car-model prices attached.
		List<Goods> re = new ArrayList<Goods>();
		StringBuilder sql = new StringBuilder();
		sql.append("select a.goods_id, a.shop_id, a.goods_name, a.unit_price, a.pic, a.goods_type, a.point, a.order_num, a.time_stamp from fcc_goods a ,fcc_staff_shop c where a.goods_type=? and a.is_up='1' and c.staff_id =a.shop_id");
		ArrayList<String> params = new ArrayList<String>();
		// String.valueOf turns a null goods_type into the text "null", so a null type matches no
		// rows instead of failing.
		params.add(String.valueOf(goods_type));

		// The box filter applies only when all three inputs are non-zero, using selDistince /
		// 100.0 degrees. For selDistince 20 and jd 113.30, jd must fall between 113.10 and 113.50.
		if (jd != 0 && wd != 0 && selDistince != 0) {
			sql.append(" and c.jd between ? and ? ");
			sql.append(" and c.wd between ? and ? ");
			params.add(String.valueOf(jd - (selDistince / 100.0)));
			params.add(String.valueOf((selDistince / 100.0) + jd));
			params.add(String.valueOf(wd - (selDistince / 100.0)));
			params.add(String.valueOf((selDistince / 100.0) + wd));
		}

		// 查询条件商品名称
		if (qryGoodsName != null && qryGoodsName.length() > 0) {
			sql.append(" and a.goods_name like ('%' || ? || '%') ");
			params.add(qryGoodsName);
		}

		// selPoint 1 sorts by goods point, descending, and 2 by order count, descending.
		if (selPoint == 1) {
			sql.append(" order by a.point desc");
		} else if (selPoint == 2) {
			sql.append(" order by a.order_num desc");
		} else if (selPoint == 4) {
			sql.append(" order by a.unit_price_spec ");
		}

		// 子级
		String sql1 = "select a.goods_id, a.car_model, a.unit_price from fcc_goods_cxj a where a.goods_id=? order by a.car_model";

		List<Map<String, String>> list = rawQuery(sql.toString(), params.toArray(new String[0]));

		for (Map<String, String> map : list) {
			Goods g = convertMap2Goods(map);
			// Each goods item costs two more queries, one for its shop and one for its prices.
			// theShop is null when the shop row is not cached.
			g.theShop = getShopByID(g.shop_id);
			List<Map<String, String>> list2 = rawQuery(sql1, new String[] { g.goods_id });
			for (Map<String, String> map2 : list2) {
				g.cxjs.add(convertMap2GoodsCXJ(map2));
			}
			re.add(g);
		}
		return re;
	}
}
