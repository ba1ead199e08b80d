package com.calvevo.fengcc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;

import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel;
import com.calvevo.fengcc.common.DateUtil;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.common.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class SQLiteOper extends SDSQLiteOpenHelper{
	private final static String TAG = "SQLiteOper";
	private SQLiteDatabase mSQLiteDatabase;

	private static Context sContext;
	private static volatile SQLiteOper sSQLiteManager;
	private static final byte[] _writeLock = new byte[0];

	public static SQLiteOper getInstance(Context context) {
		if (sSQLiteManager == null) {
			synchronized (SQLiteOper.class) {
				if (sSQLiteManager == null) {
					sSQLiteManager = new SQLiteOper(context,"fengcc.db");
				}
			}
		}
		return sSQLiteManager;
	}

	private SQLiteOper(Context context, String name) {
		super(context, name, null, (Integer)DBInitSql.getInitSql()[DBInitSql.getInitSql().length-2]);
		LogHelper.v(TAG, "db name="+name);
		sContext = context;
		HandlerThread ht = new HandlerThread("DB Write Thread");
		ht.start();
		mSQLiteDatabase = getWritableDatabase();
	}

	public static void clearup() {
		if(sSQLiteManager != null) {
			sSQLiteManager.close();
		}
		sSQLiteManager = null;
	}

	@Override
	public File getDatabasePath(String name) {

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
		checkDBVersion(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		checkDBVersion(db);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		checkDBVersion(db);
		super.onOpen(db);
	}

	private void checkDBVersion(SQLiteDatabase db) {
		int dbversion = 0;
		int lastversioin = 0;

		Cursor cs = null;
		try {
			cs = db.rawQuery("select [sql] from sqlite_master where [type] = 'table' and lower(name) = ?",new String[]{"dbversion"});
			if (cs.moveToFirst()) {
				cs.close();
				cs = db.rawQuery("select version from dbversion", null);
				if (cs.moveToFirst()) {
					dbversion = cs.getInt(0);
				}
				cs.close();
				cs = null;
			}
			// initSqls alternates a version number and the statements that bring the schema to it
			Object[] initSqls = DBInitSql.getInitSql();
			for (int i = 0; i < initSqls.length; i++) {
				lastversioin = (Integer)initSqls[i];
				if (dbversion < lastversioin) {
					String[] alldbsql = (String[])initSqls[++i];
					for (int t=0; t < alldbsql.length; t++) {
						db.execSQL(alldbsql[t]);
					}
				} else {
					i++;
				}
			}

			if (dbversion < lastversioin) {
				db.execSQL("delete from dbversion");
				db.execSQL("insert into dbversion(version, note) values(?, ?)",new Object[]{lastversioin, ""});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
	}

	public List<Map<String, String>> rawQuery(String sql, String[] selectionArgs) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Cursor cs = null;
		try {
			cs = mSQLiteDatabase.rawQuery(sql, selectionArgs);
			if (cs.moveToFirst()) {
				do {
					Map<String, String> map = new HashMap<String, String>();
					int count = cs.getColumnCount();
					for (int i = 0; i < count; i++) {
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
		return result;
	}

	public void execSQL(String sql, Object[] bindArgs) {
		synchronized (_writeLock) {
					try {
						mSQLiteDatabase.execSQL(sql, bindArgs);
					} catch (Exception e) {
						e.printStackTrace();
					}
		}
	}

	public void execSQLs(List<String> sqls, List<List<?>> bindArgs) {
		if (sqls == null || sqls.size() == 0) {
			return;
		}
		synchronized (_writeLock) {
					try {
						mSQLiteDatabase.beginTransaction();
						int i = 0;
						for (String sql: sqls) {
							List<?> list = bindArgs.get(i);
							Object[] objs = new Object[list.size()];
							list.toArray(objs);
							mSQLiteDatabase.execSQL(sql, objs);
							i++;
		    			}
						mSQLiteDatabase.setTransactionSuccessful();		// not execute when fail
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mSQLiteDatabase.endTransaction();
					}
		}
	}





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
		String sql = "select a.staff_id, a.login_account, a.staff_name, a.staff_type, a.head_photo, a.referee, a.reg_date, a.balance_wallet, a.balance_reward from fcc_staff_caruser a ";
		List<String> params = new ArrayList<String>();

		List<Map<String, String>> list = rawQuery(sql, params.toArray(new String[]{}));
		FengCCDataModel.StaffCarUser re = null;

		Iterator<Map<String, String>> iterator = list.iterator();
		if (iterator.hasNext()) {
			re = convertMap2StaffCarUser(iterator.next());
		}

		return re;
	}

	public boolean hasStafCaruserfAtten(String shop_id){
		boolean re = false;

		String sql ="select count(*) c from fcc_staff_caruser_atten a  where atten_value=?";

		List<String> params = new ArrayList<String>();
		params.add(shop_id);
		List<Map<String, String>> list = rawQuery(sql, params.toArray(new String[]{}));
		for (Map<String, String> row: list) {
			re = Utils.parseLong(row.get("c"),0L)>0L;
			break;
		}

		return re;
	}

	public int saveStaffCarUser(FengCCDataModel.StaffCarUser scu){
		int re = 0;
		String sql1 = "delete from fcc_staff_caruser where staff_id=?";
		String sql2 ="insert into fcc_staff_caruser (staff_id, login_account, staff_name, staff_type, head_photo, referee, reg_date, balance_wallet, balance_reward) values(?, ?, ?, ?, ?, ?, ?, ?, ?)";

		List<String> listSQL = new ArrayList<String>();
		List<List<?>> allparams = new ArrayList<List<?>>();


		listSQL.add(sql1);allparams.add(Arrays.asList(new Object[]{scu.staff_id}));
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

}
