/*
 * Declares the calls a player screen makes on the music service: play, pause and previous
 * requests, seeking, stopping, repeat and shuffle, and readouts of position, state, song data,
 * display text and album art. Its Stub works only within one process. The constructor registers
 * the Stub under its descriptor, and asInterface returns that same object through
 * queryLocalInterface.
 */
package com.prinobex.music.control;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * MusicService's binder interface. The service runs in the app's own process, so the binder is
 * always the local Stub and calls are direct.
 */
public interface IMusicService extends IInterface {
    void processPlayNowRequest() throws RemoteException;

    void processPlayPauseRequest() throws RemoteException;

    void processPlayPrevRequest() throws RemoteException;

    int getPosition() throws RemoteException;

    void setPosition(int pos) throws RemoteException;

    /**
     * The ordinal of MusicService.State.
     */
    int getState() throws RemoteException;

    MusicData getMusicData() throws RemoteException;

    void stop() throws RemoteException;

    String getCurDisplayStr() throws RemoteException;

    Uri getAlbumUri() throws RemoteException;

    void setRepeat(int r) throws RemoteException;

    void setShuffle(int s) throws RemoteException;

    abstract class Stub extends Binder implements IMusicService {
        private static final String DESCRIPTOR = "com.prinobex.music.control.IMusicService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMusicService asInterface(IBinder obj) {
            if (obj == null) return null;
            // For a binder with no local interface under this descriptor, queryLocalInterface
            // returns null, so the result is null rather than a proxy.
            return (IMusicService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
