/*
 * Non-instantiable holder, with a private constructor, for the OnTextSendListener callback that
 * LiveInputDialog calls; LiveInputDialog always passes tanmuOpen as false.
 */
package com.car.txlive.ui.common.widget;

/** The text-input box of a live room; the dialog itself is LiveInputDialog. */
public final class TCInputTextMsgDialog {
    private TCInputTextMsgDialog() {
    }

    public interface OnTextSendListener {
        /** msg: the typed text; tanmuOpen: whether it is to fly over the video as a danmaku. */
        void onTextSend(String msg, boolean tanmuOpen);
    }
}
