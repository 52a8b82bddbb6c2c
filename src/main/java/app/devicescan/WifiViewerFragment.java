/*
 * Hosts a tabbed Wi-Fi viewer: six tabs map to an access-point list, four per-band channel graphs
 * and a traffic page, each a child fragment swapped into one content area. The root view and child
 * fragments are built once and reused across view recreation until the fragment is destroyed. Tab
 * clicks, resume and the initial setup all go through showPage, and refreshCurrentPage asks
 * whichever page is selected to reload its data. While location permission is missing, the content
 * is hidden behind a message.
 */
package app.devicescan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.f.a.c.network.FrequencyBand;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.jallevio.garakuta.wifiviewer.R;

public class WifiViewerFragment extends Fragment implements TabLayout.OnTabSelectedListener {

    /* enum PageType */
    public static enum PageType {
        /**
         * AP一覧
         */
        PAGE_AP_LIST,

        /**
         * 2.4GHz帯グラフ
         */
        PAGE_24GHZ,

        /**
         * W52/W53帯グラフ
         */
        PAGE_5GHZ_L,

        /**
         * W56帯グラフ
         */
        PAGE_5GHZ_H,

        /**
         * W58帯グラフ
         */
        PAGE_5GHZ_S,

        /**
         * 負荷状況
         */
        PAGE_TRAFFIC,
    }

    /**
     * Cached between onCreateView calls and cleared in onDestroy, so the next instance rebuilds
     * everything.
     */
    public View rootView;

    /**
     * タブ
     */
    public TabLayout tabLayout;

    /**
     * メッセージ表示
     */
    public TextView messageView;

    /**
     * 表示範囲
     */
    public LinearLayout contentLayout;

    /**
     * 広告
     */
    public AdView adView;

    /**
     * AP一覧
     */
    public ApListFragment apListFragment;

    /**
     * 2.4GHzチャンネル
     */
    public ApGraphFragment bandFragment24;

    /**
     * W52/W53チャンネル
     */
    public ApGraphFragment bandFragment5W52;

    /**
     * W56チャンネル
     */
    public ApGraphFragment bandFragment5W56;

    /**
     * W58チャンネル
     */
    public ApGraphFragment bandFragment5W58;

    /**
     * トラフィック負荷
     */
    public HeavyTrafficFragment trafficFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reusing the cached root keeps the tab listener, child fragments and ad from being
        // created again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ap, container, false);

            // タブ
            tabLayout = (TabLayout)rootView.findViewById(R.id.tabLayout);
            // addOnTabSelectedListener skips a listener already added, so it is never added twice.
            tabLayout.addOnTabSelectedListener(this);

            // メッセージ
            messageView = (TextView)rootView.findViewById(R.id.text_message);

            // コンテントレイアウト
            contentLayout = (LinearLayout)rootView.findViewById(R.id.content);

            // フラグメント生成
            apListFragment = new ApListFragment();
            // Retained child fragments keep their instance across configuration changes, and the
            // same objects are reused each time a tab swaps them in.
            apListFragment.setRetainInstance(true);

            bandFragment24 = new ApGraphFragment();
            bandFragment24.setRetainInstance(true);
            bandFragment24.band = FrequencyBand.FrequencyBand_24;

            bandFragment5W52 = new ApGraphFragment();
            bandFragment5W52.setRetainInstance(true);
            // The second graph tab covers W52 and W53 together, so it uses the combined band
            // value.
            bandFragment5W52.band = FrequencyBand.FrequencyBand_5_W52_W53;

            bandFragment5W56 = new ApGraphFragment();
            bandFragment5W56.setRetainInstance(true);
            bandFragment5W56.band = FrequencyBand.FrequencyBand_5_W56;

            bandFragment5W58 = new ApGraphFragment();
            bandFragment5W58.setRetainInstance(true);
            bandFragment5W58.band = FrequencyBand.FrequencyBand_5_W58;

            trafficFragment = new HeavyTrafficFragment();
            trafficFragment.setRetainInstance(true);

            // 一覧ページを選択
            selectPage(0);

