/*
 * Scans a QR code with the camera, turns a 12-character result into a colon-separated Bluetooth
 * address, stores it on DeviceSearchActivity and switches to SelectedDeviceFragment. The preview
 * runs only while the page is visible (mCanSearch) and its view exists (mIsCompleteView).
 * setUserVisibleHint drives onResume and onPause to match visibility. onResume asks for camera
 * permission through RequestPermissionFragment while the activity's shouldAskCameraUse flag is
 * set, and resumes the preview once permission is held. Every permission outcome clears that flag,
 * so the request is made at most once per activity.
 */
package com.brilavik.siixutility.fragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.brilavik.android_assistant.RequestPermissionFragment;
import com.brilavik.sii_device_assistant.Interface;
import com.brilavik.siixutility.DeviceSearchActivity;
import com.brilavik.siixutility.R;

import java.util.List;

public class QrcodeSearchFragment extends RequestPermissionFragment {

    /**
     * Passed to requestPermissions. It holds only the camera permission that the preview needs.
     */
    private static final String[] USE_PERMISSIONS =
            new String[] {
                    Manifest.permission.CAMERA
            };

    /**
     * Assigned in onCreateView, so it must not be touched before the view exists; the
     * mIsCompleteView checks ensure this for visibility changes.
     */
    private CompoundBarcodeView mBarcodeView;
    /**
     * True from view creation until onDestroyView, like the view flag in NfcSearchFragment.
     */
    private boolean mIsCompleteView = false;
    private boolean mCanSearch = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_qr_code_search_view, container, false);
        container.removeView(currentView);
        mBarcodeView = currentView.findViewById(R.id.barcodeView);
        // decodeSingle reports only the first barcode read, then stops decoding, so one scan leads
        // to one switch to SelectedDeviceFragment.
        mBarcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                String qr_mac_address_original = result.getText();
                StringBuilder splittingMacAddress = new StringBuilder();
                // Only a 12-character text is split. A colon follows each odd index except 11, so
                // "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6" after the upper-casing below. Any
                // other length leaves the builder empty, and that empty text becomes mAddress.
                if (qr_mac_address_original.length() == 12) {
                    for(int i=0; i<12; i++){
                        splittingMacAddress.append(qr_mac_address_original.charAt(i));
                        if(((i%2) != 0) && (i != 11)){
                            splittingMacAddress.append(":");
                        }
                    }
                }
                ((DeviceSearchActivity)getActivity()).mDeviceName = getContext().getString(R.string.printer_info_word_unknown);
                ((DeviceSearchActivity)getActivity()).mInterface = Interface.BLUETOOTH;
                ((DeviceSearchActivity)getActivity()).mAddress = splittingMacAddress.toString().toUpperCase();
                ((DeviceSearchActivity)getActivity()).mMacAddress = getContext().getString(R.string.printer_info_word_hyphen);
                ((DeviceSearchActivity)getActivity()).replaceAndCommitFragment(SelectedDeviceFragment.getClassName(), null, true);
            }

            // Candidate points are ignored; only the final decoded result matters.
            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {}
        });

        // Set last, once mBarcodeView and its callback are ready for onResume.
        mIsCompleteView = true;

        return currentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mCanSearch) {
            // The first check asks for permission only while the activity still allows asking and
            // the permission is missing. The second check runs on its own, so a permission already
            // held resumes the preview at once. A grant given later resumes it in
            // onAllowPermission instead.
            if (((DeviceSearchActivity)getActivity()).shouldAskCameraUse
                    && (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PermissionChecker.PERMISSION_GRANTED)) {
                requestPermissions(USE_PERMISSIONS);
            }

            if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    == PermissionChecker.PERMISSION_GRANTED) {
                mBarcodeView.resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses unconditionally, so hiding the page through setUserVisibleHint stops the camera
        // as well as the lifecycle pause does.
        mBarcodeView.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mIsCompleteView = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mCanSearch = true;
            // Visibility changes before the view exists are only stored; the lifecycle onResume
            // then uses mCanSearch.
            if (mIsCompleteView) {
                onResume();
            }
        } else {
            mCanSearch = false;
            if (mIsCompleteView) {
                onPause();
            }
        }
    }

    @Override
    protected String createRationaleTitle() {
        // The four rationale strings set the title, message and button labels of the explanation
        // that RequestPermissionFragment shows before asking.
        return getContext().getString(R.string.explanation_of_authority_title_camera);
    }

    @Override
    protected String createRationaleMessage() {
        return getContext().getString(R.string.explanation_of_authority_message_camera);
    }

    @Override
    protected String createRationalePositive() {
        return getContext().getString(R.string.button_name_next);
    }

    @Override
    protected String createRationaleNegative() {
        return getContext().getString(R.string.button_name_skip);
    }

    /**
     * The grant arrives after onResume has already checked the permission, so the preview is
     * resumed here.
     */
    @Override
    protected void onAllowPermission(String permission) {
        ((DeviceSearchActivity)getActivity()).shouldAskCameraUse = false;
        mBarcodeView.resume();
    }

    /**
     * After a denial the flag is cleared, so later resumes neither ask again nor start the camera.
     */
    @Override
    protected void onDenyPermission(String permission) {
        ((DeviceSearchActivity)getActivity()).shouldAskCameraUse = false;
    }

    @Override
    protected void onSkipRequestPermissions(String[] permissions) {
        // Skipping the rationale also clears the flag, so the request is not repeated on the next
        // resume.
        super.onSkipRequestPermissions(permissions);
        ((DeviceSearchActivity)getActivity()).shouldAskCameraUse = false;
    }

    public static String getClassName(){
        return "QrcodeSearchFragment";
    }
}
