/*
 * Hosts the game as a full-screen activity around a GL surface and bridges it to the native
 * libraries loaded when the class initializes. Key presses and gyroscope readings are forwarded to
 * native methods. Public static helpers control playlist music through MediaPlayList, toggle
 * Wi‑Fi, open URLs, launch other activities and record trophies in a file. onCreate sends the user
 * to the installer until it has run, records lowercase device strings that getManufacture and the
 * touch-zone checks read, and sets the shared static instance that playAList, sendAppToBackground
 * and Exit dereference. onResume and onStop acquire and release the sensor and Wi‑Fi managers as a
 * pair.
 */
package com.solsatra.android.GAND.GloftBPHP.ML;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.solsatra.android.GAND.GloftBPHP.ML.installer.GameInstaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

public class Game extends Activity implements SensorEventListener
{
	/**
	 * Set in onCreate and cleared in Exit; static helpers that dereference it only work after
	 * onCreate has run.
	 */
	public static Game instance;
	/**
	 * When this is 1 at onResume, resumed music gets restart -1 instead of 1, and the flag is then
	 * reset to 0.
	 */
	static int musicResumeFlag = 0;
	private static WifiManager wifiManager;
	/**
	 * Set in onCreate when the lowercase model contains "droidx"; when true, onPause and onResume
	 * leave the GL view's pause and resume alone.
	 */
	private static boolean droidX = false;
	
	/**
	 * Runs once when the class initializes, so both libraries are loaded before any native method
	 * here can be called.
	 */
	static
	{
		System.out.println("sandstorm2===========================================");
		System.loadLibrary("sandstorm2");
		System.loadLibrary("StormGLOFT");
		
	}
	private boolean prerollShown = false;

	private native static void nativeOnKeyDown(int keyCode);
	private native static void nativeOnKeyUp(int keyCode);
	private native static int nativeCanInterrupt();
	private native static void nativeAccelerator(float x, float y, float z);
	private native static void nativeOrientation(float x, float y, float z);
	
	/**
	 * Columns requested for playlist members in playAList; DATA appears twice.
	 */
	private static final String[] mediaColumns =
	{ MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA };
	public static native void nativeInit();
	public native static void nativeGetInfo(String strCountry,String did,String deviceInfo,String osRelease);
	public static int gliveLanguage = 0;
	public static int igpLanguage = 0;
	
	private static String[] playListNames;
	static MediaPlayList playList;

	static boolean controlEnabled = true;
	public static boolean inputEnabled = true;
	/**
	 * A value of 2 makes onResume move the task to the back and skip all resume work.
	 */
	static int lifecycleState = 0;
	public static boolean pausedFlag = false;
	private static GLSurfaceView glView = null;

	private static TelephonyManager telephonyManager = null;
	
	private static String manufacturer = "";
	private static String model = "";
	private static String product = "";
	public static String versionName = "";	
	// sensor
	private String device = Build.DEVICE;
	
	/**
	 * Sensor timestamp in nanoseconds of the last accepted gyro event; 0 means none yet, so the
	 * first accepted event is not integrated.
	 */
	private long lastTimestamp;
	/**
	 * Row 0 holds the last accepted scaled reading, used for change detection; row 1 holds the
	 * running sums sent to native code.
	 */
	private float[][] orientation = new float[3][3];
	private SensorManager sensorManager;
	private Sensor gyroSensor;
	
	/**
	 * Registered for call-state changes in onCreate and unregistered in onDestroy and Exit.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateWatcher(this);
	
	/**
	 * MediaPlayList.ChangeMusic returns a track index or -1; on -1 nothing happens, otherwise the
	 * current playlist's members are reloaded and play starts at that index.
	 */
	public static void ChangeMusic(int oper)
	{
		int index = MediaPlayList.ChangeMusic(oper);

		if (index != -1)
		{
			playAList(MediaPlayList.GetCurrentPlaylist(), index);
		}
	}

