/*
 * Shows a modal alert whose layout and dismiss rules depend on a TipType, with a title, HTML
 * content and button labels that can be set before or after the dialog is built. Each setter
 * stores its value and writes it to a view only once onCreate has looked the views up, and
 * onCreate then replays the stored values, so setting text before show() is enough. onStart plays
 * an entrance animation on the content frame. Clicks go through onClick, which hands the dialog to
 * an optional listener or else dismisses it.
 */
package com.seldevel.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.seldevel.R;
import com.seldevel.enumclass.TipType;

public class TipsDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    private String mTitle;
    private String mConfirmText;
    private String mCancelText;
    private String mContent;
    private TipType tipType;
    private OnTipsClickListener confirmClickListener;
    private OnTipsClickListener cancelClickListener;

    /**
     * These stay null until onCreate runs, which is why every setter checks its view before
     * writing to it.
     */
    private TextView title_text, content_text;
    private ImageView imageView_close, imageView_logo;
    private Button confirm_button, cancel_button;

    /**
     * The callback receives the dialog itself, so a handler can dismiss it or change its text
     * without keeping its own reference.
     */
    public interface OnTipsClickListener {
        public void onClick(TipsDialog dialog);
    }

    public TipsDialog(Context context, TipType tipType) {
        super(context, R.style.alert_dialog);
        this.tipType = tipType;
        // Both sets are loaded once per dialog; the modal_in set is restarted on every onStart, so
        // each show replays it.
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);

        // The window's content frame is animated, which covers the whole layout set just above.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);

        imageView_close = (ImageView) findViewById(R.id.imageView_close);
        imageView_logo = (ImageView) findViewById(R.id.imageView_logo);

        title_text = (TextView) findViewById(R.id.title_text);
        content_text = (TextView) findViewById(R.id.content_text);
        cancel_button = (Button) findViewById(R.id.cancel_button);
        confirm_button = (Button) findViewById(R.id.confirm_button);

        imageView_close.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
        confirm_button.setOnClickListener(this);

        // Replays values given before onCreate; each setter skips null, so an unset value keeps
        // the layout's default text.
        setTitle(mTitle);
        setContent(mContent);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        initView();
    }

    /**
     * TIPS hides cancel and can be closed by back or an outside touch; CONFIRM leaves only confirm
     * and blocks both; WARN hides only the close icon and also blocks both. Any other type leaves
     * the layout as inflated.
     */
    private void initView() {
        switch (tipType) {
            case TIPS:
                cancel_button.setVisibility(View.GONE);
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                break;
            case CONFIRM:
                imageView_close.setVisibility(View.GONE);
                cancel_button.setVisibility(View.GONE);
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                break;
            case WARN:
                imageView_close.setVisibility(View.GONE);
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDialogView.startAnimation(mModalInAnim);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageView_close:
                dismiss();
                break;
            case R.id.cancel_button:
                // With a listener set, the dialog stays open unless the listener calls dismiss;
                // without one, the button simply closes it.
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.confirm_button:
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(this);
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Setters return this for chaining, e.g. new TipsDialog(ctx,
     * TipType.WARN).setTitle(t).setConfirmClickListener(l).show().
     */
    public TipsDialog setConfirmClickListener(OnTipsClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    public TipsDialog setCancelClickListener(OnTipsClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    public TipsDialog setContent(String content) {
        this.mContent = content;
        // A null content is stored but leaves the current text untouched.
        if (content_text != null && this.mContent != null) {
            try {
                // API 24 and later take a flags argument; older releases use the single-argument
                // form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    content_text.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    content_text.setText(Html.fromHtml(content));
                }
            } catch (Exception ex) {
                content_text.setText(content);
                ex.printStackTrace();
            }
        }
        return this;
    }

    public TipsDialog setTitle(String title) {
        this.mTitle = title;
        if (title_text != null && this.mTitle != null) {
            title_text.setText(mTitle);
        }
        return this;
    }

    public TipsDialog setConfirmText(String text) {
        this.mConfirmText = text;
        if (confirm_button != null && this.mConfirmText != null) {
            confirm_button.setText(mConfirmText);
        }
        return this;
    }

    public TipsDialog setCancelText(String text) {
        this.mCancelText = text;
        if (cancel_button != null && this.mCancelText != null) {
            cancel_button.setText(mCancelText);
        }
        return this;
    }
}
