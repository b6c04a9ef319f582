package com.solsatra.android.GAND.GloftBPHP.ML.installer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solsatra.android.GAND.GloftBPHP.ML.Game;

import java.io.File;

/**
 * Runs once before the game: makes the game's data folder, where Game.notifyTrophy writes, then
 * starts Game again and finishes.
 */
public class GameInstaller extends Activity
{
	public static boolean installed = false;

	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		new File("/sdcard/solsatra/games/GloftBPHP").mkdirs();
		installed = true;

		startActivity(new Intent(this, Game.class));
		finish();
	}
}
