/*
 * Shows a title-less dialog pinned to the bottom of the screen with three actions: camera, gallery
 * and cancel. Camera and gallery each start an outside activity through
 * getActivity().startActivityForResult, so the result reaches the hosting activity's
 * onActivityResult under REQUEST_CAMERA or REQUEST_GALLERY, never this fragment. The dialog is
 * dismissed right after the start. setUpdatePath must be called before the camera is chosen,
 * because the photo file is created in updatePath's parent directory. The caller reads
 * getCameraPath afterwards to find the captured file.
 */
package com.seldevel.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.seldevel.R;

import java.io.File;

/**
 * 底部弹窗：拍照或从相册选择头像。
 * Both choices are started for result by the hosting activity: the camera with request code 51,
 * writing the photo to getCameraPath(), the gallery with 52, returning the picked image's Uri.
 * The activity then crops the picture into getUpdatePath(), which it sets before showing.
 */
public class Photo_Dialog_Fragment extends DialogFragment implements View.OnClickListener {

    /**
     * 拍照的请求码
     */
    public static final int REQUEST_CAMERA = 51;
    /**
     * 相册的请求码
     */
    public static final int REQUEST_GALLERY = 52;

    /**
     * 裁剪后图片的保存路径
     */
    private String updatePath;
    /**
     * 拍照图片的保存路径，与 updatePath 同一目录
     */
    private String cameraPath;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // On recreation, for example after rotation, the saved updatePath is restored before the
        // dialog is built, so the camera choice can still place its file.
        if (savedInstanceState != null) {
            updatePath = savedInstanceState.getString("updatePath");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo_choose);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.textView_camera).setOnClickListener(this);
        dialog.findViewById(R.id.textView_gallery).setOnClickListener(this);
        dialog.findViewById(R.id.textView_cancel).setOnClickListener(this);

        // The transparent window background lets the layout draw its own shape. Bottom gravity
        // with MATCH_PARENT width makes the dialog span the bottom edge. The edited params take
        // effect only once they are written back with setAttributes.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.AnimBottom;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("updatePath", updatePath);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textView_camera:
                takeCamera();
                dismiss();
                break;
            case R.id.textView_gallery:
                // The picker returns the chosen image as a content Uri in the result Intent's
                // data. AAImageUtil.getImageAbsolutePath can turn that Uri into a file path.
                Intent pickIntent = new Intent(Intent.ACTION_PICK);
                pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                getActivity().startActivityForResult(pickIntent, REQUEST_GALLERY);
                dismiss();
                break;
            case R.id.textView_cancel:
                dismiss();
                break;
        }
    }

    /**
     * 打开相机，照片写到 cameraPath
     */
    private void takeCamera() {
        // The name camera_<millis>.jpg keeps repeated shots from overwriting each other. The file
        // sits beside the crop target, so both share one directory, which mkdirs creates if it is
        // missing.
        File cameraFile = new File(new File(updatePath).getParentFile(), "camera_" + System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        cameraPath = cameraFile.getAbsolutePath();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//Android 7.0及以上通过FileProvider获取Uri
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".file_provider", cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // EXTRA_OUTPUT makes the camera write the full image to the file instead of returning a
        // thumbnail. The grant flags let the camera app read and write through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    public String getUpdatePath() {
        return updatePath;
    }

    public void setUpdatePath(String updatePath) {
        this.updatePath = updatePath;
    }

    public String getCameraPath() {
        return cameraPath;
    }
}
