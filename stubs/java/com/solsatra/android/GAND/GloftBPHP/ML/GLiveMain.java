package com.solsatra.android.GAND.GloftBPHP.ML;

import android.app.Activity;

/**
 * Stand-in for the online social screen, a sign-in service that this project does not rebuild. It
 * opens as an empty screen from Game.launchGLLive's intent and holds only the members Game uses.
 */
public class GLiveMain extends Activity
{
	public static boolean launched = false;

	// One entry a trophy; Game.notifyTrophy keeps a line for each in androidTrophy.dat.
	public static int[] trophies = new int[12];
}
