/*
 * Plays the game's music and sounds on MediaPlayer instances, sending any sound id registered in
 * GLSoundPool to the pool instead. init asks the native engine for the music and sound counts and
 * sizes the parallel player and state arrays, so it must run before the other methods, which index
 * those arrays. Each slot's integer state moves between prepared, playing, paused, stopped and
 * unloaded as the play, pause, stop and unload calls run, and finished sounds are reported back to
 * native code. pauseAllSound and resumeAllSound work as a pair: pausing saves the current music id
 * and path and releases its player, and resuming rebuilds and restarts it.
 */
package com.solsatra.android.GAND.GloftBPHP.ML;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

public class GLMediaPlayer
{
  // Player states: 1 = unloaded, 5 = prepared, 6 = playing, 7 = stopped, 8 = paused
  private static int savedMusic = -1;
  private static String savedMusicPath = null;
  /**
   * Path of the music last started by playMusic; resumeAllSound restarts music only while this is
   * non-null, and pauseAllSound copies it without clearing it.
   */
  private static String currentMusicPath = null;
  /**
   * Index of the music playMusic last started, or -1; playMusic unloads this slot before it starts
   * a different id.
   */
  private static int currentMusic = -1;
  private static String[] musicPaths = null;
  private static MediaPlayer[] musicPlayers = null;
  private static MediaPlayer[] soundPlayers = null;
  private static int[] musicStates = null;
  private static int[] soundStates = null;
  /**
   * Ids of MediaPlayer sounds started by playSound, appended on each start, so an id can appear
   * more than once; playSound drops entries that are no longer playing.
   */
  private static ArrayList<Integer> activeSounds = null;
  /**
   * Starts at 0.0f until setVolume(-1, ...) is called; loadMusic and playMusic apply it to each
   * music player they touch.
   */
  private static float musicVolume;
  private static float soundVolume;
  private static int musicCount = 0;
  private static int soundCount = 0;
  
  private static native int nativeGetTotalMusics();
  
  private static native int nativeGetTotalSounds();
  
  private static native void nativeInit(int paramInt);
  
  private static native void nativeSetStopOnMusic(int musicId);
  
  private static native void nativeSetStopOnSound(int soundId);
  
  /**
   * Set on each MediaPlayer sound: when the player completes, the engine is told which sound
   * stopped.
   */
  static class SoundCompletionListener implements MediaPlayer.OnCompletionListener
  {
    /**
     * Scans the sound slots for the player that finished and passes its index to native code; a
     * player that is not in the array reports nothing.
     */
    public void onCompletion(MediaPlayer player)
    {
      for (int i = 0; i < soundCount; i++) {
        if (soundPlayers[i] == player) {
          nativeSetStopOnSound(i);
        }
      }
    }
  }
  
