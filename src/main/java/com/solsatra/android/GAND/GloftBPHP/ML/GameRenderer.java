package com.solsatra.android.GAND.GloftBPHP.ML;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GL thread: starts the engine and the sound bridge when the surface is created, then
 * passes size changes and frames to the engine.
 */
public class GameRenderer implements GLSurfaceView.Renderer
{
	static Activity activity;
	static Context context;

	private native static void nativeResize(int width, int height);
	private native static void nativeRender();

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Game.nativeInit();
		GLMediaPlayer.init();
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		nativeResize(width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		nativeRender();
	}
}
