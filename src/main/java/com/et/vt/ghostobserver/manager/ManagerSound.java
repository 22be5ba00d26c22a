/*
 * Speaks text through native speech code, initialised with a file path on external storage, and
 * plays that file through a SoundPool. setTextSpeakAndPlay stores the text and starts a
 * SoundThread with this manager. playTextSpeak reloads the file, and playback begins in
 * onLoadComplete.
 */
package com.et.vt.ghostobserver.manager;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;

import com.et.vt.ghostobserver.ghost.SoundThread;
import com.et.vt.ghostobserver.help.XML;

import java.io.File;

public class ManagerSound implements SoundPool.OnLoadCompleteListener {

    private int soundID_ghost_melody;
    private int soundID_currentText;
    private boolean currentPlayMusique = false;
    public String textSpeak = "";
    private final String tag = getClass().getSimpleName();
    SoundPool pool;
    private String pathSound;


    public String getPathSound() {
        return pathSound;
    }

    public ManagerSound() {
        File sdCard = Environment.getExternalStorageDirectory();
        File directory = new File(sdCard.getAbsolutePath() + XML.getString("ghostobserver_voice_path_directory"));
        directory.mkdirs();
        // The native engine receives this path and the pool later loads from it, so both work on
        // the same file.
        pathSound = directory.getAbsolutePath() + "/" + XML.getString("ghostobserver_voice_filename");

        initFliteTTS(pathSound);
        setVoice("cmu_us_awb");
        setPitch(0);
        setVariance(0);
        setSpeed(8);

        // Allows up to 10 simultaneous streams on the music stream; the listener turns each
        // finished load into playback.
        pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        pool.setOnLoadCompleteListener(this);
    }

    /**
     * The argument order (pitch, variance, speed, voice) differs from the order in which the
     * settings are applied.
     */
    public void setPitch_Speed_Variance_Voice(double pitch, double variance, double speed, String voice) {
        setVoice(voice);
        setPitch(pitch);
        setSpeed(speed);
        setVariance(variance);
    }

    public void setTextSpeakAndPlay(String _textSpeak) {
        textSpeak = _textSpeak;

        new SoundThread(this).execute();
    }

    public void playTextSpeak() {
        // The file is reloaded from disk on every call, so newly written speech is heard. Playback
        // starts in onLoadComplete. The previous phrase's sample is unloaded first.
        pool.unload(soundID_currentText);
        soundID_currentText = pool.load(pathSound, 1);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Plays any sample that finishes loading once, at full volume on both channels, with
        // priority 1 and normal rate.
        pool.play(sampleId, 1, 1, 1, 0, 1);
    }

    public native void initFliteTTS(String pathSound);

    public native void createWavWithTextSpeak(String textToSpeak);

    public native void setPitch(double pitch);

    public native void setSpeed(double speed);

    public native void setVariance(double variance);

    public native void setVoice(String voice);
}
