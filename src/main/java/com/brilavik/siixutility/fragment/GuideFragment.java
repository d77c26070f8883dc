/*
 * Shows the main guide screen with two entry points: reading settings from a device, and opening a
 * saved file. The read button adds MENU_LOAD_SETTINGS_FROM_THE_PRINTER to the activity's menu
 * queue and then asks the host, through OnScreenChangeListener, to show device search. The open
 * button opens FileFragment with "OPTION_MENU" set to MENU_OPEN_FILE. The read button's label
 * follows the activity's current transition destination.
 */
package com.brilavik.siixutility.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brilavik.siixutility.ActivityManager;
import com.brilavik.siixutility.MainActivity;
import com.brilavik.siixutility.R;
import com.brilavik.siixutility.inside.process.OptionMenu;
import com.brilavik.siixutility.listener.OnScreenChangeListener;
import com.brilavik.siixutility.listener.TransitionDestinationList;

/**
 *
 * 操作メインガイド画面にて、ユーザの操作を制御するクラス
 *
 */
public class GuideFragment extends Fragment {

    /**
     * Stays null when the host activity does not implement the interface; the read button then
     * only queues the menu.
     */
    private OnScreenChangeListener mOnScreenChangeListener = null;

    /**
     * スクリーン変更通知リスナを設定する
     * @param context アプリケーション固有のリソース及びクラス（ライフサイクルのコールバックメソッドが存在する抽象クラス）にアクセスするためのインターフェース
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof OnScreenChangeListener) {
            mOnScreenChangeListener = (OnScreenChangeListener)getActivity();
        }
    }

    /**
     * レイアウトビューを作成する
     * @param inflater レイアウトに変換されるXML
     * @param container ルートビュー
     * @param savedInstanceState バンドル
     * @return 作成したレイアウトビュー
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_view, container, false);
        ((ActivityManager)getActivity()).setMenuVisible(false);
        MainActivity activity = (MainActivity)getActivity();

        //デバイス探索画面へ遷移する
        Button readFileButton = (Button) view.findViewById(R.id.button_menu_read);
        readFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity)getActivity();
                // The menu is queued before the screen change, so it is queued even when no
                // listener is set.
                mainActivity.getMenuQueue().add(OptionMenu.MENU_LOAD_SETTINGS_FROM_THE_PRINTER);
                if (mOnScreenChangeListener != null) { //デバイス検出画面に画面遷移する
                    mOnScreenChangeListener.onScreenChange(TransitionDestinationList.DEVICE_SEARCH);
                }
            }
        });

        //遷移先に応じて読み込みボタンの名称を変更する
        if (activity.getTransitionDestination() == TransitionDestinationList.MEMORY_SWITCH_SETTING_FRAGMENT
                || activity.getTransitionDestination() == TransitionDestinationList.COMMUNICATION_SETTING_FRAGMENT) {
            // Memory switch and communication settings share one label; destinations other than
            // these three keep the label from the layout.
            readFileButton.setText(R.string.option_menu_read_printer_settings);
        } else if (activity.getTransitionDestination() == TransitionDestinationList.DISPLAY_SETTING_FRAGMENT) {
            readFileButton.setText(R.string.option_menu_read_display_settings);
        }

        //ファイル探索画面へ遷移する
        Button openFileButton = (Button) view.findViewById(R.id.button_menu_open_flie);
        openFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Stored as the enum name so FileFragment can rebuild it with OptionMenu.valueOf.
                bundle.putString("OPTION_MENU", OptionMenu.MENU_OPEN_FILE.name());
                activity.replaceAndCommitFragment(FileFragment.getClassName(), bundle, true);
            }
        });

        return view;
    }

    /**
     * Name used to identify this screen when it is opened.
     */
    public static String getClassName() {
        return "GuideFragment";
    }
}
