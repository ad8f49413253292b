/*
 * Animator contract; SplashController calls reset then start, and cancel.
 */
package ru.yandex.lannovo.splash;

interface SplashAnimation {
    void reset();
    void cancel();
    void start();
}
