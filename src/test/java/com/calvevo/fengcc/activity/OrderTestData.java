package com.calvevo.fengcc.activity;

import com.calvevo.fengcc.StandInServer;
import com.calvevo.fengcc.Wait;
import com.calvevo.fengcc.biz.FengCCDataModel.Order;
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
		SQLiteOper db = StandInServer.loggedIn();
		sync(db);
		return db;
	}

	/** FrmOrder.loadRemoteData: new orders, then their missing goods */
	static void sync(SQLiteOper db) throws Exception {
		// Fetches only orders newer than the latest local timestamp, then the goods those orders
		// name that are missing locally, joined with commas.
		db.saveOrderList(svc.getOrderList(db.getOrderMaxTimeStamp(db.getStaffCarUser().staff_id)));
		db.saveGoodsList(svc.getGoodsList(StringHelper.join(db.getNotExistsGoodsIDListFromOrder().toArray(new String[0]), ",")));
	}

	/** The order as the server has it now */
	static Order serverOrder(String orderId) throws Exception {
		// Timestamp 0 fetches every order. If none has this id, the result is null.
		for (Order o : svc.getOrderList(0)) {
			if (o.order_id.equals(orderId)) {
				return o;
			}
		}
		return null;
	}

	/** Runs posted work until the condition holds (background work runs on pool threads) */
	static void await(Callable<Boolean> done) throws Exception {
		Wait.until(done);
	}
}
