package com.elrebex;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
private SoundPool mSoundPool; 
private HashMap<Integer, Integer> mSoundPoolMap; 
private AudioManager mAudioManager;
private Context mContext;
/**
 * Shared by all instances; -1 means not yet read, so the first playSound or adjustSound takes the
 * music stream volume.
 */
private static int streamVolume = -1; 


public void initSounds(Context theContext) { 
	mContext = theContext;
	mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); 
	mSoundPoolMap = new HashMap<Integer, Integer>(); 
	mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
} 


public void addSound(int Index,int SoundID)
{ 
	mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1)); 
}

// 1 lowers the volume, 0 raises it
public void adjustSound(int value)
{
	if (streamVolume == -1)
		streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	if (value == 1)
	{
		if (streamVolume > 0)
			streamVolume--;
	}
	else if (value == 0)
	{
		if (streamVolume < mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
			streamVolume++;
	}
}

public void playSound(int index) 
{
	if (streamVolume == -1)
	{
		streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	// SoundPool takes 0-1, so the stream's step is divided by its highest step.
	float volume = (float) streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	// An index never passed to addSound unboxes null and throws.
	mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, 1f); 
}

public void playLoopedSound(int index) 
{ 
		streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Loop -1 repeats until stopped; this also discards any level set by adjustSound.
		float volume = (float) streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, -1, 1f); 

}

}
