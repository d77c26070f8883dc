/*
 * Fills the app information screen: it inflates the layout, hides the host activity's menu, and
 * sets three text views from string resources and the build's version name. The host must be an
 * ActivityManager, or the cast in onCreateView throws ClassCastException.
 */
package com.brilavik.siixutility.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.BuildConfig;
import com.brilavik.siixutility.R;

public class AppInfoFragment extends Fragment {
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment machinery.
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);

        ((ActivityManager)getActivity()).setMenuVisible(false);

        TextView viewAppName = (TextView)view.findViewById(R.id.value_appname);
        viewAppName.setText(getContext().getString(R.string.app_name));

        TextView viewAppVer = (TextView)view.findViewById(R.id.value_appver);
        // VERSION_NAME is generated from the build configuration, so the shown version follows the
        // build without any code change.
        viewAppVer.setText(BuildConfig.VERSION_NAME);

        TextView viewCopyright = (TextView)view.findViewById(R.id.value_copyright);
        viewCopyright.setText(getContext().getString(R.string.copyright));

        return view;
    }

    /**
     * Returns a fixed literal of the kind passed to replaceAndCommitFragment to pick a screen. It
     * is not derived from the class, so it must be edited by hand if the class is renamed.
     */
    public static String getClassName() { return "AppInfoFragment"; }
}
