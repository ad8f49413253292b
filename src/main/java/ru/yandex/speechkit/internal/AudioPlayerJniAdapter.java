/*
 * Wraps an AudioPlayer so native code can drive it through a native handle. The constructor stores
 * the player, then takes its handle from native_AudioPlayerCreate. Every public method forwards
 * unchanged to the wrapped player. destroyHandle passes the handle to native_AudioPlayerDestroy,
 * and finalize calls destroy after the superclass finalizer.
 */
package ru.yandex.speechkit.internal;

import ru.yandex.speechkit.AudioPlayer;
import ru.yandex.speechkit.SoundBuffer;

public class AudioPlayerJniAdapter extends NativeHandleHolder {

    private final AudioPlayer audioPlayer;


    public AudioPlayerJniAdapter(AudioPlayer player) {
        audioPlayer = player;
        // The player is assigned before the native object is created, so the forwarding methods
        // already have a target once the handle exists.
        setNativeHandle(native_AudioPlayerCreate());
    }

    private native long native_AudioPlayerCreate();
    private native long native_AudioPlayerDestroy(long handle);

    public void cancel() {
        audioPlayer.cancel();
    }

    @Override
    protected void destroyHandle(long handle) {
        // This is the only place the handle from native_AudioPlayerCreate is passed back to native
        // code.
        native_AudioPlayerDestroy(handle);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        destroy();
    }

    public AudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public float getVolume() {
        return audioPlayer.getVolume();
    }

    public void pause() {
        audioPlayer.pause();
    }

    public void play() {
        audioPlayer.play();
    }

    public void playData(SoundBuffer buffer) {
        audioPlayer.playData(buffer);
    }

    public void release() {
        audioPlayer.release();
    }

    public void setDataEnd() {
        audioPlayer.setDataEnd();
    }

    public void setVolume(float volume) {
        audioPlayer.setVolume(volume);
    }

    public void subscribe(JavaToNativeAudioPlayerListenerAdapter listener) {
        audioPlayer.subscribe(listener);
    }

    public void unsubscribe(JavaToNativeAudioPlayerListenerAdapter listener) {
        audioPlayer.unsubscribe(listener);
    }

}
