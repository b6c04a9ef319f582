/*
 * Runs the Game activity's start-up under Robolectric. On a first launch with
 * GameInstaller.installed false, Game finishes itself and starts GameInstaller, which sets the
 * flag, creates the game directory and starts Game again. Game then shows a fullscreen
 * GameGLSurfaceView with the volume keys on the music stream. The second test drives that view's
 * renderer by hand and checks the order of the recorded engine calls. The tests share static
 * state, so they reset the flags and log they check before acting.
 */
package com.solsatra.android.GAND.GloftBPHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solsatra.android.GAND.GloftBPHP.ML.installer.GameInstaller;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void firstLaunchInstallsThenGameComesUpWithItsGlView() throws Exception
	{
		// Forces the first-launch path, since the static flag may have been left set by another
		// test.
		GameInstaller.installed = false;
		// Empties the log so the final nativeGetInfo check sees only calls from this launch.
		Host.clearEngineLog();

		Game first = Robolectric.buildActivity(Game.class, Host.launcherIntent()).create().get();
		assertTrue(first.isFinishing());
		// The hand-off intent is read back from the shadow, not followed, so the test builds each
		// next activity itself.
		Intent install = shadowOf(first).getNextStartedActivity();
		assertEquals(GameInstaller.class.getName(), install.getComponent().getClassName());

		GameInstaller installer = Robolectric.buildActivity(GameInstaller.class, install).create().get();
		assertTrue(GameInstaller.installed);
		assertTrue(new File("/sdcard/solsatra/games/GloftBPHP").isDirectory());
		assertTrue(installer.isFinishing());
		Intent back = shadowOf(installer).getNextStartedActivity();
		assertEquals(Game.class.getName(), back.getComponent().getClassName());

		// setup() runs the lifecycle through resume, unlike create() above, so the content view
		// and window flags are in place.
		Game game = Robolectric.buildActivity(Game.class, back).setup().get();
		assertFalse(game.isFinishing());
		ViewGroup content = game.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GameGLSurfaceView);
		assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(AudioManager.STREAM_MUSIC, game.getVolumeControlStream());
		// The recorded calls serve as the failure message, so a miss shows what was logged.
		assertTrue(Host.engineCalls().toString(), Host.engineCalls().stream().anyMatch(c -> c.startsWith("nativeGetInfo") && c.contains("did=GL_00")));
	}

	@Test
	public void glSurfaceStartsTheEngineAndTheSoundBridgeThenPassesSizeAndFrames() throws Exception
	{
		Game game = Host.launch().get();
		assertSame(game, GameRenderer.activity);
		// Robolectric's GL thread never draws, so the test calls the view's renderer as it would.
		Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		// Static flag, reset so a value left over from earlier tests cannot affect the frame.
		Game.pausedFlag = false;
		Host.clearEngineLog();
		// Calls go in the order the GL thread uses: created, then changed, then a frame.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		// An exact list match, so any extra, missing or reordered engine call fails the test.
		assertEquals(List.of("Game.nativeInit", "GLMediaPlayer.nativeInit 0", "nativeGetTotalSounds", "nativeGetTotalMusics",
				"nativeResize 800 480", "nativeRender"), Host.engineCalls());
	}
}
