package com.solsatra.android.GAND.GloftBPHP.ML;

import android.app.Activity;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view. It hands the activity to GameRenderer, whose static activity and context
 * Game's helpers and GLMediaPlayer use, and draws through GameRenderer.
 */
public class GameGLSurfaceView extends GLSurfaceView
{
	public GameGLSurfaceView(Activity activity)
	{
		super(activity);
		GameRenderer.activity = activity;
		GameRenderer.context = activity;
		setRenderer(new GameRenderer());
	}
}
