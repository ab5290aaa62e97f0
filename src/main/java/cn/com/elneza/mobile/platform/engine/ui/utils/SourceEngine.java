/*
 * Plays short sounds stored in the app's assets. The singleton is built with the application
 * context and loads every file under assets/sound into a SoundPool, keyed by file name without its
 * extension. playSound plays one sound by name. playMutilSounds plays a sequence and blocks the
 * calling thread, and another thread can stop it through the volatile playing flag. cleanup
 * releases the pool and drops the singleton.
 */
package cn.com.elneza.mobile.platform.engine.ui.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 语音资源引擎：assets/sound 下的音频（如 0.wav … 9.wav）按文件名载入 SoundPool，按名字播放
 */
public class SourceEngine {

    private static final String SOUND_DIR = "sound";

    /** 连续播报时每个音之间的间隔 */
    private static final long SOUND_INTERVAL = 600;

    private static SourceEngine instance;

    private SoundPool soundPool;

    /**
     * Maps a file name without its extension to its SoundPool id. If two files share a name, such
     * as a.wav and a.mp3, the one listed later wins, though both are loaded.
     */
    private Map<String, Integer> soundIds = new HashMap<String, Integer>();

    private volatile boolean playing;

    /**
     * Only the most recently started stream, so stopSound stops just the last sound played.
     */
    private int streamId;

    public static synchronized SourceEngine getInstance(Context context) {
        if (instance == null) {
            instance = new SourceEngine(context.getApplicationContext());
        }
        return instance;
    }

    private SourceEngine(Context context) {
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        AssetManager assets = context.getAssets();
        try {
            for (String file : assets.list(SOUND_DIR)) {
                int dot = file.lastIndexOf('.');
                // "7.wav" is stored as "7"; a name with no dot, or only a leading dot, is kept
                // whole.
                String name = dot > 0 ? file.substring(0, dot) : file;
                soundIds.put(name, soundPool.load(assets.openFd(SOUND_DIR + "/" + file), 1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void playSound(String name) {
        Integer soundId = soundIds.get(name);
        // An unknown name is silently skipped.
        if (soundId != null) {
            streamId = soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }

    /**
     * 依次播放各音，setPlaying(false) 或 stopSound() 可中途停止
     */
    public void playMutilSounds(String[] names) throws InterruptedException {
        playing = true;
        for (String name : names) {
            // Checked before each sound, so a stop takes effect at the next sound, up to
            // SOUND_INTERVAL later.
            if (!playing) {
                break;
            }
            playSound(name);
            Thread.sleep(SOUND_INTERVAL);
        }
        // The flag is cleared however the loop ends, so isPlaying turns false afterwards. If sleep
        // is interrupted, the exception leaves the method with the flag still set.
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void stopSound() {
        playing = false;
        soundPool.stop(streamId);
    }

    public void unloadAllSoundsIn() {
        for (Integer soundId : soundIds.values()) {
            // The map is cleared too, so later playSound calls find no ids and play nothing.
            soundPool.unload(soundId);
        }
        soundIds.clear();
    }

    /**
     * 释放 SoundPool，下次 getInstance 重新载入
     */
    public void cleanup() {
        // After release this object must not be used again; callers need to call getInstance again
        // for a new one.
        soundPool.release();
        synchronized (SourceEngine.class) {
            // Clears the singleton only if it is still this object, so a newer instance is never
            // dropped.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
