package com.prinobex.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Turns headset media-button presses into the custom actions MusicService listens for. The
 * service ignores start intents, so the action is sent as a broadcast inside this package.
 * Unplugged headphones (becoming noisy) are handled by the service's own receiver.
 */
public class MusicIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;

        String action;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                action = "ACTION_MEDIA_PLAY_PAUSE";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                action = "ACTION_MEDIA_PLAY";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                action = "ACTION_MEDIA_PAUSE";
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                action = "ACTION_MEDIA_NEXT";
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                action = "ACTION_MEDIA_PREVIOUS";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                action = "ACTION_MEDIA_STOP";
                break;
            default:
                return;
        }
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
