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
 * Wait screen shown while ProcessManager talks to the printer. Back does nothing on it
 * (MainActivity.onBackPressed); the handler's messages take it away.
 */
public class LoadingFragment extends Fragment {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading_view, container, false);

        // 処理中はメニューを表示しない（次の画面が表示を戻す）
        ((ActivityManager)getActivity()).setMenuVisible(false);

        return view;
    }

    /**
     * Fixed name, of the kind passed to replaceAndCommitFragment to pick a fragment.
     */
    public static String getClassName() { return "LoadingFragment"; }
}
