package com.solsatra.android.GAND.GloftBPHP.ML;

import android.app.Activity;

/**
 * Stand-in for the game-promotion screen, an ad service that this project does not rebuild. It
 * opens as an empty screen from Game.launchIGP's intent.
 */
public class IGPActivity extends Activity
{
}
