package com.solsatra.android.GAND.GloftBPHP.ML;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaylistMusicTest
{
	/** The host's media store for these tests: the player's playlists and their members. */
	public static class Playlists extends ContentProvider
	{
		static final Map<Integer, String> names = new LinkedHashMap<>();
		static final Map<Integer, List<String>> tracks = new LinkedHashMap<>();

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			List<String> path = uri.getPathSegments();
			MatrixCursor rows = new MatrixCursor(new String[] { "_id", path.size() == 3 ? "name" : "_data" });
			if (path.size() == 3)
				names.forEach((id, name) -> rows.addRow(new Object[] { id, name }));
			else
				tracks.get(Integer.valueOf(path.get(3))).forEach(track -> rows.addRow(new Object[] { 0, track }));
			return rows;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private ShadowMediaPlayer player;
	private ActivityController<Game> controller;

	@After
	public void tearDown()
	{
		Game.StopMusicBG();
	}

	@Before
	public void setUp()
	{
		Game.musicResumeFlag = 0;
		Playlists.names.clear();
		Playlists.tracks.clear();
		list(10, "Road", "/music/a.mp3", "/music/b.mp3", "/music/c.mp3");
		list(20, "Night", "/music/d.mp3", "/music/e.mp3");
		Robolectric.setupContentProvider(Playlists.class, MediaStore.AUTHORITY);
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
		controller = Host.launch();
	}

	private static void list(int id, String name, String... files)
	{
		Playlists.names.put(id, name);
		Playlists.tracks.put(id, List.of(files));
		for (String file : files)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private void assertPlaying(State state, String file)
	{
		assertEquals(state, player.getState());
		assertEquals(DataSource.toDataSource(file), player.getDataSource());
	}

	@Test
	public void playsTheChosenListAndStepsThroughItsTracks()
	{
		assertEquals(2, Game.GetNumPlaylists());
		assertArrayEquals("Night".getBytes(), Game.GetPlayListName(1));
		Game.SetPlaylist(1);
		Game.PlayBGMusic();
		assertPlaying(State.STARTED, "/music/d.mp3");
		Game.ChangeMusic(1);
		assertPlaying(State.STARTED, "/music/e.mp3");
		Game.ChangeMusic(1);
		assertPlaying(State.STARTED, "/music/d.mp3");
		Game.ChangeMusic(-1);
		assertPlaying(State.STARTED, "/music/e.mp3");

		Game.PauseMusicBG();
		assertPlaying(State.PAUSED, "/music/e.mp3");
		Game.ResumeMusicBG();
		assertPlaying(State.STARTED, "/music/e.mp3");
		Game.StopMusicBG();
		assertEquals(State.END, player.getState());
		assertEquals(0, MediaPlayList.musicEnabled);
	}

	@Test
	public void aTrackThatEndsHandsOnToTheNextOfItsList()
	{
		Game.playAList(0, 2);
		assertPlaying(State.STARTED, "/music/c.mp3");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertPlaying(State.STARTED, "/music/a.mp3");
	}

	@Test
	public void nothingPlaysWithoutTracksOrPastTheLists()
	{
		list(30, "Empty");
		controller.pause().resume();
		Game.SetPlaylist(2);
		Game.PlayBGMusic();
		assertEquals(-1, MediaPlayList.ChangeMusic(1));
		Game.SetPlaylist(3);
		Game.PlayBGMusic();
		assertEquals(null, player);
		assertEquals(-1, MediaPlayList.playState);

		Playlists.names.clear();
		controller.pause().resume();
		assertEquals(0, Game.GetNumPlaylists());
		assertArrayEquals(new byte[0], Game.GetPlayListName(0));
		Game.SetPlaylist(0);
		Game.PlayBGMusic();
		assertEquals(null, player);
	}

	@Test
	public void resumeContinuesOnlyWhatPlayedAndRestartsAFailedTrack()
	{
		Game.playAList(0, 0);
		controller.pause();
		assertPlaying(State.PAUSED, "/music/a.mp3");
		controller.resume();
		assertPlaying(State.STARTED, "/music/a.mp3");

		Game.PauseMusicBG();
		controller.pause().resume();
		assertPlaying(State.PAUSED, "/music/a.mp3");

		ShadowMediaPlayer.addException(DataSource.toDataSource("/music/b.mp3"), new IOException("unreadable"));
		Game.ChangeMusic(1);
		controller.pause();
		Game.musicResumeFlag = 1;
		controller.resume();
		assertEquals(State.IDLE, player.getState());
		controller.pause().resume();
		assertPlaying(State.STARTED, "/music/a.mp3");
	}
}