  /**
   * Returns the player's duration in milliseconds, or 0 when the slot is empty, is in state 2, or
   * the lookup throws (an out-of-range index included).
   */
  private static int getMusicDuration(int index)
  {
    try
    {
      if ((musicPlayers[index] != null) && (musicStates[index] != 2)) {
        return musicPlayers[index].getDuration();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  public static int getSoundDuration(int soundId)
  {
    try
    {
      // Pool sounds use the duration measured when they were loaded, because a SoundPool stream
      // cannot report its length.
      if (GLSoundPool.useSoundPool(soundId)) {
        return GLSoundPool.getSoundDuration(soundId);
      }
      if ((soundPlayers[soundId] != null) && (soundStates[soundId] != 2))
      {
        return soundPlayers[soundId].getDuration();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * Returns the raw state code, or 0 when init has not run, the index is out of range or the slot
   * is empty, so callers cannot tell an empty slot from a state-0 one.
   */
  private static int getSoundStatus(int index)
  {
    if ((soundPlayers != null) && (index >= 0) && (index < soundCount) && (soundPlayers[index] != null)) {
      return soundStates[index];
    }
    return 0;
  }
  
  static void init()
  {
    // init sets this flag at its end, so the second and later calls return here and keep the
    // existing players and arrays.
    if (Game.pausedFlag) {
      return;
    }
    nativeInit(0);
    
    soundCount = nativeGetTotalSounds();
    soundPlayers = new MediaPlayer[soundCount];
    soundStates = new int[soundCount];
    // Pool tables are created here, so useSoundPool only answers true for registered ids after
    // init.
    GLSoundPool.init();
    for (int i = 0; i < soundCount; i++)
    {
      soundPlayers[i] = null;
      soundStates[i] = 0;
    }
    musicCount = nativeGetTotalMusics();
    musicPlayers = new MediaPlayer[musicCount];
    musicStates = new int[musicCount];
    musicPaths = new String[musicCount];
    for (int i = 0; i < musicCount; i++)
    {
      musicPlayers[i] = null;
      musicStates[i] = 0;
    }
    // playSound uses this list without a null check, so MediaPlayer sound playback needs init to
    // have run.
    activeSounds = new ArrayList<Integer>();
    
    Game.pausedFlag = true;
  }
  
  /**
   * Returns 1 or 0. Pool sounds use the time-based estimate; slots in state 7 were released by
   * stopSound, so they report 0 without the player being queried.
   */
  private static int isMediaPlaying(int soundId)
  {
    try
    {
      if (GLSoundPool.useSoundPool(soundId)) {
        return GLSoundPool.isSoundPlaying(soundId);
      }
      if ((soundPlayers[soundId] != null) && (soundStates[soundId] != 2) && (soundStates[soundId] != 7)) {
        return soundPlayers[soundId].isPlaying() ? 1 : 0;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  private static int isMusicPlaying(int index)
  {
    try
    {
      if ((musicPlayers[index] != null) && (musicStates[index] != 2))
      {
        return musicPlayers[index].isPlaying() ? 1 : 0;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 0;
  }
  
  /**
   * Returns 1 only for a non-empty slot whose state is none of 0, 1, 2, 4 or 7, for example 5, 6
   * or 8.
   */
  private static int isSoundLoaded(int index)
  {
    return (soundPlayers[index] != null) && (soundStates[index] != 0) && (soundStates[index] != 1) && (soundStates[index] != 4) && (soundStates[index] != 7) && (soundStates[index] != 2) ? 1 : 0;
  }
  
  /**
   * This records the index's path even when creating the player fails. playMusic makes it the
   * current path, which resumeAllSound checks before reloading.
   */
  private static void loadMusic(int index, String filePath)
  {
    if ((index < 0) || (filePath == null)) {
      return;
    }
    try
    {
      musicPaths[index] = filePath;
      // MediaPlayer.create returns an already prepared player, which is why the state goes
      // straight to 5; when create returns null the state is left unchanged.
      if (musicPlayers[index] == null)
      {
        File file = new File(filePath);
        musicPlayers[index] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(file));
        if (musicPlayers[index] != null) {
          musicStates[index] = 5;
        }
      }
      else if (musicStates[index] == 7)
      {
        // A player put in state 7 by stopMusic must be prepared again before start() can run.
        musicPlayers[index].prepare();
        musicStates[index] = 5;
      }
      // Runs on every branch, so a reused player also picks up the latest musicVolume; when the
      // slot is still null this throws and the catch below absorbs it.
      musicPlayers[index].setVolume(musicVolume, musicVolume);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Creates or re-prepares the MediaPlayer for one sound slot; only new players get the completion
   * listener and the current soundVolume.
   */
  private static void loadSound(int index, String filePath)
  {
    if ((index < 0) || (filePath == null)) {
      return;
    }
    try
    {
      if (soundPlayers[index] == null)
      {
        File file = new File(filePath);
        soundPlayers[index] = MediaPlayer.create(GameRenderer.context, Uri.fromFile(file));
        if (soundPlayers[index] != null)
        {
          soundPlayers[index].setOnCompletionListener(new SoundCompletionListener());
          soundPlayers[index].setVolume(soundVolume, soundVolume);
          soundStates[index] = 5;
        }
      }
      else if (soundStates[index] == 7)
      {
        soundPlayers[index].prepare();
        soundStates[index] = 5;
      }
      else if (soundStates[index] == 6)
      {
        // A slot still marked playing whose player has finished goes back to prepared, so
        // playSound can start it again.
        if (!soundPlayers[index].isPlaying()) {
          soundStates[index] = 5;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void loadSoundPool(int id, String filePath)
  {
    // Registering the id with the flag set makes useSoundPool(id) true, so from then on every
    // sound call for this id goes to the pool.
    GLSoundPool.loadSound(id, filePath, true);
  }
  
  private static void pauseAllMusic()
  {
    for (int i = 0; i < musicCount; i++) {
      if (musicPlayers[i] != null) {
        pauseMusic(i);
      }
    }
  }
  
  /**
   * Music is released rather than paused: the current id and path are saved first, then
   * unloadMusic frees the player, so resumeAllSound must rebuild it from the path.
   */
  public static void pauseAllSound()
  {
    System.out.println("========== pause all sound============");
    GLSoundPool.pauseAllSound();
    savedMusic = currentMusic;
    savedMusicPath = currentMusicPath;
    unloadMusic(currentMusic);
    if (activeSounds != null) {
      if (!activeSounds.isEmpty()) {
        for (int i = 0; i < activeSounds.size(); i++) {
          pauseSound(activeSounds.get(i));
        }
      }
    }
    System.out.println("========== pause all sound============ end");
  }
  
  public static void pauseAllSounds()
  {
    pauseAllSound();
  }
  
  private static void pauseMusic(int musicId)
  {
    try
    {
      // Only a playing slot (6) is paused and set to 8; any other state is left alone.
      if ((musicId >= 0) && (musicPlayers[musicId] != null) && (musicStates[musicId] == 6))
      {
        musicPlayers[musicId].pause();
        musicStates[musicId] = 8;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void pauseSound(int id)
  {
    if (id < 0) {
      return;
    }
    try
    {
      if (GLSoundPool.useSoundPool(id)) {
        GLSoundPool.pauseSound(id);
      } else if ((soundPlayers[id] != null) && (soundStates[id] == 6) && (soundPlayers[id].isPlaying()))
      {
        soundPlayers[id].pause();
        soundStates[id] = 8;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Does nothing for an empty slot, so loadMusic must have filled musicId first. For example,
   * playing 3 while 1 is current releases player 1 and sets its state to 1 before 3 starts.
   */
  public static void playMusic(int musicId, int loop)
  {
    try
    {
      if ((musicPlayers != null) && (musicId >= 0) && (musicId < musicCount) && (musicPlayers[musicId] != null))
      {
        if ((currentMusic >= 0) && (currentMusic != musicId))
        {
          unloadMusic(currentMusic);
          currentMusic = -1;
        }
        if (musicStates[musicId] == 7)
        {
          musicPlayers[musicId].prepare();
          musicStates[musicId] = 5;
        }
        // Only prepared or paused players are started; a paused one continues from its current
        // position.
        if ((musicStates[musicId] == 5) || (musicStates[musicId] == 8))
        {
          if (loop != 0) {
            musicPlayers[musicId].setLooping(true);
          } else {
            musicPlayers[musicId].setLooping(false);
          }
          currentMusic = musicId;
          // Recorded here so that pauseAllSound can save it and resumeAllSound can reload from it.
          currentMusicPath = musicPaths[musicId];
          musicPlayers[musicId].setVolume(musicVolume, musicVolume);
          musicPlayers[musicId].start();
          
          musicStates[musicId] = 6;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void playSound(int soundId, int loop, String filePath, float volumeScale)
  {
    try
    {
      if (GLSoundPool.useSoundPool(soundId))
      {
        // Pool sounds get the scaled volume at play time, for example soundVolume 0.8 with scale
        // 0.5 plays at 0.4.
        GLSoundPool.playSound(soundId, loop, soundVolume * volumeScale);
      }
      else
      {
        if (!activeSounds.isEmpty()) {
          // Walks backwards so that remove(i) only shifts entries that have already been checked.
          for (int i = activeSounds.size() - 1; i >= 0; i--) {
            if (isMediaPlaying(activeSounds.get(i)) <= 0)
            {
              unloadSound(activeSounds.get(i));
              activeSounds.remove(i);
            }
          }
        }
        // Loads the player on first use from the given path.
        if (soundPlayers[soundId] == null) {
          loadSound(soundId, filePath);
        }
        if ((soundStates[soundId] == 6) && 
          (!soundPlayers[soundId].isPlaying())) {
          soundStates[soundId] = 5;
        }
        // prepare() is skipped while the player still reports playing, and the slot is set to
        // prepared either way.
        if (soundStates[soundId] == 7)
        {
          if (!soundPlayers[soundId].isPlaying()) {
            soundPlayers[soundId].prepare();
          }
          soundStates[soundId] = 5;
        }
        if ((soundStates[soundId] == 5) || (soundStates[soundId] == 8))
        {
          if (loop != 0) {
            soundPlayers[soundId].setLooping(true);
          } else {
            soundPlayers[soundId].setLooping(false);
          }
          soundPlayers[soundId].setVolume(soundVolume * volumeScale, soundVolume * volumeScale);
          
          soundPlayers[soundId].start();
          activeSounds.add(soundId);
          soundStates[soundId] = 6;
        }
        else if (soundStates[soundId] == 6)
        {
          // A sound that is already playing is rewound to the start instead of starting a second
          // copy, and it is not added to activeSounds again.
          soundPlayers[soundId].seekTo(0);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private static void resetSound(int soundId)
  {
    try
    {
      // Only prepared, playing or paused players are rewound, because seeking in other states
      // would throw and be absorbed below.
      if ((soundPlayers[soundId] != null) && ((soundStates[soundId] == 5) || (soundStates[soundId] == 6) || (soundStates[soundId] == 8))) {
        soundPlayers[soundId].seekTo(0);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Resumes pool streams and paused MediaPlayer sounds, then rebuilds the saved music with
   * loadMusic and playMusic, because pauseAllSound released that player.
   */
  public static void resumeAllSound()
  {
    System.out.println("========== resume all sound============");
    GLSoundPool.resumeAllSound();
    if (activeSounds != null) {
      if (!activeSounds.isEmpty()) {
        for (int i = 0; i < activeSounds.size(); i++) {
          resumeSound(activeSounds.get(i));
        }
      }
    }
    if ((musicPlayers != null) && (savedMusic >= 0) && (savedMusic < musicCount) && (currentMusicPath != null))
    {
      System.out.println(musicVolume + "music volume---------------------");
      // These music ids are not restarted on resume
      if ((savedMusic != 1141) && (savedMusic != 1159))
      {
        loadMusic(savedMusic, savedMusicPath);
        // Loop is forced to 1, so music restored here always loops, whatever loop value playMusic
        // first received.
        playMusic(savedMusic, 1);
      }
      System.out.println("========== resume all sound============ end");
    }
  }
  
  private static void resumeMusic(int musicId)
  {
    // Does nothing unless some music is current, and then only restarts this slot if it is paused
    // (8).
    if (currentMusic >= 0) {
      try
      {
        if ((musicPlayers[musicId] != null) && (musicStates[musicId] == 8))
        {
          musicStates[musicId] = 6;
          musicPlayers[musicId].start();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  private static void resumeSound(int id)
  {
    if (id < 0) {
      return;
    }
    try
    {
      if (GLSoundPool.useSoundPool(id)) {
        GLSoundPool.resumeSound(id);
      } else if ((soundPlayers[id] != null) && (soundStates[id] == 8))
      {
        soundStates[id] = 6;
        soundPlayers[id].start();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * id -1 stores the music volume and applies it to the current music; -2 stores the sound volume
   * and applies it to each loaded MediaPlayer sound; any other non-negative id changes that one
   * player without changing either stored volume. Pool sounds read soundVolume at their next
   * playSound call.
   */
  public static void setVolume(int id, float volume)
  {
    if (id == -1)
    {
      musicVolume = volume;
      try
      {
        if ((currentMusic >= 0) && (currentMusic < musicPlayers.length))
        {
          System.out.println("setVolume" + volume + "-----------------------------");
          if (musicPlayers[currentMusic] != null) {
            musicPlayers[currentMusic].setVolume(volume, volume);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else if (id == -2)
    {
      soundVolume = volume;
      try
      {
        for (int i = 0; i < soundCount; i++) {
          if (soundPlayers[i] != null) {
            soundPlayers[i].setVolume(volume, volume);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      try
      {
        if ((id >= 0) && 
          (soundPlayers[id] != null)) {
          soundPlayers[id].setVolume(volume, volume);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  private static void stopAllMusic()
  {
    for (int i = 0; i < musicCount; i++) {
      stopMusic(i);
    }
  }
  
  /**
   * A value of 4 leaves the music alone and 2 leaves the sounds alone; any other value stops and
   * unloads both.
   */
  public static void stopAllSounds(int param)
  {
    if (param != 4)
    {
      stopAllMusic();
      // Unloading releases every music player and sets state 1, so playMusic does nothing
      // afterwards until loadMusic fills the slot again.
      for (int i = 0; i < musicCount; i++) {
        unloadMusic(i);
      }
      currentMusic = -1;
    }
    if (param != 2)
    {
      for (int i = 0; i < soundCount; i++) {
        stopSound(i);
      }
      for (int i = 0; i < soundCount; i++) {
        unloadSound(i);
      }
    }
  }
  
  /**
   * Keeps the player in the array with state 7, so loadMusic or playMusic can prepare it again
   * later.
   */
  private static void stopMusic(int musicId)
  {
    try
    {
      if ((musicPlayers != null) && (musicId >= 0) && (musicId < musicCount) && (musicPlayers[musicId] != null))
      {
        if ((musicStates[musicId] != 7) && (
          (musicStates[musicId] == 5) || (musicStates[musicId] == 6) || (musicStates[musicId] == 8)))
        {
          musicPlayers[musicId].stop();
          
          musicStates[musicId] = 7;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Unlike stopMusic, this releases the player while leaving it in its slot with state 7;
   * loadSound and playSound treat 7 as needing prepare().
   */
  private static void stopSound(int id)
  {
    try
    {
      if (GLSoundPool.useSoundPool(id)) {
        GLSoundPool.stopSound(id);
      } else if ((soundPlayers != null) && (id >= 0) && (id < soundCount) && (soundPlayers[id] != null))
      {
        if ((soundStates[id] != 7) && (
          (soundStates[id] == 5) || (soundStates[id] == 6) || (soundStates[id] == 8)))
        {
          soundPlayers[id].stop();
          soundPlayers[id].release();
          soundStates[id] = 7;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Stops an active player, then releases it, then empties the slot with state 1. Release errors
   * are caught separately, so the slot is cleared even when release throws.
   */
  private static void unloadMusic(int id)
  {
    if ((musicPlayers == null) || (id < 0) || (id >= musicCount) || (musicPlayers[id] == null)) {
      return;
    }
    if ((musicStates[id] == 5) || (musicStates[id] == 6) || (musicStates[id] == 8)) {
      stopMusic(id);
    }
    try
    {
      musicPlayers[id].release();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    musicPlayers[id] = null;
    musicStates[id] = 1;
  }
  
  /**
   * Out-of-range ids and empty slots are ignored; otherwise an active player is stopped, then
   * released, and the slot is left empty with state 1.
   */
  private static void unloadSound(int id)
  {
    try
    {
      if ((soundPlayers == null) || (id < 0) || (id >= soundCount) || (soundPlayers[id] == null)) {
        return;
      }
      if ((soundStates[id] == 5) || (soundStates[id] == 6) || (soundStates[id] == 8)) {
        soundPlayers[id].stop();
      }
      soundPlayers[id].release();
      soundPlayers[id] = null;
      soundStates[id] = 1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public static void updateSound()
  {
    if (soundPlayers != null) {
      for (int i = 0; i < soundPlayers.length; i++) {
        // Slots still marked 6 whose players have finished are sent to stopSound, which releases
        // them and marks them 7.
        if ((soundPlayers[i] != null) && (!soundPlayers[i].isPlaying()) && (soundStates[i] == 6)) {
          stopSound(i);
        }
      }
    }
  }
}
