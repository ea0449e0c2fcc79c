/*
 * Shows one image in a dialog. Glide loads it from the "myurl" string argument into a zoomable
 * PhotoView. A toolbar back arrow and a close icon both dismiss the dialog. The window is made
 * transparent, centred, full width and as tall as its content. The nested listener classes turn a
 * tap position into a percentage toast and log fling speeds, and showToast keeps at most one toast
 * on screen.
 */
package com.seldevel.exercise;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnSingleFlingListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.seldevel.R;

public class ImgShowFragment extends DialogFragment {

    private PhotoView mPhotoView;

    /**
     * A %% prints a literal percent sign, so a tap with x of 0.25 reads "X: 25.00 %".
     */
    static final String PHOTO_TAP_TOAST_STRING = "Photo Tap! X: %.2f %% Y:%.2f %% ID: %d";
    static final String SCALE_TOAST_STRING = "Scaled to: %.2ff";
    static final String FLING_LOG_STRING = "Fling velocityX: %.2f, velocityY: %.2f";
    /**
     * Holds the last toast from showToast so that the next call can cancel it.
     */
    private Toast mCurrentToast;
    private Matrix mCurrentDisplayMatrix = null;


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_imgshow);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom_Alpha);


        Toolbar toolbar = (Toolbar) dialog.findViewById(R.id.toolbar);
        toolbar.setTitle("查看图片");
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The PhotoView on the next line is the target for the Glide load. getArguments() must be
        // non-null and hold "myurl". Passing the application context ties the Glide request to the
        // application lifecycle rather than to this dialog.
        mPhotoView = (PhotoView) dialog.findViewById(R.id.iv_photo);
        //使用Glide，通过URL加载图片
        Glide.with(getActivity().getApplicationContext()).load(getArguments().getString("myurl")).into(mPhotoView);

        Window window = dialog.getWindow();

        // The transparent background removes the default dialog backdrop, so only the layout
        // itself is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wlpLP = window.getAttributes();
        // Centre gravity with full width and content height gives a dialog that spans the screen
        // across and is only as tall as the picture area.
        wlpLP.gravity = Gravity.CENTER;
        wlpLP.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlpLP.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlpLP);
        return dialog;
    }


    private class PhotoTapListener implements OnPhotoTapListener {

        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            // Multiplying by 100 turns the 0–1 tap position into a percentage. For example, x =
            // 0.4 becomes 40.00 in the toast.
            float xPercentage = x * 100f;
            float yPercentage = y * 100f;

            // A null view is shown with ID 0 instead of calling getId on it.
            showToast(String.format(PHOTO_TAP_TOAST_STRING, xPercentage, yPercentage, view == null ? 0 : view.getId()));
        }
    }

    private class SingleFlingListener implements OnSingleFlingListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("PhotoView", String.format(FLING_LOG_STRING, velocityX, velocityY));
            // Returning true reports the fling as handled after it has been logged.
            return true;
        }
    }

    private class MatrixChangeListener implements OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {
        }
    }


    private void showToast(CharSequence text) {
        // Cancelling the previous toast first means rapid calls replace the message instead of
        // queuing one toast after another.
        if (null != mCurrentToast) {
            mCurrentToast.cancel();
        }

        mCurrentToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        mCurrentToast.show();

    }

}
