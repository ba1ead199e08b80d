/*
 * Checks that the manifest's application starts and loads its default settings. It also saves
 * settings to setting.json and reads them back, the password stored only in encoded form. Version
 * strings compare part by part as numbers.
 */
package com.calvevo.fengcc.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.calvevo.fengcc.FengCCApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

	@Test
	public void appDeclaredInManifestStartsAndLoadsSettings() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof FengCCApp);
		assertSame(RuntimeEnvironment.getApplication(), FengCCApp.getApp());
		assertEquals("http://www.app-server.example/app", AppSetting.getServerAddr());
		assertFalse(AppSetting.getAutoLogin());
	}

	@Test
	public void savesAndReloadsSettingsWithThePasswordEncoded() throws Exception {
		AppSetting.setUserID("13800000001");
		AppSetting.createFileDir();
		AppSetting.setServerAddr("http://localhost:8080/app");
		AppSetting.setPassword("secret88");
		AppSetting.setAutoLogin(true);
		AppSetting.save();

		// Reads the raw file to prove the password is not written in plain text.
		String json = new String(Files.readAllBytes(new File(AppSetting.getDocPath(), "setting.json").toPath()), "UTF-8");
		assertFalse(json.contains("secret88"));

		// Changing the user id and then loading shows that loadFromFile replaces it with the saved
		// value.
		AppSetting.setUserID("other");
		AppSetting.loadFromFile();
		assertEquals("http://localhost:8080/app", AppSetting.getServerAddr());
		assertEquals("13800000001", AppSetting.getUserID());
		assertEquals("secret88", AppSetting.getPassword());
		assertTrue(AppSetting.getAutoLogin());
	}

	@Test
	public void comparesVersionPartsAsNumbers() {
		// As numbers 10 > 9; as plain strings "1.10.0" would sort before "1.9.0".
		assertTrue(AppSetting.compareVer("1.10.0", "1.9.0") > 0);
	}
}
