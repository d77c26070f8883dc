/*
 * Shows whether NFC can be used and starts or stops NFC discovery on the hosting
 * DeviceSearchActivity, depending on whether this page is visible to the user. setUserVisibleHint
 * stores visibility in mCanSearch and, while the view exists, re-runs onResume. onResume refreshes
 * the message and settings button, then calls startNfcDiscovery once per search or
 * cancelNfcDiscovery when hidden. onPause cancels a running search. Every lifecycle method casts
 * getActivity() to DeviceSearchActivity, so the fragment must be hosted there.
 */
package com.brilavik.siixutility.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brilavik.siixutility.DeviceSearchActivity;
import com.brilavik.siixutility.R;

public class NfcSearchFragment extends Fragment {

    /**
     * setUserVisibleHint can be called before the view exists, or after it is gone. onResume reads
     * getView(), so it may only be re-run while this flag is set.
     */
    private boolean mIsCreateView = false;
    /**
     * Last visibility hint: true only after setUserVisibleHint(true), false after a false hint,
     * and false before any hint arrives.
     */
    private boolean mCanSearch = false;
    /**
     * True between startNfcDiscovery and the next cancel. onResume can run both from the lifecycle
     * and from setUserVisibleHint, and this flag keeps discovery from being started twice in a
     * row.
     */
    private boolean mIsSearching = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_nfc_search_view, container, false);
        // The view is inflated with attachToRoot false and then removed from the container, so the
        // view the fragment manager attaches is the one returned here.
        container.removeView(inflatedView);

        Button nfcSettingButton = inflatedView.findViewById(R.id.button_nfc_setting);
        nfcSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android Q on, the NFC settings panel is started through the activity with
                // REQUEST_CODE_NFC, so the activity gets the result. Older versions open a
                // settings screen with no result: the NFC screen from Jelly Bean on, the wireless
                // screen before that.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent panelIntent = new Intent(Settings.Panel.ACTION_NFC);
                    panelIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    getActivity().startActivityForResult(panelIntent, DeviceSearchActivity.REQUEST_CODE_NFC);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                } else {
                    startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }
            }
        });

        // Set only after the view and its click listener exist, so setUserVisibleHint never calls
        // onResume while getView() is still null.
        mIsCreateView = true;

        return inflatedView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsCreateView = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        NfcAdapter nfcAdapter = ((DeviceSearchActivity)getActivity()).mNfcAdapter;
        PackageManager packageManager = ((DeviceSearchActivity)getActivity()).mPackageManager;

        View rootView = getView();
        TextView notNfcDetectionMessage = rootView.findViewById(R.id.textView_not_nfc_detection_message);
        Button settingButton = rootView.findViewById(R.id.button_nfc_setting);
        // NFC counts as usable only if all three checks pass: the adapter exists, the system
        // reports the NFC feature, and the adapter is enabled. If any one fails, the message and
        // the settings button are shown. INVISIBLE hides them but keeps their layout space.
        if (nfcAdapter != null && packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
                && nfcAdapter.isEnabled()) {
            notNfcDetectionMessage.setVisibility(View.INVISIBLE);
            settingButton.setVisibility(View.INVISIBLE);
        } else {
            notNfcDetectionMessage.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
        }

        // Visible page: discovery starts on the first resume only. Hidden page: cancel is called
        // on every resume, whether or not a search was running.
        if (mCanSearch) {
            if (!mIsSearching) {
                mIsSearching = true;
                ((DeviceSearchActivity)getActivity()).startNfcDiscovery();
            }
        } else {
            mIsSearching = false;
            ((DeviceSearchActivity)getActivity()).cancelNfcDiscovery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels only a search this fragment started, and clears the flag so the next visible
        // resume starts discovery again.
        if (mIsSearching) {
            mIsSearching = false;
            ((DeviceSearchActivity)getActivity()).cancelNfcDiscovery();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mCanSearch = true;
        } else {
            mCanSearch = false;
        }

        // Before onCreateView or after onDestroyView the hint is only stored, and the next real
        // onResume acts on it.
        if (mIsCreateView) {
            onResume();
        }
    }

    public static String getClassName(){
        return "NfcSearchFragment";
    }
}
