package com.solsatra.android.GAND.GloftBPHP.ML;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Keeps the game in the background while a call rings or is off-hook, and makes the first resume
 * after a call continue the playlist music instead of restarting it.
 */
class PhoneStateWatcher extends PhoneStateListener
{
	// The state it sets is Game's static state, so the game itself isn't kept.
	PhoneStateWatcher(Game game)
	{
	}

	public void onCallStateChanged(int state, String incomingNumber)
	{
		if (state == TelephonyManager.CALL_STATE_IDLE)
		{
			Game.lifecycleState = 0;
		}
		else
		{
			Game.lifecycleState = 2;
			Game.musicResumeFlag = 1;
		}
	}
}
