/*
 * Wraps one MediaPlayer so callers can start, pause, stop and release it without null checks or
 * exception handling: every method skips a null player and silently drops any exception.
 * MainActivity uses it for the button click sound, passes its sound flag to MediaPlayer_Start, and
 * calls MediaPlayer_Release in onDestroy.
 */
package raltabex.tunt.dovuidangian;

import android.media.MediaPlayer;

public class MediaPlayerHandle {

    MediaPlayer pMp;
    public MediaPlayerHandle(MediaPlayer mp) {
        pMp = mp;
    }

    /**
     * With the flag set, any playback in progress is paused and then start() is called; with it
     * cleared, the player is only paused and never started.
     */
    public void MediaPlayer_Start(boolean pFlag)
    {
        try {
            if(pFlag == true)
            {
                if(pMp != null)
                {
                    if (pMp.isPlaying())
                    {
                        pMp.pause();
                    }
                    pMp.start();
                }
            }
            else
            {
                if(pMp != null)
                {
                    if (pMp.isPlaying())
                    {
                        pMp.pause();
                    }
                }
            }
        }
        catch (Exception ex)
        {
        }
    }
    public void MediaPlayer_Pause()
    {
        try {
            if (pMp != null) {
                pMp.pause();
            }
        }
        catch(Exception ex)
        {}
    }
    public void MediaPlayer_Stop()
    {
        try {
            if (pMp != null) {
                pMp.stop();
            }
        }
        catch(Exception ex)
        {}
    }
    public void MediaPlayer_Release()
    {
        try {
            if (pMp != null) {
                pMp.release();
            }
        }
        catch(Exception e)
        {}
    }
}
