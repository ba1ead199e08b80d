package com.calvevo.fengcc;

import com.calvevo.fengcc.biz.AppSetting;
import com.calvevo.fengcc.biz.FengCCDataModel.StaffCarUser;
import com.calvevo.fengcc.biz.FengCCService;
import com.calvevo.fengcc.database.SQLiteOper;

import java.io.File;

import standin.BackEnd;

/**
 * The back-end stand-in (stubs/server) for tests: started once per test JVM on a free loopback port.
 * start() resets it to the seed (sessions dropped) and points AppSetting's ServerAddr at it; it also drops the local
 * database if work Wait.endOfTest could not reach (a pool the app shut itself) reopened it after the last test;
 * login() then opens the seeded account's session in FengCCService; loggedIn() also leaves it as ActLogin does.
 */
public class StandInServer {
	public static final String ACCOUNT = "13800138000";
	public static final String PASSWORD = "123456";

	private static BackEnd server;

	/** Starts (or resets) the server and points ServerAddr at it; returns its base URL */
	public static synchronized String start() throws Exception {
		// Runs before the seed is restored, so a database that stray work from the previous test
		// reopened is dropped before this test's settings apply.
		SQLiteOper.clearup();
		if (server == null) {
			server = new BackEnd(new File("stubs/server/seed.txt"));
			// Port 0 lets the system pick a free port. url() then carries the port that was
			// chosen.
			server.start(0);
		} else {
			// Later tests reuse the running server, so its URL stays the same for the whole JVM.
			// reset() only brings back the seed.
			server.reset();
		}
		AppSetting.setServerAddr(server.url());
		return server.url();
	}

	/** The running server: code(mobile) gives the last verification code sent, setVersion(ver) announces a version */
	public static BackEnd server() {
		return server;
	}

	/** Logs the seeded account in through FengCCService and returns its user as the server sent it */
	public static StaffCarUser login() throws Exception {
		StaffCarUser scu = new StaffCarUser();
		// "0000" is the success answer. Anything else means the seed and ACCOUNT/PASSWORD
		// disagree.
		if (!"0000".equals(FengCCService.getInstance().webLogin(ACCOUNT, PASSWORD, scu))) {
			throw new IllegalStateException("seeded account refused");
		}
		return scu;
	}

	/** The seeded account logged in as ActLogin leaves it: session open, user id set, folders made, user saved locally */
	public static SQLiteOper loggedIn() throws Exception {
		// The user id and folders are set before the database is opened, as ActLogin does, since
		// each account has its own local database.
		AppSetting.setUserID(ACCOUNT);
		AppSetting.createFileDir();
		SQLiteOper db = SQLiteOper.getInstance(FengCCApp.getApp());
		db.saveStaffCarUser(login());
		return db;
	}
}
