/*
 * Plays short sounds through one SoundPool, indexed by the same sound ids that GLMediaPlayer uses.
 * An id counts as a pool sound once loadSound records its path in soundPaths; GLMediaPlayer calls
 * useSoundPool before each operation and forwards pool ids here. init must run first, because it
 * creates the hashtables and the fixed 1300-slot arrays. SoundPool does not report when a stream
 * ends, so play state is estimated from the start time in lastPlayTimes and a duration measured
 * with a temporary MediaPlayer at load time.
 */
package com.solsatra.android.GAND.GloftBPHP.ML;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

class GLSoundPool
{
  private static SoundPool soundPool = null;
  /**
   * Sample ids returned by SoundPool.load, indexed by sound id; -1 means not loaded, and ids of
   * 1300 or more are out of range.
   */
  private static int[] soundIds;
  /**
   * Stream id of each sound's last play, or 0 when none, used for pause, resume and stop.
   */
  private static int[] streamIds;
  private static int[] loadedFlags;
  
  private static Hashtable<Integer, String> soundPaths;
  /**
   * Path saved by loadSound when pool playback is off; playSoundNotCached loads from it.
   */
  private static String pendingPath = "";
  private static long playTime = 0L;
  private static Hashtable<Integer, Long> lastPlayTimes;
  private static Hashtable<Integer, Integer> soundDurations;
  private static int playCount = 0;
  
  /**
   * Sound id whose sample playSoundNotCached currently holds loaded, or -1.
   */
  private static int cachedSoundId = -1;
  
  public static int getSoundDuration(int soundId)
  {
    // Unboxes the stored duration, so it must only be called for ids registered by loadSound; any
    // other id has no entry to unbox.
    return soundDurations.get(soundId);
  }
  
  public static void init()
  {
    soundPaths = new Hashtable<Integer, String>();
    lastPlayTimes = new Hashtable<Integer, Long>();
    soundDurations = new Hashtable<Integer, Integer>();
    
    // Up to 10 simultaneous streams, on the music stream, with source quality 0.
    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    
    soundIds = new int[1300];
    loadedFlags = new int[1300];
    streamIds = new int[1300];
    for (int i = 0; i < 1300; i++)
    {
      soundIds[i] = -1;
      streamIds[i] = 0;
      loadedFlags[i] = 0;
    }
  }
  
  public static int isSoundPlaying(int soundId)
  {
    // 0 = not playing, negative = looping, otherwise the start time
    long lastTime = lastPlayTimes.get(soundId);
    if (lastTime == 0L) {
      return 0;
    }
    if (lastTime < 0L) {
      return 1;
    }
    // For example, a sound started at 10000 ms with a 1500 ms duration counts as playing until
    // 11500 ms.
    if (lastTime + getSoundDuration(soundId) < System.currentTimeMillis()) {
      return 0;
    }
    return 1;
  }
  
