package com.solsatra.android.GAND.GloftBPHP.ML;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

/**
 * The player's own MediaStore playlists, played as the game's background music through one
 * MediaPlayer. A new MediaPlayList replaces the lists, not the current track or its player.
 */
class MediaPlayList
{
	// playState: 1 = playing, 0 = paused, -1 = stopped or nothing loaded
	static int playState = -1;
	static int pausedState = -1;
	static int musicEnabled = 0;
	static int playlistIndex = 0;
	static int songIndex = 0;

	private static int[] listIds = new int[0];
	private static String[] listNames = new String[0];
	private static int tracksList = -1;
	private static String[] tracks = new String[0];
	private static MediaPlayer player = null;

	MediaPlayList(Cursor lists)
	{
		int count = (lists == null) ? 0 : lists.getCount();
		listIds = new int[count];
		listNames = new String[count];
		for (int i = 0; i < count && lists.moveToPosition(i); i++)
		{
			listIds[i] = lists.getInt(lists.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
			listNames[i] = lists.getString(lists.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME));
		}
	}

	static String[] GetPlayListName()
	{
		return listNames;
	}

	static int getListID(int index)
	{
		return ((index >= 0) && (index < listIds.length)) ? listIds[index] : -1;
	}

	static int GetCurrentPlaylist()
	{
		return playlistIndex;
	}

	static void SetPlaylist(int list)
	{
		playlistIndex = list;
	}

	/**
	 * The members of list, in the cursor's order, become the tracks that playMusic and ChangeMusic
	 * use.
	 */
	static void setTracks(int list, Cursor members)
	{
		tracksList = list;
		tracks = new String[members.getCount()];
		int data = members.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		for (int i = 0; members.moveToPosition(i); i++)
		{
			tracks[i] = members.getString(data);
		}
	}

	/**
	 * Returns the track oper steps from the current one, wrapping round the current list's tracks,
	 * or -1 when that list has no tracks.
	 */
	static int ChangeMusic(int oper)
	{
		if ((tracksList != playlistIndex) || (tracks.length == 0))
			return -1;
		return ((songIndex + oper) % tracks.length + tracks.length) % tracks.length;
	}

	/**
	 * restart 1 plays the track from its beginning. -1 continues the paused track only if it was
	 * playing when the game paused, and otherwise leaves it paused.
	 */
	static void playMusic(int list, int song, int restart)
	{
		if (restart == -1)
		{
			if (pausedState == 1)
				resumeMusic();
			return;
		}
		if ((list != tracksList) || (song < 0) || (song >= tracks.length))
			return;
		try
		{
			if (player == null)
			{
				player = new MediaPlayer();
				// When a track ends, the next one of its list plays.
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					public void onCompletion(MediaPlayer mp)
					{
						playMusic(tracksList, (songIndex + 1 < tracks.length) ? songIndex + 1 : 0, 1);
					}
				});
			}
			player.reset();
			player.setDataSource(tracks[song]);
			player.prepare();
			player.start();
			playlistIndex = list;
			songIndex = song;
			playState = 1;
			musicEnabled = 1;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			playState = -1;
		}
	}

	static void pauseMusic()
	{
		if (playState == 1)
		{
			player.pause();
			playState = 0;
		}
	}

	static void resumeMusic()
	{
		if (playState == 0)
		{
			player.start();
			playState = 1;
		}
	}

	static void stopMusic()
	{
		if (player != null)
		{
			player.release();
			player = null;
		}
		playState = -1;
		musicEnabled = 0;
	}
}
