/*
 * Opens a full-screen editor for one note, seeded from the "nid" and "note" arguments, and
 * publishes the edited text as a NoteUpdateEvent when the right-hand text view is tapped. It saves
 * nothing itself; a subscriber to the event must act on it.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldevel.R;
import com.seldevel.event.NoteUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class UpdateNoteDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Defaults to 0 when the argument is absent and is passed unchanged into the event.
     */
    private int nid;
    private EditText editText_note;

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.FullDialog);
        // The keyboard starts hidden, and when it opens the window pans instead of resizing.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_note);
        dialog.setCanceledOnTouchOutside(true);

        // getArguments must not be null; both keys are optional, with defaults 0 and "".
        Bundle bundle = getArguments();
        nid = bundle.getInt("nid", 0);
        String note = bundle.getString("note", "");

        ImageView imageView_back = (ImageView) dialog.findViewById(R.id.imageView_back);
        TextView textView_right = (TextView) dialog.findViewById(R.id.textView_right);
        editText_note = (EditText) dialog.findViewById(R.id.editText_note);

        editText_note.setText(note);

        imageView_back.setOnClickListener(this);
        textView_right.setOnClickListener(this);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = R.style.AnimBottom;
        window.setAttributes(lp);

        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_back:
                dismiss();
                break;
            case R.id.textView_right:
                // Posts without dismissing, so the dialog stays open until the back icon or an
                // outside touch closes it.
                EventBus.getDefault().post(new NoteUpdateEvent(nid, editText_note.getText().toString()));
                break;
        }
    }
}
