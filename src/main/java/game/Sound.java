/*
 * Manages up to seven MIDI or WAV tracks through the MIDP media API. loadMidiWaveFile registers a
 * slot by recording its resource name, format and loop flag. The Player for that slot is created
 * only when startMusic first plays it. Because bOnlyOneSoundInMemory is true, starting a track
 * closes the Player in every other slot, so at most one stays allocated. iMusicPlayed remembers
 * the last slot that started, so the no-argument startMusic and stopMusic can act on it.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class Sound {

    /**
     * Length of every per-slot array, so valid slot indices run from 0 to 6.
     */
    private final static int MAXNOFMIDIWAVES = 7;
    private final static boolean bOnlyOneSoundInMemory = true;
    // music fields
    boolean bSoundPlaying = false;
    private Player[] sp = null;
    boolean[] bLoop;
    boolean[] bMidi;
    InputStream[] in = null;
    String[] sName;
    public boolean bUseOptions = true;

    public int iMusicPlayed = -1;

    public static boolean useMusic = true;

    public Sound() {

        sp = new Player[MAXNOFMIDIWAVES];
        bLoop = new boolean[MAXNOFMIDIWAVES];
        bMidi = new boolean[MAXNOFMIDIWAVES];
        sName = new String[MAXNOFMIDIWAVES];

        for (int i = 0; i < MAXNOFMIDIWAVES; i++) {
            sp[i] = null;
        }
        in = new InputStream[MAXNOFMIDIWAVES];
    }

    public void freeMusicnSFX() {
        for (int i = 0; i < MAXNOFMIDIWAVES; i++) {
            if (sp[i] != null) sp[i].close();
            sp[i] = null;
        }
        System.gc();
    }

    /**
     * Opens the slot's resource and picks the MIME type from bMidi. Sets a loop count of -1
     * (endless) or 1, then prefetches. Media and I/O errors are swallowed, which can leave sp[i]
     * null; startMusic checks for that afterwards.
     */
    private void load(int i) {
        try {

            in[i] = this.getClass().getResourceAsStream(sName[i]);

            if (bMidi[i] == true) {
                sp[i] = Manager.createPlayer(in[i], "audio/midi");
            } else {
                sp[i] = Manager.createPlayer(in[i], "audio/x-wav");
            }
            sp[i].realize();

            if (bLoop[i] == true) {
                sp[i].setLoopCount(-1);
            } else {
                sp[i].setLoopCount(1);
            }

            sp[i].prefetch();
        } catch (MediaException e) {
        } catch (java.io.IOException e) {
        }
    }

    /**
     * Only records the settings; no Player exists until this slot is started.
     */
    void loadMidiWaveFile(String FileName, boolean isMidi, boolean Loop, int idx) {
        sName[idx] = FileName;
        bLoop[idx] = Loop;
        bMidi[idx] = isMidi;
    }

    // play music
    void startMusic() {

        if (iMusicPlayed != -1) {
            startMusic(iMusicPlayed);
        }
    }

    void startMusic(int iMusic) {


        if (useMusic == false) {
            return;
        }

        // Stops the previous track first, so two tracks never play at once.
        if (bSoundPlaying) { // kill every previous track.
            stopMusic();
        }

        if (bOnlyOneSoundInMemory) {
            // deallocate all the sounds we have currently in memory...
            for (int i = 0; i < MAXNOFMIDIWAVES; i++) {
                if (i != iMusic) {
                    if (sp[i] != null) sp[i].close();
                    sp[i] = null;
                }
            }
        }

        if (sp[iMusic] == null) {
            load(iMusic);
        }

        // Loading can fail silently, so a still-null player aborts here without changing
        // iMusicPlayed or bSoundPlaying.
        if (sp[iMusic] == null) {
            return;
        }

        iMusicPlayed = iMusic;

        try {
            Thread.sleep(200);
        } catch (java.lang.InterruptedException ex) {
        }
        try {
            sp[iMusic].realize();
        } catch (MediaException ex) {
        }
        try {
            sp[iMusic].start();
        } catch (MediaException e) {
        }

        bSoundPlaying = true;
    }

    // stop music
    void stopMusic() {
        if (iMusicPlayed != -1) {
            stopMusic(iMusicPlayed);
        }
    }

    /**
     * Only stops playback; the Player stays allocated, so a later startMusic on the same slot
     * reuses it without reloading.
     */
    void stopMusic(int iMusic) {

        bSoundPlaying = false;
        try {
            sp[iMusic].stop();

        } catch (MediaException e) {
            System.out.println("Stop musix exc: " + e);
        }


    }
}
