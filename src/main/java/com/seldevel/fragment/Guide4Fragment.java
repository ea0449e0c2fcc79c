/*
 * Shows the fourth guide image, decoded through Utils.get565Bitmap, and starts
 * SelectExamActivity_Tab_Xx with the "isFirst" extra set to true when any part of the page is
 * tapped.
 */
package com.seldevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldevel.R;
import com.seldevel.mine.SelectExamActivity_Tab_Xx;
import com.seldevel.utils.Utils;

/**
 * Keeps no state; each tap starts a new activity and this code does not finish the host.
 */
public class Guide4Fragment extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_guide4, container, false);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView_guide);
        imageView.setImageBitmap(Utils.get565Bitmap(getContext(), R.drawable.guide4));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SelectExamActivity_Tab_Xx.class);
                intent.putExtra("isFirst", true);
                startActivity(intent);
            }
        });
        return rootView;

    }
}
