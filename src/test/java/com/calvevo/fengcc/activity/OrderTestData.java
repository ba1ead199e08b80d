package com.calvevo.fengcc.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvevo.fengcc.FengCCApp;
import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.common.StringHelper;
import com.calvevo.fengcc.database.SQLiteOper;

import java.util.List;
import java.util.concurrent.Callable;

/** The seeded account logged in as ActLogin does it, its orders synced as FrmOrder does it, for the order screens */
class OrderTestData {
	static final FengCCService svc = FengCCService.getInstance();

	static SQLiteOper login() throws Exception {
		StandInServer.start();
		StaffCarUser scu = StandInServer.login();
		AppSetting.setUserID(StandInServer.ACCOUNT);
		AppSetting.createFileDir();
		SQLiteOper db = SQLiteOper.getInstance(FengCCApp.getApp());
		db.saveStaffCarUser(scu);
		sync(db);
		return db;
	}

	/** FrmOrder.loadRemoteData: new orders, then their missing goods */
	static void sync(SQLiteOper db) throws Exception {
		db.saveOrderList(svc.getOrderList(db.getOrderMaxTimeStamp(db.getStaffCarUser().staff_id)));
		db.saveGoodsList(svc.getGoodsList(StringHelper.join(db.getNotExistsGoodsIDListFromOrder().toArray(new String[0]), ",")));
	}

	/** The order as the server has it now */
	static Order serverOrder(String orderId) throws Exception {
		for (Order o : svc.getOrderList(0)) {
			if (o.order_id.equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** Runs posted work until the condition holds (background work runs on pool threads) */
	static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
