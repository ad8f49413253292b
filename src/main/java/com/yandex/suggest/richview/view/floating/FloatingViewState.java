/*
 * Holds the mode, anchor adapter position and translation shared with the helper; -1 means no
 * anchor.
 */
package com.yandex.suggest.richview.view.floating;

class FloatingViewState {
    int mode;
    int anchorPosition;
    int translationY;

    FloatingViewState() {
        this.mode = 1;
        this.anchorPosition = -1;
        this.translationY = 0;
    }
}
