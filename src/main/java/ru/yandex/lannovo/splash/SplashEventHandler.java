/*
 * Declares callbacks for the two outcomes, accept and reject.
 */
package ru.yandex.lannovo.splash;

interface SplashEventHandler {

    void onAccept();

    void onReject();
}
