/*
 * Empty interface; SplashDialogPresenter implements it and gains no methods from it.
 */
package ru.yandex.lannovo.splash;

public interface SplashPresenter2 {
}
