/*
 * Callback contracts for generic events and for player item clicks and playback end.
 */
package com.jaldavio.ohmovies;

public interface CallBacks {
    void callbackObserver(Object event);

    public interface playerCallBack {
        void onItemClickOnItem(Integer pos);

        void onPlayingEnd();
    }
}
