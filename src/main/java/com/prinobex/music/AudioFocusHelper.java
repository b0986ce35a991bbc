package com.prinobex.music;

import android.content.Context;
import android.media.AudioManager;

/**
 * Requests and gives up the music stream's audio focus. MusicService only looks at the results,
 * so focus changes are not passed on.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager mAM;

    public AudioFocusHelper(Context ctx) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                == mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