            // 広告
            adView = (AdView)rootView.findViewById(R.id.adView);
            // The ad is requested once with a default request, since this block only runs when the
            // root view is first built.
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }
        return rootView;
    }

    /*
     * 表示中のページを更新
     */
    public void refreshCurrentPage() {

        // Tab indexes must match the switches in onTabSelected and selectPage. The list pages take
        // the fragment monitor first and then its lock. Other code taking both must use the same
        // order to avoid deadlock.
        int selected = tabLayout.getSelectedTabPosition();
        // An index with no case, such as -1 when no tab is selected, refreshes nothing.
        switch (selected) {
        case 0:
            synchronized (apListFragment) {
                synchronized (apListFragment.apListLock) {
                    apListFragment.apListAdapter.refresh();
                }
            }
            break;

        case 1:
            // Graph pages redraw through refreshChart without taking the extra locks used by the
            // list pages.
            bandFragment24.refreshChart();
            break;

        case 2:
            bandFragment5W52.refreshChart();
            break;

        case 3:
            bandFragment5W56.refreshChart();
            break;

        case 4:
            bandFragment5W58.refreshChart();
            break;

        case 5:
            synchronized (trafficFragment) {
                synchronized (trafficFragment.lock) {
                    trafficFragment.adapter.scanChannels();
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without location permission the tabs and content are hidden and only the warning message
        // shows; the check repeats on every resume, so granting permission later brings the pages
        // back.
        if (!AppUtils.checkLocationPermission(getActivity(), false, 0)) {

            // 警告メッセージ表示
            messageView.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.INVISIBLE);
            tabLayout.setVisibility(View.INVISIBLE);
        } else {

            // メッセージ非表示
            messageView.setVisibility(View.INVISIBLE);
            // With permission the pages show again, and the selected tab's page is re-added so its
            // fragment is attached again after returning.
            contentLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);

            // 再描画
            selectPage(tabLayout.getSelectedTabPosition());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping the cached root makes the next onCreateView build a fresh view, listener and
        // set of child fragments.
        rootView = null;
    }

    // タブが選択されたらページを切り替える
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Positions 0 to 5 follow the PageType order, and any other position is ignored.
        switch (tab.getPosition()) {
        case 0:
            showPage(PageType.PAGE_AP_LIST);
            break;

        case 1:
            showPage(PageType.PAGE_24GHZ);
            break;

        case 2:
            showPage(PageType.PAGE_5GHZ_L);
            break;

        case 3:
            showPage(PageType.PAGE_5GHZ_H);
            break;

        case 4:
            showPage(PageType.PAGE_5GHZ_S);
            break;

        case 5:
            showPage(PageType.PAGE_TRAFFIC);
            break;

        default:
            break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    // 指定したページを表示
    public void showPage(PageType page) {

        // getChildFragmentManager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Every page goes into the same container under the tag "content", so replace removes
        // whichever page was shown before.
        switch (page) {
        case PAGE_AP_LIST:
            fragmentTransaction.replace(R.id.content, apListFragment, "content");
            break;

        case PAGE_5GHZ_L:
            fragmentTransaction.replace(R.id.content, bandFragment5W52, "content");
            break;

        case PAGE_5GHZ_H:
            fragmentTransaction.replace(R.id.content, bandFragment5W56, "content");
            break;

        case PAGE_5GHZ_S:
            fragmentTransaction.replace(R.id.content, bandFragment5W58, "content");
            break;

        case PAGE_24GHZ:
            fragmentTransaction.replace(R.id.content, bandFragment24, "content");
            break;

        case PAGE_TRAFFIC:
            fragmentTransaction.replace(R.id.content, trafficFragment, "content");
            break;
        }

        // commit schedules the transaction rather than running it at once, so the new page appears
        // on a later pass of the main thread.
        fragmentTransaction.commit();
    }

    /**
     * インデックスを指定してページを表示する
     *
     * @param index ページのインデックス
     */
    public void selectPage(int index) {

        // Only the content is swapped here; the selected tab in tabLayout is not changed.
        switch (index) {
        case 0:
            showPage(PageType.PAGE_AP_LIST);
            break;

        case 1:
            showPage(PageType.PAGE_24GHZ);
            break;

        case 2:
            showPage(PageType.PAGE_5GHZ_L);
            break;

        case 3:
            showPage(PageType.PAGE_5GHZ_H);
            break;

        case 4:
            showPage(PageType.PAGE_5GHZ_S);
            break;

        case 5:
            showPage(PageType.PAGE_TRAFFIC);
            break;

        default:
            break;
        }
    }
}