	public static int DisablePlaylist()
	{
		return 0;
	}


	/**
	 * Order matters: sendAppToBackground runs before instance is cleared because it dereferences
	 * instance, and failures while unregistering the phone listener are swallowed so killProcess
	 * is still reached.
	 */
	public static void Exit()
	{
		glView = null;
		sendAppToBackground();

		if (instance.sensorManager != null)
		{
			instance.sensorManager.unregisterListener(instance);
			instance.sensorManager = null;
		}

		wifiManager = null;

		try
		{
			if (telephonyManager != null)
				telephonyManager.listen(instance.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		catch (Exception e)
		{
		}

		telephonyManager = null;

		instance = null;
		android.os.Process.killProcess(android.os.Process.myPid());
	}


	public static long GetCurrentTime()
	{
		return System.currentTimeMillis();
	}

	/**
	 * Reads the array filled by loadPlaylists, so it needs onCreate to have loaded playlists
	 * first.
	 */
	public static int GetNumPlaylists()
	{
		return playListNames.length;
	}

	/**
	 * Maps the default locale's three-letter ISO 639-2 code to an index, e.g. "fra" gives 1 and
	 * "por" or "bra" gives 8; any other code, such as "kor", gives 0 like English, and 6 and 7 are
	 * never returned.
	 */
	public static int GetPhoneLanguage()
	{
		int langIdx = 0;

		String lang = Locale.getDefault().getISO3Language();

		if (lang.equals("eng"))
		{
			langIdx = 0;
		}
		else if (lang.equals("fra"))
		{
			langIdx = 1;
		}
		else if (lang.equals("deu"))
		{
			langIdx = 2;
		}
		else if (lang.equals("ita"))
		{
			langIdx = 3;
		}
		else if (lang.equals("spa"))
		{
			langIdx = 4;
		}
		else if (lang.equals("jpn"))
		{
			langIdx = 5;

		}
		else if (lang.equals("bra") || lang.equals("por"))
		{
			langIdx = 8;

		}
		else
		{
			langIdx = 0;
		}
		
		System.out.println("********************DEVICE LANGUAGE************************");
		System.out.println("DEVICE LANGUAGE :: langIdx->" + langIdx + "          LangDefines.LANG_EN_STR->engROBIN");
		System.out.println("********************DEVICE LANGUAGE************************");
		return langIdx;
	}

	/**
	 * Returns the name's bytes in the platform default charset, or an empty array when there are
	 * no playlists or the entry is null.
	 */
	public static byte[] GetPlayListName(int index)
	{
		if (GetNumPlaylists() == 0 || playListNames[index] == null)
			return "".getBytes();
		else
			return playListNames[index].getBytes();

	}
	
	/**
	 * Brings the home screen forward through GameRenderer.activity; this activity is not finished.
	 */
	public static void Pause()
	{
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		GameRenderer.activity.startActivity(startMain);
	}

	/**
	 * Saves playState into pausedState before pausing; onResume later reads pausedState, where -1
	 * leads to a restart value of 1.
	 */
	public static void PauseMusicBG()
	{
		MediaPlayList.pausedState = MediaPlayList.playState;
		MediaPlayList.pauseMusic();
	}

	public static void PlayBGMusic()
	{
		playAList(MediaPlayList.GetCurrentPlaylist());
	}

	public static void ResumeMusicBG()
	{
		MediaPlayList.resumeMusic();
	}

	public static void SetPlaylist(int playlistNum)
	{
		MediaPlayList.SetPlaylist(playlistNum);
	}

	public static void StopMusicBG()
	{
		MediaPlayList.stopMusic();
	}
	/**
	 * Queries every column of external playlists through managedQuery, which ties the cursor to
	 * this activity; it runs from onCreate and on every resume, so the names are rebuilt each
	 * time.
	 */
	private void loadPlaylists()
	{
		String cols[] = 
		{ "*" };

		Cursor cur = managedQuery(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cols, null, null, null);

		playList = new MediaPlayList(cur);

		playListNames = MediaPlayList.GetPlayListName();
	}
	/**
	 * An active value of 0 turns Wi‑Fi off and any other value turns it on; nothing happens while
	 * wifiManager is null (before the first onResume, or after onStop or Exit), and exceptions are
	 * dropped.
	 */
	public static void enableWifi(int active)
	{
		try
		{
			if (wifiManager == null)
			{
				return;
			}

			if (active == 0)
				wifiManager.setWifiEnabled(false);
			else
				wifiManager.setWifiEnabled(true);
		}
		catch (Exception e)
		{
		}
	}
    public static boolean isNeedGcOnFrame()
    {
        return false;
    }
/**
 * Returns null when the package cannot be found; onCreate stores the result in versionName.
 */
public static String getVersionName(Context context, Class cls) 
{
      String ver = null;
      try 
      {
              ComponentName comp = new ComponentName(context, cls);
              PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
              ver = pinfo.versionName;
      } catch (PackageManager.NameNotFoundException e) {
      }
      return ver;
}
	/**
	 * Picks a code by substring matches on the lowercase strings captured in onCreate; before
	 * onCreate they are empty, so the result is 0. For example, a first-branch manufacturer with a
	 * model containing "mb525" gets 8. Code 5 makes launchGLLive and launchIGP exclude their
	 * activity from recents and makes sendAppToBackground use a home intent.
	 */
	public static int getManufacture()
	{
		System.out.println("getManufacture() m_sModel " + model);
		int ret = 0;
		
		if (manufacturer.indexOf("motorola") != -1)
		{
			if (isNeedInvertTouchZone())
			{
				ret = 7;
			}
			else if (model.indexOf("mb525") != -1)
			{
				ret = 8;
			}
			else
			{
				ret = 1;
			}
		}
		else if (manufacturer.indexOf("samsung") != -1)
		{
			// samsung
			ret = 2;
		}
		else if (manufacturer.indexOf("htc") != -1)
		{
			if (model.indexOf("t-mobile g2") != -1 && product.indexOf("htc_vision") != -1)
			{
				ret = 6;
			}
			else
			{
				// htc
				ret = 3;
			}
		}
		else if (manufacturer.indexOf("sony") != -1)
		{
			// sony
			ret = 4;
		}
		else if (manufacturer.indexOf("sharp") != -1)
		{
			// sharp
			ret = 5;
		}	
		else
		{
			ret = 0;
		}

		return ret;
	}

	/**
	 * True when the lowercase model contains any of the three listed substrings.
	 */
	public static boolean isNeedInvertTouchZone()
	{
		return (model.indexOf("droid2") != -1) || (model.indexOf("milestone2") != -1) || (model.indexOf("motoa953") != -1);
	}
        
	/**
	 * Extends isNeedInvertTouchZone with the "mb525" model.
	 */
	public static boolean isNeedUsedTouchZone()
	{
		return isNeedInvertTouchZone() || (model.indexOf("mb525") != -1);
	}

	/**
	 * Reports the Wi‑Fi state as 1 or 0 rather than a boolean.
	 */
	public static int isWifiEnabled()
	{
		return (wifiManager.isWifiEnabled() ? 1 : 0);
	}
	/**
	 * A negative language is clamped to 0 and stored in the static field before it goes into the
	 * intent; launched is set right after startActivity returns.
	 */
	public static void launchGLLive(final int language)
	{
		int gliveLanguage=language;
		if(gliveLanguage < 0)
	    {
			gliveLanguage = 0;
		}
		Game.gliveLanguage=gliveLanguage;

		Intent intent = new Intent(GameRenderer.activity, GLiveMain.class);

		if (getManufacture() == 5)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}

		intent.putExtra("language", gliveLanguage);
		intent.putExtra("gginame", "YOUR_GGI_ID");

		GameRenderer.activity.startActivity(intent);
		GLiveMain.launched = true;
	}
	
	
	/**
	 * Same clamping and launch flags as launchGLLive, but it starts IGPActivity and sets no
	 * launched flag.
	 */
	public static void launchIGP(final int language)
	{
		System.out.println("IGP: "+language);
		int igpLanguage = language;
		if(igpLanguage < 0)
		{
			igpLanguage = 0;
		}

		Game.igpLanguage = igpLanguage;

		Intent intent = new Intent(GameRenderer.activity, IGPActivity.class);

		if (getManufacture() == 5)
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}

		intent.putExtra("language", igpLanguage);

		GameRenderer.activity.startActivity(intent);
	}

