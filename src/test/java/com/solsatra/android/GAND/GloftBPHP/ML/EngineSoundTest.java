package com.solsatra.android.GAND.GloftBPHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/** The tests take the engine's part: they call what it calls, the private methods too. */
@RunWith(RobolectricTestRunner.class)
public class EngineSoundTest
{
	private final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception
	{
		Host.launch();
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
		Game.pausedFlag = false;
		new GameRenderer().onSurfaceCreated(null, null);
		GLMediaPlayer.setVolume(-1, 1f);
		GLMediaPlayer.setVolume(-2, 1f);
		Host.clearEngineLog();
	}

	private static String file(String name, int duration)
	{
		String path = "/snd/" + name;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + path), new ShadowMediaPlayer.MediaInfo(duration, 0));
		return path;
	}

	private static Object engine(String method, Object... args) throws Exception
	{
		for (Method m : GLMediaPlayer.class.getDeclaredMethods())
		{
			if (m.getName().equals(method) && m.getParameterCount() == args.length)
			{
				m.setAccessible(true);
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	/** The newest player made for path. */
	private MediaPlayer player(String path)
	{
		for (int i = players.size() - 1; i >= 0; i--)
			if (DataSource.toDataSource("file://" + path).equals(shadowOf(players.get(i)).getDataSource()))
				return players.get(i);
		return null;
	}

	private State state(String path)
	{
		return shadowOf(player(path)).getState();
	}

	private float volume(String path)
	{
		return shadowOf(player(path)).getLeftVolume();
	}

	private static ShadowSoundPool pool() throws Exception
	{
		Field field = GLSoundPool.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		return shadowOf((SoundPool) field.get(null));
	}

	private static void idle(int millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void initTakesTheEngineTotalsOnceUntilPausedFlagIsCleared() throws Exception
	{
		String music = file("m.ogg", 1000);
		engine("loadMusic", 1299, music);
		new GameRenderer().onSurfaceCreated(null, null);
		assertEquals(List.of("Game.nativeInit"), Host.engineCalls());
		GLMediaPlayer.playMusic(1299, 0);
		assertEquals(State.STARTED, state(music));
	}

	@Test
	public void musicLoadsPlaysSwitchesPausesResumesStopsAndUnloads() throws Exception
	{
		String first = file("m1.ogg", 5000), second = file("m2.ogg", 5000);
		GLMediaPlayer.setVolume(-1, 0.5f);
		engine("loadMusic", 3, first);
		GLMediaPlayer.playMusic(3, 1);
		assertEquals(State.STARTED, state(first));
		assertTrue(player(first).isLooping());
		assertEquals(0.5f, volume(first), 0f);
		assertEquals(1, engine("isMusicPlaying", 3));
		assertEquals(5000, engine("getMusicDuration", 3));

		engine("loadMusic", 4, second);
		GLMediaPlayer.playMusic(4, 0);
		assertEquals(State.END, state(first));
		assertFalse(player(second).isLooping());
		engine("pauseMusic", 4);
		assertEquals(State.PAUSED, state(second));
		engine("resumeMusic", 4);
		assertEquals(State.STARTED, state(second));
		engine("stopMusic", 4);
		assertEquals(State.STOPPED, state(second));
		GLMediaPlayer.playMusic(4, 0);
		assertEquals(State.STARTED, state(second));
		engine("unloadMusic", 4);
		assertEquals(State.END, state(second));
		assertEquals(0, engine("isMusicPlaying", 4));
	}

	@Test
	public void soundsRestartWhilePlayingTellTheEngineWhenDoneAndAreReleasedBeforeTheNext() throws Exception
	{
		String shot = file("shot.ogg", 1000), step = file("step.ogg", 1000);
		GLMediaPlayer.setVolume(-2, 0.8f);
		GLMediaPlayer.playSound(5, 0, shot, 0.5f);
		assertEquals(State.STARTED, state(shot));
		assertEquals(0.4f, volume(shot), 0.0001f);
		idle(300);
		GLMediaPlayer.playSound(5, 0, shot, 0.5f);
		idle(0);
		assertEquals(0, player(shot).getCurrentPosition());
		assertEquals(1, engine("isSoundLoaded", 5));

		idle(1000);
		assertEquals(List.of("nativeSetStopOnSound 5"), Host.engineCalls());
		GLMediaPlayer.playSound(6, 1, step, 1f);
		assertEquals(State.END, state(shot));
		assertEquals(0, engine("getSoundStatus", 5));
		assertTrue(player(step).isLooping());
	}

	@Test
	public void updateSoundStopsFinishedSoundsWhichThenPlayAgain() throws Exception
	{
		String shot = file("shot.ogg", 1000);
		GLMediaPlayer.playSound(5, 0, shot, 1f);
		idle(1000);
		GLMediaPlayer.updateSound();
		assertEquals(State.END, state(shot));
		assertEquals(7, engine("getSoundStatus", 5));
		GLMediaPlayer.playSound(5, 0, shot, 1f);
		assertEquals(State.STARTED, state(shot));
	}

	@Test
	public void pooledSoundsKeepTheirDurationAndPlayWithinTheThrottle() throws Exception
	{
		String hit = file("hit.ogg", 400), hum = file("hum.ogg", 400);
		GLMediaPlayer.loadSoundPool(1079, hit);
		GLMediaPlayer.loadSoundPool(1216, hum);
		assertEquals(400, GLMediaPlayer.getSoundDuration(1079));
		GLMediaPlayer.playSound(1079, 0, hit, 0.5f);
		GLMediaPlayer.playSound(1079, 0, hit, 0.5f);
		assertEquals(1, pool().getPathPlaybacks(hit).size());
		assertEquals(0.5f, pool().getPathPlaybacks(hit).get(0).leftVolume, 0f);
		assertEquals(1, engine("isMediaPlaying", 1079));
		Thread.sleep(110);
		GLMediaPlayer.playSound(1079, 0, hit, 0.5f);
		assertEquals(2, pool().getPathPlaybacks(hit).size());

		GLMediaPlayer.playSound(1216, 1, hum, 1f);
		GLMediaPlayer.playSound(1216, 1, hum, 1f);
		assertEquals(1, pool().getPathPlaybacks(hum).size());
		assertEquals(-1, pool().getPathPlaybacks(hum).get(0).loop);
		GLSoundPool.stopAllPool();
		assertEquals(0, engine("isMediaPlaying", 1079));
		assertEquals(0, engine("isMediaPlaying", 1216));
		GLMediaPlayer.playSound(1216, 1, hum, 1f);
		assertEquals(2, pool().getPathPlaybacks(hum).size());
		GLSoundPool.releaseSoundPool();
		assertFalse(GLSoundPool.useSoundPool(1079));
	}

	@Test
	@Config(shadows = UnloadRecordingSoundPool.class)
	public void uncachedSoundsPlayFromTheLastPathOnceLoadedAndReleaseThePreviousOne() throws Exception
	{
		GLSoundPool.loadSound(40, "/snd/voice1.ogg", false);
		GLSoundPool.playSoundNotCached(40, 0, 1f);
		assertFalse(pool().wasPathPlayed("/snd/voice1.ogg"));
		pool().notifyPathLoaded("/snd/voice1.ogg", true);
		int first = pool().getPathPlaybacks("/snd/voice1.ogg").get(0).soundId;
		GLSoundPool.loadSound(41, "/snd/voice2.ogg", false);
		GLSoundPool.playSoundNotCached(41, 0, 1f);
		pool().notifyPathLoaded("/snd/voice2.ogg", true);
		assertTrue(pool().wasPathPlayed("/snd/voice2.ogg"));
		assertEquals(List.of(first), ((UnloadRecordingSoundPool) pool()).unloaded);
		assertFalse(GLSoundPool.useSoundPool(41));
	}

	@Implements(SoundPool.class)
	public static class UnloadRecordingSoundPool extends ShadowSoundPool
	{
		final List<Integer> unloaded = new ArrayList<>();

		@Implementation
		protected boolean unload(int soundId)
		{
			unloaded.add(soundId);
			return true;
		}
	}

	@Test
	public void pauseAllReleasesTheMusicAndResumeAllReloadsItLoopingExceptFor1141And1159() throws Exception
	{
		String music = file("theme.ogg", 5000), shot = file("shot.ogg", 5000);
		engine("loadMusic", 3, music);
		GLMediaPlayer.playMusic(3, 0);
		engine("loadMusic", 4, file("next.ogg", 5000));
		GLMediaPlayer.playSound(5, 0, shot, 1f);
		GLMediaPlayer.pauseAllSounds();
		assertEquals(State.END, state(music));
		assertEquals(State.PAUSED, state(shot));
		GLMediaPlayer.resumeAllSound();
		assertEquals(State.STARTED, state(music));
		assertTrue(player(music).isLooping());
		assertEquals(State.STARTED, state(shot));

		for (int kept : new int[] { 1141, 1159 })
		{
			engine("loadMusic", kept, music);
			GLMediaPlayer.playMusic(kept, 0);
			GLMediaPlayer.pauseAllSound();
			GLMediaPlayer.resumeAllSound();
			assertEquals(State.END, state(music));
		}
	}

	@Test
	public void stopAllSoundsSparesMusicFor4AndSoundsFor2() throws Exception
	{
		String music = file("theme.ogg", 5000), shot = file("shot.ogg", 5000);
		for (int param : new int[] { 4, 2, 0 })
		{
			engine("loadMusic", 3, music);
			GLMediaPlayer.playMusic(3, 0);
			GLMediaPlayer.playSound(5, 0, shot, 1f);
			GLMediaPlayer.stopAllSounds(param);
			assertEquals(param == 4 ? State.STARTED : State.END, state(music));
			assertEquals(param == 2 ? State.STARTED : State.END, state(shot));
			GLMediaPlayer.stopAllSounds(0);
		}
		GLMediaPlayer.pauseAllSound();
		GLMediaPlayer.resumeAllSound();
		assertEquals(State.END, state(music));
	}

	@Test
	public void setVolumeSetsTheMusicAllSoundsOrOneSound() throws Exception
	{
		String music = file("theme.ogg", 5000), shot = file("shot.ogg", 5000), step = file("step.ogg", 5000);
		engine("loadMusic", 3, music);
		GLMediaPlayer.playMusic(3, 0);
		GLMediaPlayer.playSound(5, 0, shot, 1f);
		GLMediaPlayer.playSound(6, 0, step, 1f);
		GLMediaPlayer.setVolume(-1, 0.3f);
		GLMediaPlayer.setVolume(-2, 0.6f);
		GLMediaPlayer.setVolume(6, 0.2f);
		assertEquals(0.3f, volume(music), 0f);
		assertEquals(0.6f, volume(shot), 0f);
		assertEquals(0.2f, volume(step), 0f);
	}
}
