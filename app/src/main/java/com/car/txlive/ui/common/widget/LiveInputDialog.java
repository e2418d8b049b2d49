/*
 * Shows a bottom-anchored input dialog. onCreateView inflates the layout, and onViewCreated wires
 * both the send button and the keyboard's send action to send(). onStart stretches the window to
 * full width at the screen bottom with the keyboard shown. send() always reports the trimmed text
 * to the listener with tanmuOpen false, but closes the dialog only when that text is non-empty.
 */
package com.car.txlive.ui.common.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.car.txlive.R;

/**
 * Input row at the bottom of the live room: the typed text goes to the listener on "发送" (or the
 * keyboard's send key) and the dialog closes.
 */
public class LiveInputDialog extends DialogFragment {
    /**
     * Optional; with none set, send() still clears the field and closes the dialog on non-empty
     * text.
     */
    private TCInputTextMsgDialog.OnTextSendListener mOnTextSendListener;

    public void setmOnTextSendListener(TCInputTextMsgDialog.OnTextSendListener listener) {
        mOnTextSendListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_live_input, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final EditText input = view.findViewById(R.id.et_input_message);
        view.findViewById(R.id.btn_send_msg).setOnClickListener(v -> send(input));
        // Only IME_ACTION_SEND is consumed; returning false leaves other editor actions to their
        // default handling.
        input.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                send(input);
                return true;
            }
            return false;
        });
        // Focus here together with SOFT_INPUT_STATE_VISIBLE in onStart brings the keyboard up as
        // the dialog opens.
        input.requestFocus();
    }

    private void send(EditText input) {
        String msg = input.getText().toString().trim();
        // Runs even when the trimmed text is empty, so blank input reaches the listener too.
        if (mOnTextSendListener != null) mOnTextSendListener.onTextSend(msg, false);
        // Empty input leaves the dialog open and the field untouched for another try.
        if (!msg.isEmpty()) {
            input.setText("");
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window settings need both the dialog and its window, so each is checked for null
        // before use.
        if (getDialog() == null) return;
        Window window = getDialog().getWindow();
        if (window == null) return;
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