	/**
	 * IDs outside 0 to trophies.length-1 are ignored. The file holds one integer per line; entries
	 * default to 127, are overwritten in order by the file's lines, then entry ID becomes 1 and
	 * the whole list is written back. For example, with 3 trophies, no file and ID 1, the file
	 * becomes "127", "1", "127" on separate lines. Any error is logged, not thrown.
	 */
	public static void notifyTrophy(int ID)
	{	
	    int numTrophies = GLiveMain.trophies.length;
	    
		if((ID>=0) && (ID<numTrophies))
		{
	    	try
	    	{
	    	    int[] trophyList = new int[numTrophies];
	    	    for(int i=0;i<trophyList.length;i++)
	    	        trophyList[i] = 127;
	    	    File trophyFile = new File("/sdcard/solsatra/games/GloftBPHP/androidTrophy.dat");
	    	    if(trophyFile.exists())
	    	    {
	    	        BufferedReader br = new BufferedReader(new FileReader("/sdcard/solsatra/games/GloftBPHP/androidTrophy.dat"));
	    	        int index = 0;
	    	        try
	    	        {
	    	            while(br.ready())
	    	            {
	    	                trophyList[index] = Integer.parseInt(br.readLine());
	    	                index++;
	    	            }
	    	        }
	    	        finally
	    	        {
	    	            br.close();
	    	        }
	    	           
	    	    }
	    	    else
	    	        trophyFile.createNewFile();
	    	    
	    	    trophyList[ID] = 1;
	    	    // Opened with append set to false, so the file is truncated and fully rewritten.
	    	    FileWriter fstream = new FileWriter(trophyFile, false);
	    	    try
	    	    {
	    	        for(int x=0;x<trophyList.length;x++)
	    	        {
	    	            fstream.append(String.valueOf(trophyList[x]));
	    	            fstream.append('\n');
	    	        }
	    	        fstream.flush();
	    	    }
	    	    finally
	    	    {
	    	        fstream.close();
	    	    }
	    	}
	    	catch(Exception e)
	    	{
	    	    Log.e("Game", "Notify Trophy Error ........................."+e.getMessage());
	    	}
		}
	}

        
	/**
	 * Null or empty URLs are ignored; an exception from starting the view intent, such as no
	 * handler for it, is only printed.
	 */
	public static void openBrowser(String url)
	{
		if ((url != null) && (url.length() > 0))
		{
			try
			{
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				GameRenderer.activity.startActivity(i);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	public static void playAList(int listid)
	{
		playAList(listid, 0);
	}

	/**
	 * getListID turns the list index into a MediaStore playlist id, with -1 meaning none. The
	 * query goes through instance, so onCreate must have run.
	 */
	public static void playAList(int listid, int startpos)
	{
		int pl = MediaPlayList.getListID(listid);

		if (pl != -1)
		{

			Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", pl);
			Cursor cursor = instance.managedQuery(uri, mediaColumns, null, null, null);

			// The members become the list's tracks, and the one at startpos plays from its start.
			if (cursor != null)
			{
				MediaPlayList.setTracks(listid, cursor);
				MediaPlayList.playMusic(listid, startpos, 1);
			}
		}
	}
	/**
	 * Manufacturer code 5 gets a home-screen intent; every other code moves this task to the back
	 * without finishing it.
	 */
	public static void sendAppToBackground()
	{
		if (getManufacture() == 5)
		{
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			GameRenderer.activity.startActivity(startMain);
		}
		else
			instance.moveTaskToBack(true);
	}


	/**
	 * If the installer has not run, this starts it by class name and finishes; if starting it
	 * throws, normal startup continues instead.
	 */
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		if (GameInstaller.installed == false)
		{
			Log.i("Game", "------- Game::onCreate(), start installer ------");
			try {
				Intent startInstaller = new Intent();
			        startInstaller.setClassName(Game.this.getPackageName(), Game.this.getPackageName() + ".installer.GameInstaller");
				startActivity(startInstaller);
				finish();
				return;
			}catch (Exception e) {
			}
		}
		
		// Lowercased so the substring checks in getManufacture and the touch-zone methods can use
		// lowercase literals.
		manufacturer = Build.MANUFACTURER.toLowerCase();
		model = Build.MODEL.toLowerCase();
		product = Build.PRODUCT.toLowerCase();

		if(model.indexOf("droidx") != -1)
		{
		    droidX = true;
		}
		else
		{
		    droidX = false;
		}

		// Flags and mask are the same value, so both full screen and keep-screen-on are turned on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The title bar has to be removed before setContentView, which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		instance = this;

		versionName = getVersionName(this, getClass());
		System.out.println("version "+versionName);

                glView = new GameGLSurfaceView(this);
		setContentView(glView);

		String strCountry = Locale.getDefault().getCountry();

		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);		
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// getDeviceId can return null, which is replaced by a fixed string so nativeGetInfo always
		// gets a value.
		String did=telephonyManager.getDeviceId();
		if(did==null)
		{
			did="GL_00";
		}
		// Uses the original-case manufacturer and model joined by an underscore, not the
		// lowercased copies.
		nativeGetInfo(strCountry, did, android.os.Build.MANUFACTURER+"_"+Build.MODEL, android.os.Build.VERSION.RELEASE);	

		// Volume keys then adjust the music stream; onKeyDown returns false for them so the system
		// handles them.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		loadPlaylists();
	}
	
	/**
	 * The listener is unregistered before the field is nulled, since listen needs the same object
	 * that was registered.
	 */
	protected void onDestroy()
	{
		if (telephonyManager != null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		phoneStateListener = null;
		super.onDestroy();
	}
	/**
	 * Volume and camera keys return false and are left to default handling; every other key goes
	 * to native code and is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = true;

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_CAMERA:
			res = false;
			break;
		default:
			// The menu and search keys are tracked so that a long press reaches onKeyLongPress,
			// which consumes it.
			if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH)
				event.startTracking();

			nativeOnKeyDown(keyCode);
			break;
		}

		return res;
	}

	/**
	 * Consumes long presses of the keys that onKeyDown tracks.
	 */
	public boolean onKeyLongPress(int keyCode, KeyEvent event)
	{
		return true;
	}

	/**
	 * Mirrors onKeyDown: the same three keys are passed on and all others are sent to native code
	 * and consumed.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean res = true;

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_CAMERA:
			res = false;
			break;
		default:
			nativeOnKeyUp(keyCode);
			break;
		}

		return res;
	}

	/**
	 * Sleeps in 20 ms steps until native code reports a non-zero result, which holds the UI thread
	 * until then. Only after that does it pause the GL view (except when droidX is set) and pause
	 * music, saving its state.
	 */
	protected void onPause()
	{
		while (nativeCanInterrupt() == 0)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (Exception ex)
			{
			}
		}

		super.onPause();

		if(!droidX)
		{
		    glView.onPause();
		}
		PauseMusicBG();
	}

	protected void onRestart()
	{
		super.onRestart();
	}

	/**
	 * Registers the gyroscope listener on every resume because onStop unregisters it; any
	 * exception during sensor setup is printed and the resume continues.
	 */
	protected void onResume()
	{
		super.onResume();

		if (lifecycleState == 2)
		{
		    instance.moveTaskToBack(true);
		}
		else
		{
			try
			{
				sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				gyroSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
				sensorManager.registerListener(this, gyroSensor, SensorManager.SENSOR_DELAY_GAME);
			}
			catch (Exception e)
			{
				System.out.println("GYRO ERROR!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"+e.getMessage());
			}

			// Reacquired here because onStop and Exit set it to null.
			if (wifiManager == null)
				wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

			if(!droidX )
			{
				glView.onResume();
			}
                          
			System.gc();

			loadPlaylists();
			if (MediaPlayList.musicEnabled == 1)
			{
				// restart starts at -1 and becomes 1 when music was not playing at pause
				// (pausedState -1), but musicResumeFlag 1 forces it back to -1; for example,
				// pausedState -1 with flag 0 gives 1, and with flag 1 gives -1.
				int restart = -1;

				if (MediaPlayList.pausedState == -1)
				{
					restart = 1;
				}

				if (musicResumeFlag == 1)
				{
					restart = -1;
				}
				musicResumeFlag = 0;
				System.out.println(" onResume isPaused "+restart);
				MediaPlayList.playMusic(MediaPlayList.playlistIndex, MediaPlayList.songIndex, restart);
			}
		}
	}

	/**
	 * Returning false suppresses the search UI.
	 */
	public boolean onSearchRequested()
	{
		return false;
	}

	/**
	 * Runs under the activity's lock. SDK versions above 8 integrate rate over time, while older
	 * ones add the scaled readings per event; either way the accumulated sums go to
	 * nativeOrientation.
	 */
	public void onSensorChanged(SensorEvent event)
	{
		System.out.println("ROBIN____________***"+device+"***___________________________OS>FROYO_0_"+android.os.Build.VERSION.SDK_INT);
		System.out.println("ROBIN__________________SENSOR CHANGED");	
                try {
                      synchronized (this)
                       {
                           if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE)
                           {                        
                               if (android.os.Build.VERSION.SDK_INT > 8)
                               {
                                   System.out.println("ROBIN_________________________________________OS>FROYO_2_"+android.os.Build.VERSION.SDK_INT);
                                   float dx = 0;
                                   float dz = 0;
                                   // Converts nanosecond sensor timestamps to seconds.
                                   final float NS2S = 1.0f / (1000.0f * 1000.0f * 1000.0f); 
                                   float devide_fact;
                                  
                                   devide_fact=3.6f;   
                                   
                                   // Readings are divided by 3.6 and compared with the last
                                   // accepted scaled reading.
                                   dx = event.values[0] /devide_fact - orientation[0][0];
                                   dz = event.values[2] /devide_fact - orientation[0][2];
                                  
                                 // An event is accepted only when the scaled x or z changes by
                                 // more than 0.001; y is not checked. For example, values[0] of
                                 // 0.0036 scales to 0.001, which is not enough on its own.
                                 if (dx > 0.001f || dz > 0.001f || dx < -0.001f || dz < -0.001f)
                                 {                        
                                     orientation[0][0] = event.values[0] /devide_fact;
                                     orientation[0][1] = event.values[1] /devide_fact;
                                     orientation[0][2] = event.values[2] /devide_fact;
                             		
                                     // The first accepted event only records its timestamp, since
                                     // there is no interval yet.
                                     if (lastTimestamp != 0)
                                     {
                                         // For example, timestamps 20,000,000 ns apart give dT
                                         // 0.02 s, and values[0] of 1.8 adds 1.8 × 0.02 / 3.6 =
                                         // 0.01 to the x sum.
                                         float dT = (event.timestamp - lastTimestamp) * NS2S;
                                         orientation[1][0] += (event.values[0] * dT) /devide_fact;
                                         orientation[1][1] += (event.values[1] * dT) /devide_fact;
                                         orientation[1][2] += (event.values[2] * dT) /devide_fact;
                                     }
                                      
                                     lastTimestamp = event.timestamp;
                                     
                                     // Passes the y sum first and the x sum second; the third
                                     // argument is always 0.
                                     nativeOrientation(orientation[1][1] + 0, orientation[1][0] + 0, 0 * (orientation[1][2] + 0));
                                 }
                               }
                               else
                               {
                            	   System.out.println("ROBIN_________________________________________OS=FROYO_3_"+android.os.Build.VERSION.SDK_INT);
                                   // Default divisor is 10.6, lowered to 0.6 or raised to 30.6 for
                                   // two specific Build.DEVICE values.
                                   float devide_fact_big=10.6f;                                             
                                   float dx1 = 0;
                                   float dy1 = 0;
                                   float dz1 = 0;
                                   float New_devide_fact_big=0.6f;
                                   
                               
                                    if (device.equals("SCH-I800"))
                                  {
                                  
                                 devide_fact_big=New_devide_fact_big;
                                  System.out.println("ROBIN_____TRUE DEVICE"+New_devide_fact_big);
                                
                                }
                                    else if (device.equals("GT-P1000"))
                                    {
                                    	devide_fact_big=10.6f+20.0f;
                                    	System.out.println("ROBIN_____FALSE DEVICE--__--__--__--_____--"+device+"____"+devide_fact_big);
                                    }
                                    
                                   
                                   
                                   dx1 = event.values[0] / devide_fact_big - orientation[0][0];
                                   dy1 = event.values[1] / devide_fact_big - orientation[0][1];
                                   dz1 = event.values[2] / devide_fact_big - orientation[0][2];
                                   
                                   System.out.println("ROBIN_________OUT____________DEVIDE_FACT_1_"+dx1+"_2_"+dy1+"_3_"+dz1);
                                  
                                   // Threshold here is 0.002 on x or z, and accepted readings are
                                   // summed without time scaling.
                                   if (dx1 > 0.002f || dz1 > 0.002f || dx1 < -0.002f || dz1 < -0.002f)
                                   {
                            
                                       orientation[0][0] = event.values[0] / devide_fact_big;
                                       orientation[0][1] = event.values[1] / devide_fact_big;
                                       orientation[0][2] = event.values[2] / devide_fact_big;
                                       
                                         orientation[1][0] += event.values[0] / devide_fact_big;
                                         orientation[1][1] += event.values[1] / devide_fact_big;
                                         orientation[1][2] += event.values[2] / devide_fact_big;
                                         
                                         System.out.println("ROBIN_________IN___________DEVIDE_FACT_1_"+dx1+"_2_"+dy1+"_3_"+dz1);
                            
                                         // Scales each sum by the same constant, swaps x and y as
                                         // in the newer path, and zeroes the third argument.
                                         nativeOrientation((orientation[1][1] + 0) * 0.008726646f, (orientation[1][0] + 0) * 0.008726646f, (orientation[1][2] + 0) * 0.008726646f * 0);
                                   }
                               }
		}
                           else
                           {
                        	   System.out.println("ROBIN_________GYRO ERROR_NO GYROSCOPE");       	   
                         
                           }
		}
		}
                catch (Exception e) {
                	System.out.println("ROBIN_________GYRO ERROR");
        	   e.printStackTrace();
                }
	
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	protected void onStart()
	{
		super.onStart();
	}

	/**
	 * Unregisters the sensor listener and drops the Wi‑Fi manager; onResume acquires both again.
	 */
	protected void onStop()
	{
		if (sensorManager != null)
		{
			sensorManager.unregisterListener(this);
			sensorManager = null;
		}

		wifiManager = null;
		super.onStop();
	}
}
