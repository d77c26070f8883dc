package com.brilavik.siixutility.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilavik.siixutility.BuildConfig;
import com.brilavik.siixutility.R;

import java.util.ArrayList;

/**
 * Device search screen of DeviceSearchActivity: one tab per search method the flavour allows
 * (automatic, NFC, QR code). The pager tells each page through setUserVisibleHint whether it is
 * the one shown, and the pages start and stop their searches on that.
 */
public class DeviceSearchFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_device_search_view, container, false);

        // 検索方法ごとのページ（フレーバーで有効なもののみ）
        final ArrayList<String> pageNames = new ArrayList<>();
        final ArrayList<String> pageTitles = new ArrayList<>();
        if (BuildConfig.CAN_AUTOMATIC_SEARCH) {
            pageNames.add(AutomaticSearchFragment.getClassName());
            pageTitles.add(getString(R.string.device_search_tab_automatic));
        }
        if (BuildConfig.CAN_NEAR_FIELD_COMMUNICATION_SEARCH) {
            pageNames.add(NfcSearchFragment.getClassName());
            pageTitles.add(getString(R.string.device_search_tab_nfc));
        }
        if (BuildConfig.CAN_QRCODE_SEARCH) {
            pageNames.add(QrcodeSearchFragment.getClassName());
            pageTitles.add(getString(R.string.device_search_tab_qrcode));
        }

        ViewPager viewPager = inflatedView.findViewById(R.id.view_pager);
        // The pages live in this fragment's child fragment manager. getItem is asked only for a
        // page the manager does not hold yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                String name = pageNames.get(position);
                if (name.equals(AutomaticSearchFragment.getClassName())) {
                    return new AutomaticSearchFragment();
                } else if (name.equals(NfcSearchFragment.getClassName())) {
                    return new NfcSearchFragment();
                } else {
                    return new QrcodeSearchFragment();
                }
            }

            @Override
            public int getCount() {
                return pageNames.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pageTitles.get(position);
            }
        });
        // Every page keeps its view while the screen is shown, so a page is only ever told that
        // it is shown or hidden, never rebuilt.
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = inflatedView.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        return inflatedView;
    }

    public static String getClassName(){
        return "DeviceSearchFragment";
    }
}
