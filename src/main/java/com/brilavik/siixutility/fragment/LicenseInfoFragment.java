package com.brilavik.siixutility.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.R;

/**
 * Lists the open-source libraries the app ships, each with the name of its licence.
 */
public class LicenseInfoFragment extends Fragment {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The library and licence names are in the layout itself.
        View view = inflater.inflate(R.layout.fragment_license_info, container, false);

        ((ActivityManager)getActivity()).setMenuVisible(false);

        return view;
    }

    /**
     * Fixed name, of the kind passed to replaceAndCommitFragment to pick a fragment.
     */
    public static String getClassName() { return "LicenseInfoFragment"; }
}
