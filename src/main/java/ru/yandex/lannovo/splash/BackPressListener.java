/*
 * Lets a splash pager page react when its host activity handles back.
 */
package ru.yandex.lannovo.splash;

public interface BackPressListener {
    void onBackPressed();
}
