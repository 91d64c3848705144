/*
 * Sets up process-wide state when the app starts: a shared SoundPool with the warning sound
 * preloaded, which other code plays through the static fields, and then the JPush SDK in debug
 * mode.
 */
package com.example.jpushdemo;

import android.app.Application;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garnerex.xuxubaoapp.R;

public class ExampleApplication extends Application {
    private static final String TAG = "JPush";
    public static SoundPool sound;
    public static int soundId;
    public static SoundPool sound1;
    public static int soundId1;
    public static final int LOOPNUM = 1;
    @Override
    public void onCreate() {
    	Log.d(TAG, "[ExampleApplication] onCreate");
    	super.onCreate();
        // Up to 3 streams at once on the music stream; load runs in the background, so soundId may
        // not be playable right after start.
        sound=new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundId=sound.load(getApplicationContext(), R.raw.warning, 1);
        

    	JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    } 
}
