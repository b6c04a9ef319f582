package com.solsatra.android.GAND.GloftBPHP.ML;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solsatra.android.GAND.GloftBPHP.ML.installer.GameInstaller;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests need of the host: the launcher's start, and the engine stand-in's printout. */
final class Host
{
	private static final Path ENGINE_LOG = Paths.get(System.getenv("ENGINE_LOG"));

	private Host()
	{
	}

	static Intent launcherIntent()
	{
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(Game.class.getPackage().getName(), Game.class.getName());
	}

	/** Starts Game as the launcher does, through the installer when it has not run. */
	static ActivityController<Game> launch()
	{
		ActivityController<Game> game = Robolectric.buildActivity(Game.class, launcherIntent()).create();
		if (game.get().isFinishing())
		{
			Intent install = shadowOf(game.get()).getNextStartedActivity();
			GameInstaller installer = Robolectric.buildActivity(GameInstaller.class, install).create().get();
			game = Robolectric.buildActivity(Game.class, shadowOf(installer).getNextStartedActivity()).create();
		}
		return game.start().postCreate(null).resume().visible();
	}

	/** Forgets what reached the engine so far. */
	static void clearEngineLog() throws IOException
	{
		Files.write(ENGINE_LOG, new byte[0]);
	}

	/** The calls that reached the engine since clearEngineLog, one a line. */
	static List<String> engineCalls() throws IOException
	{
		return Files.exists(ENGINE_LOG) ? Files.readAllLines(ENGINE_LOG) : List.of();
	}
}
