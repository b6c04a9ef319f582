package com.solsatra.android.GAND.GloftBPHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class GameHelpersTest
{
	private static final File TROPHIES = new File("/sdcard/solsatra/games/GloftBPHP/androidTrophy.dat");

	private static Game launchAs(String manufacturer, String model, String product)
	{
		ShadowBuild.setManufacturer(manufacturer);
		ShadowBuild.setModel(model);
		ShadowBuild.setProduct(product);
		return Host.launch().get();
	}

	@Test
	public void deviceQueriesGiveVersionAndTime()
	{
		Host.launch();
		assertEquals("1.0.0", Game.versionName);
		assertTrue(Math.abs(Game.GetCurrentTime() - System.currentTimeMillis()) < 1000);
	}

	@Test
	public void phoneLanguageMapsTheLanguagesItNamesAndGivesZeroForOthers()
	{
		Locale before = Locale.getDefault();
		String[] languages = { "en", "fr", "de", "it", "es", "ja", "pt", "bra", "ko" };
		int[] expected = { 0, 1, 2, 3, 4, 5, 8, 8, 0 };
		try
		{
			for (int i = 0; i < languages.length; i++)
			{
				Locale.setDefault(new Locale(languages[i]));
				assertEquals(languages[i], expected[i], Game.GetPhoneLanguage());
			}
		}
		finally
		{
			Locale.setDefault(before);
		}
	}

	@Test
	public void makersAndModelsGiveTheirNumberAndTouchZones()
	{
		String[][] devices = { { "Motorola", "DROID2", "", "7" }, { "motorola", "MB525", "", "8" }, { "Motorola", "XT910", "", "1" },
				{ "samsung", "GT-I9000", "", "2" }, { "HTC", "T-Mobile G2", "HTC_Vision", "6" }, { "HTC", "T-Mobile G2", "other", "3" },
				{ "Sony", "X10", "", "4" }, { "SHARP", "IS03", "", "5" }, { "LGE", "Nexus", "", "0" } };
		for (String[] device : devices)
		{
			launchAs(device[0], device[1], device[2]);
			assertEquals(device[1], Integer.parseInt(device[3]), Game.getManufacture());
			assertEquals(device[1], device[3].equals("7"), Game.isNeedInvertTouchZone());
			assertEquals(device[1], device[3].equals("7") || device[3].equals("8"), Game.isNeedUsedTouchZone());
		}
	}

	@Test
	public void wifiFollowsTheGameAfterResumeAndNotAfterStop()
	{
		ActivityController<Game> controller = Host.launch();
		Game.enableWifi(0);
		assertEquals(0, Game.isWifiEnabled());
		Game.enableWifi(1);
		assertEquals(1, Game.isWifiEnabled());
		controller.pause().stop();
		Game.enableWifi(0);
		controller.restart().resume();
		assertEquals(1, Game.isWifiEnabled());
	}

	@Test
	public void onlineAndPromotionScreensStartWithTheirLanguage()
	{
		Game game = Host.launch().get();
		Game.launchGLLive(-3);
		Intent live = shadowOf(game).getNextStartedActivity();
		assertEquals(GLiveMain.class.getName(), live.getComponent().getClassName());
		assertEquals(0, live.getIntExtra("language", -1));
		assertEquals("YOUR_GGI_ID", live.getStringExtra("gginame"));
		assertEquals(0, live.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		assertTrue(GLiveMain.launched);
		Robolectric.buildActivity(GLiveMain.class, live).setup();

		game = launchAs("SHARP", "IS03", "");
		Game.launchIGP(4);
		Intent igp = shadowOf(game).getNextStartedActivity();
		assertEquals(IGPActivity.class.getName(), igp.getComponent().getClassName());
		assertEquals(4, igp.getIntExtra("language", -1));
		assertTrue((igp.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0);
		Robolectric.buildActivity(IGPActivity.class, igp).setup();
	}

	@Test
	public void trophiesAreKeptOneNumberALine() throws Exception
	{
		Host.launch();
		TROPHIES.delete();
		Game.notifyTrophy(2);
		Game.notifyTrophy(5);
		List<String> lines = new ArrayList<>(Collections.nCopies(GLiveMain.trophies.length, "127"));
		lines.set(2, "1");
		lines.set(5, "1");
		assertEquals(lines, Files.readAllLines(TROPHIES.toPath()));

		Game.notifyTrophy(GLiveMain.trophies.length);
		Game.notifyTrophy(-1);
		assertEquals(lines, Files.readAllLines(TROPHIES.toPath()));
		Files.write(TROPHIES.toPath(), List.of("broken"));
		Game.notifyTrophy(3);
		assertEquals(List.of("broken"), Files.readAllLines(TROPHIES.toPath()));
		TROPHIES.delete();
	}

	@Test
	public void browserOpensAUrlAndNothingForNone()
	{
		Game game = Host.launch().get();
		Game.openBrowser(null);
		Game.openBrowser("");
		assertNull(shadowOf(game).getNextStartedActivity());
		Game.openBrowser("http://localhost/news");
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/news", view.getDataString());
	}
}
