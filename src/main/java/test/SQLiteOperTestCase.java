/*
 * JUnit 3 check of SQLiteOper against the app database. Each constructor first loads AppSetting
 * and sets the user ID to admin. testXXX then reads dbversion and does an insert, read-back and
 * delete on user.
 */
package test;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.common.LogHelper;
import com.calvevo.fengcc.database.SQLiteOper;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.json.JSONException;

public class SQLiteOperTestCase extends TestCase {
	
	private static final String TAG = "SQLiteOperTestCase";
	
	/**
	 * Setup runs at construction, before any test method; a JSONException or IOException is only
	 * printed, so the test still runs with whatever settings are in place.
	 */
	public SQLiteOperTestCase() {
		try {
			AppSetting.loadFromFile();
			AppSetting.setUserID("admin");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The by-name form that JUnit 3 may use, with the same setup as the no-argument constructor.
	 */
	public SQLiteOperTestCase(String name) {
		super(name);
		try {
			AppSetting.loadFromFile();
			AppSetting.setUserID("admin");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void testXXX() throws IOException, JSONException {
		SQLiteOper sqlite = SQLiteOper.getInstance(FengCCApp.getApp());
		List<Map<String,String>> result;
		
		result = sqlite.rawQuery("select * from dbversion", new String[]{});
		// Exactly one dbversion row is required, which also keeps get(0) below from failing on an
		// empty result.
		assertEquals("dbversion至少应有一行记录", result.size(), 1);
		LogHelper.d(TAG, String.format("当前数据库版本 %s", result.get(0).get("version")));
		
		sqlite.execSQL("insert into user(deptid, deptname) values(?, ?)", new Object[] {"xxx", "yyy"});
		// Expects one match, so a deptid xxx row left by an earlier run that stopped before the
		// delete makes the count 2 and fails.
		result = sqlite.rawQuery("select deptid, deptname from user where deptid=?", new String[] {"xxx"});
		assertEquals("获取插入user的数据失败", result.size(), 1);
		assertEquals("获取插入user的数据失败", result.get(0).get("deptid"), "xxx");

		sqlite.execSQL("delete from user where deptid = ?", new Object[] {"xxx"});
		result = sqlite.rawQuery("select deptid, deptname from user where deptid=?", new String[] {"xxx"});
		assertEquals("删除user的数据失败", result.size(), 0);
	}

}