  /**
   * Acts only for an id that is neither loaded nor registered. With the flag set, it queues the
   * sample load, sets the play time to 0, registers the path and measures the duration with a
   * MediaPlayer that is released at once; otherwise it only remembers the path.
   */
  public static void loadSound(int soundId, String path, boolean useSoundPool)
  {
    if (soundPool == null) {
      soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }
    try
    {
      if ((soundIds[soundId] < 0) && (!useSoundPool(soundId))) {
        if (useSoundPool)
        {
          soundIds[soundId] = soundPool.load(path, 1);
          // playSound and isSoundPlaying unbox this entry, so it must exist before the first play.
          lastPlayTimes.put(soundId, 0L);
          soundPaths.put(soundId, path);
          
          File file = new File(path);
          MediaPlayer mp = MediaPlayer.create(GameRenderer.context, Uri.fromFile(file));
          soundDurations.put(soundId, mp.getDuration());
          mp.release();
        }
        else
        {
          pendingPath = path;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void pauseAllSound()
  {
    if (soundPaths != null)
    {
      Enumeration<Integer> e = soundPaths.keys();
      while (e.hasMoreElements()) {
        pauseSound(e.nextElement());
      }
    }
  }
  
  public static void pauseSound(int soundId)
  {
    if (soundPool != null) {
      soundPool.pause(streamIds[soundId]);
    }
  }
  
  public static void playSound(int soundId, int loop, float volume)
  {
    if (soundPool == null) {
      return;
    }
    // Ignores a replay of the same id within 100 ms. A stopped sound holds 0 and a looping one
    // holds -1, so both pass this check.
    if (System.currentTimeMillis() - lastPlayTimes.get(soundId) < 100L) {
      return;
    }
    // A looping request for a sound that still counts as playing is ignored rather than restarted.
    if ((loop != 0) && (isSoundPlaying(soundId) != 0)) {
      return;
    }
    // Starting either of these two ids first stops the streams of both.
    if ((soundId == 1079) || (soundId == 1216))
    {
      soundPool.stop(streamIds[1079]);
      soundPool.stop(streamIds[1216]);
    }
    // Stops this id's previous stream, so each id has at most one stream of its own.
    soundPool.stop(streamIds[soundId]);
    
    // A loop value of -1 repeats forever and 0 plays once; the priority is 1 and the playback rate
    // is normal.
    streamIds[soundId] = soundPool.play(soundIds[soundId], volume, volume, 1, loop != 0 ? -1 : 0, 1.0F);
    
    // Looping plays are stored as -1 so isSoundPlaying reports them as playing until stopSound
    // resets the time to 0.
    lastPlayTimes.put(soundId, loop != 0 ? -1L : System.currentTimeMillis());
  }
  
  public static void playSoundNotCached(final int soundId, final int loop, final float volume)
  {
    // Only one uncached sound stays loaded, so switching ids unloads the previous one and reloads
    // from pendingPath. The load finishes asynchronously, so the new sound plays once it is loaded.
    if (cachedSoundId != soundId)
    {
      if (cachedSoundId >= 0)
      {
        soundPool.unload(soundIds[cachedSoundId]);
        soundIds[cachedSoundId] = -1;
      }
      soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
      {
        public void onLoadComplete(SoundPool pool, int sampleId, int status)
        {
          if ((status == 0) && (sampleId == soundIds[soundId])) {
            streamIds[soundId] = pool.play(sampleId, volume, volume, 1, loop != 0 ? -1 : 0, 1.0F);
          }
        }
      });
      soundIds[soundId] = soundPool.load(pendingPath, 1);
    }
    else
    {
      streamIds[soundId] = soundPool.play(soundIds[soundId], volume, volume, 1, loop != 0 ? -1 : 0, 1.0F);
    }
    cachedSoundId = soundId;
  }
  
  /**
   * Stops and unloads each registered sound, clears every table and releases the pool. Afterwards
   * useSoundPool is false for every id, so GLMediaPlayer handles those ids with MediaPlayer, and a
   * later loadSound creates a new pool.
   */
  public static void releaseSoundPool()
  {
    if (soundPool == null) {
      return;
    }
    Enumeration<Integer> e = soundPaths.keys();
    while (e.hasMoreElements())
    {
      int soundId = e.nextElement();
      stopSound(soundId);
      unloadSound(soundId);
      soundIds[soundId] = -1;
      streamIds[soundId] = 0;
      loadedFlags[soundId] = 0;
    }
    soundPaths.clear();
    lastPlayTimes.clear();
    soundDurations.clear();
    
    soundPool.release();
    soundPool = null;
    System.gc();
  }
  
  public static void resumeAllSound()
  {
    Enumeration<Integer> e = soundPaths.keys();
    while (e.hasMoreElements()) {
      resumeSound(e.nextElement());
    }
  }
  
  public static void resumeSound(int soundId)
  {
    if (soundPool != null) {
      soundPool.resume(streamIds[soundId]);
    }
  }
  
  public static void stopAllPool()
  {
    Enumeration<Integer> e = soundPaths.keys();
    while (e.hasMoreElements()) {
      stopSound(e.nextElement());
    }
  }
  
  public static void stopSound(int soundId)
  {
    if (soundPool != null)
    {
      soundPool.stop(streamIds[soundId]);
      // Setting the time back to 0 makes isSoundPlaying return 0 and lets the next playSound pass
      // the 100 ms check.
      lastPlayTimes.put(soundId, 0L);
      streamIds[soundId] = 0;
    }
  }
  
  public static void unloadSound(int soundId)
  {
    // Unregistered ids are skipped, so the sample that playSoundNotCached loaded from pendingPath
    // is not unloaded here.
    if (!useSoundPool(soundId)) {
      return;
    }
    if (soundPool != null)
    {
      soundPool.unload(soundIds[soundId]);
      soundIds[soundId] = -1;
      loadedFlags[soundId] = 0;
    }
  }
  
  public static boolean useSoundPool(int soundId)
  {
    return (soundPaths != null) && soundPaths.containsKey(soundId);
  }
}
