/*
 * Robolectric tests drive the app along its launcher path: AppRig starts MainActivity, the home
 * list's laid-out rows are read back as text, and a click in the second row is expected to start
 * DeviceSearchActivity for a result. Robolectric records that start instead of performing it, so
 * the test builds the search activity itself from the captured intent. It then selects each tab in
 * turn and checks that the pager and the pages' visibility hints follow. The main looper is idled
 * after setup and after each tab selection, so posted work has run before anything is asserted.
 */
package com.brilavik.siixutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.brilavik.siixutility.fragment.AutomaticSearchFragment;
import com.brilavik.siixutility.fragment.DeviceSearchFragment;
import com.brilavik.siixutility.fragment.NfcSearchFragment;
import com.brilavik.siixutility.fragment.QrcodeSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The app started as a user starts it: the manifest's launcher intent opens the home screen, and
 * its "no printer selected" row opens the device search screen with its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAndSearchScreenTest {

    /**
     * Used only to resolve the expected string resources, so the assertions compare against the
     * same text the screens load.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new AppRig, so the two tests share no activity.
     */
    private MainActivity startFromLauncher() throws Exception {
        return new AppRig().startFromLauncher();
    }

    /**
     * Reads only the children that are currently laid out, in list order, because getChildCount
     * counts attached views, not adapter items. A row can add more than one string through
     * AppRig.texts.
     */
    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.addAll(AppRig.texts(list.getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void launcherIntentOpensHomeScreenWithItsRows() throws Exception {
        MainActivity activity = startFromLauncher();

        assertTrue(activity.getSupportActionBar().isShowing());
        ListView home = activity.findViewById(R.id.ui_list);
        // Six adapter items but seven expected strings below, so at least one row must yield more
        // than one text.
        assertEquals(6, home.getAdapter().getCount());
        List<String> expected = new ArrayList<>();
        expected.add(mContext.getString(R.string.main_activity_text_category_selected_device));
        expected.add(mContext.getString(R.string.main_activity_text_device_not_selected));
        expected.add(mContext.getString(R.string.main_activity_text_device_selection_method));
        expected.add(mContext.getString(R.string.main_activity_text_name_category_setting));
        expected.add(mContext.getString(R.string.main_activity_text_name_memory_switch_setting));
        expected.add(mContext.getString(R.string.main_activity_text_name_communication_setting));
        expected.add(mContext.getString(R.string.main_activity_text_name_display_setting));
        assertEquals(expected, rowTexts(home));
    }

    @Test
    public void deviceRowOpensSearchScreenWithThreeTabs() throws Exception {
        MainActivity main = startFromLauncher();
        ListView home = main.findViewById(R.id.ui_list);
        // Index 1 is the second row; the click goes to its textView_not_selected view, not to the
        // row as a whole.
        home.getChildAt(1).findViewById(R.id.textView_not_selected).performClick();

        // Robolectric records the intent without starting anything; it is reused below so the
        // search activity gets the same component and extras.
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DeviceSearchActivity.class.getName(), search.getComponent().getClassName());
        ActivityController<DeviceSearchActivity> controller = Robolectric.buildActivity(DeviceSearchActivity.class, search).setup();
        // Runs posted work such as fragment transactions before the fragment and tabs are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        DeviceSearchActivity activity = controller.get();

        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.contents);
        assertTrue(screen instanceof DeviceSearchFragment);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(mContext.getString(R.string.device_search_tab_automatic), tabs.getTabAt(0).getText().toString());
        assertEquals(mContext.getString(R.string.device_search_tab_nfc), tabs.getTabAt(1).getText().toString());
        assertEquals(mContext.getString(R.string.device_search_tab_qrcode), tabs.getTabAt(2).getText().toString());

        // Kept in the same order as the tab titles asserted above, so index shown names the page
        // that should be visible.
        Class<?>[] pages = {AutomaticSearchFragment.class, NfcSearchFragment.class, QrcodeSearchFragment.class};
        for (int shown = 0; shown < pages.length; shown++) {
            tabs.getTabAt(shown).select();
            shadowOf(Looper.getMainLooper()).idle();
            // Selecting a tab must move the pager to the same index.
            assertEquals(shown, pager.getCurrentItem());
            List<Fragment> children = screen.getChildFragmentManager().getFragments();
            // All three pages remain in the child fragment manager whichever is shown, so only the
            // visibility hint tells them apart.
            assertEquals(3, children.size());
            // Only the page on screen is told it is visible, which is what starts its search.
            for (Fragment child : children) {
                // The class name is the failure message. For shown = 1, NfcSearchFragment must
                // report true and the other two pages false.
                assertEquals(child.getClass().getSimpleName(), pages[shown].isInstance(child), child.getUserVisibleHint());
            }
        }
        // Only the search activity's lifecycle is ended here.
        controller.pause().stop().destroy();
    }
}
