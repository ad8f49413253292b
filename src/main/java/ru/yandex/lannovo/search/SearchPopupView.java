/*
 * Type of the presenter's view; the presenter casts it to SearchPopupActivity.
 */
package ru.yandex.lannovo.search;

interface SearchPopupView {
}
