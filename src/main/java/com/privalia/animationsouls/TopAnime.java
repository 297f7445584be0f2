/*
 * Shows a ranked anime list as a fragment: a pager of hot entries at the top, a list of the
 * remaining entries below, and a banner ad. The data comes from the TopData singleton, which loads
 * on a background thread and then posts message 0 to this fragment's handler. On the main thread,
 * the handler rebuilds the pager from the first GetHotSize entries and the list from the rest.
 * Tapping a list row stores the chosen entry through AnimaNumData on another thread, and message 2
 * then opens NumActivity, while message 3 reports a missing entry. When a banner fails to load,
 * the next ad view in a fixed chain is tried.
 */
package com.privalia.animationsouls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ad2iction.mobileads.Ad2ictionErrorCode;
import com.ad2iction.mobileads.Ad2ictionView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taiwanmobile.pt.adp.view.TWMAd;
import com.taiwanmobile.pt.adp.view.TWMAdRequest;
import com.taiwanmobile.pt.adp.view.TWMAdSize;
import com.taiwanmobile.pt.adp.view.TWMAdView;
import com.taiwanmobile.pt.adp.view.TWMAdViewListener;
import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.util.ArrayList;

public class TopAnime extends Fragment implements VpadnAdListener, Ad2ictionView.BannerAdListener, TWMAdViewListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Inflated once and kept across onCreateView calls, so the list, the pager and their listeners
     * survive the fragment's view being recreated.
     */
    private View m_View;

    private RelativeLayout m_Loading;
    private RelativeLayout m_Admob_layout;
    private ViewPager m_ViewPage;
    private LinearLayout m_toplayout;
    private Button m_toprefresh;
    private Ad2ictionView m_Banner;
    private VpadnBanner m_TopVpadnBanner = null;
    /**
     * Holds this fragment so that toprunable can hand it to TopData, which posts its results to
     * handler.
     */
    private TopAnime m_TopAnime;
    /**
     * Page fragments for the hot pager, shared by reference with m_FragmentPager, so clearing and
     * refilling this list in ShowHotView changes what the adapter serves.
     */
    private ArrayList<Fragment> m_Fragments = null;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private HotFragmentPagerAdapter m_FragmentPager;
    /**
     * Absolute position in TopData's list of the last tapped row; it is written on the main thread
     * and read by runnabletop.
     */
    private int m_index = 0;
    // loading data Anima img
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built on the first onCreateView; it shows the same placeholder drawable while loading, for
     * an empty URI and on failure, and caches both in memory and on disk.
     */
    private DisplayImageOptions options;

    private TWMAdView m_TWMADView = null;
    private Bundle bundle;

    /**
     * The arguments are read back in onCreate, and m_Fragments and the pager adapter are created
     * only when arguments are present.
     */
    public static TopAnime newInstance(String param1, String param2) {
        TopAnime fragment = new TopAnime();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TopAnime() {
        // Required empty public constructor
    }
    // reload top anima data
    public Runnable runnablefresh = new Runnable() {
        @Override
        public void run()
        {
            // LoadData runs on this worker thread and posts message 0 itself when parsing
            // succeeds; message 1 below is sent in either case, so the handler always runs
            // afterwards and hides the loading overlay even after a failed reload.
            TopData.Singleton().LoadData();

            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);
        }
    };

    // thread click top list anima save data to content and go to numr information
    public Runnable runnabletop = new Runnable() {
        @Override
        public void run()
        {
            // Returns null when m_index is past the end of the list, and the failure message 3 is
            // sent instead.
            Anima getanima = TopData.Singleton().GetCurrentAnima(m_index);
            if(getanima != null)
            {
                // Runs off the main thread; only the handler message that follows touches the UI.
                AnimaNumData.SetContent(m_View.getContext().getApplicationContext(),getanima);
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
            else
            {
                Message message =new Message();
                message.what = 3;
                handler.sendMessage(message);
            }
        }
    };

    // top list load img and anima data
    Runnable toprunable = new Runnable(){

        @Override
        public void run() {
            // Creates or refreshes the TopData singleton with this fragment as its message target,
            // then loads the data on this worker thread.
            TopData.SetContent(TopAnime.this.getActivity(),m_TopAnime);
        }
    };

    /**
     * Created on the main thread with the no-argument constructor, so it is bound to the main
     * looper and every case runs where views may be touched; message 0 comes from
     * TopData.LoadData, 1 from a refresh, and 2 and 3 from runnabletop.
     */
    public Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                case 1:
                {
                    // Both rebuilds run inside this one message, so the screen is not redrawn
                    // between them and the overlay ends up hidden.
                    m_Loading.setVisibility(View.VISIBLE);
                    ShowHotView();
                    ShowTopView();
                    m_Loading.setVisibility(View.GONE);
                    break;
                }
                case 2:
                {
                    // Clearing the flag lets the next row tap start a new lookup; it happens
                    // before the attach check, so a detached fragment does not leave taps blocked.
                    TopData.Singleton().SetTouch(false);
                    // a fragment no longer attached opens nothing
                    if(getActivity() == null)
                        break;
                    Intent intent = new Intent(TopAnime.this.getActivity().getApplicationContext(),NumActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                }
                case 3:
                {
                    TopData.Singleton().SetTouch(false);
                    if(getActivity() == null)
                        break;
                    Toast.makeText(TopAnime.this.getActivity(),getString(R.string.GER_ERROR),Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle=savedInstanceState;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            m_Fragments = new ArrayList<Fragment>();
            // The fragment instance is also the message target that toprunable hands to TopData.
            m_TopAnime=this;
            // Pages are added to this fragment's own manager, so they live and are restored with it.
            m_FragmentPager = new HotFragmentPagerAdapter(getChildFragmentManager(), m_Fragments);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // google analytics
        AnimeAnalytics.setEvent(getActivity(),getString(R.string.CategoryBar),getString(R.string.ActionTab),getString(R.string.LabelNew),0L);
        if(m_View == null)
        {
            // Starts loading before the views below are looked up; the handler acts on the
            // loader's message only on the main looper, which is busy until this method returns,
            // so by then the views exist.
            new Thread(toprunable).start();
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anmationsoul)
                    .showImageForEmptyUri(R.drawable.anmationsoul)
                    .showImageOnFail(R.drawable.anmationsoul)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            m_View = inflater.inflate(R.layout.fragment_top_anime, container, false);
            //initial view
            m_Loading = (RelativeLayout)m_View.findViewById(R.id.top_loading);
            m_Admob_layout = (RelativeLayout)m_View.findViewById(R.id.top_admob_layout);
            m_ViewPage = (ViewPager)m_View.findViewById(R.id.hotviewpager);
            m_toplayout = (LinearLayout)m_View.findViewById(R.id.toplayout);
            m_toprefresh = (Button)m_View.findViewById(R.id.toprefresh);
            m_toprefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_Loading.setVisibility(View.VISIBLE);
                    // reload top list and anima data
                    new Thread(runnablefresh).start();
                }
            });
        }
        // Runs on every call and replaces any earlier banner in m_Admob_layout; if this ad fails,
        // onFailedToReceiveAd moves on to ShowAd2iction.
        ShowTWmod();
        // the view is reused, so detach it from its previous parent first
        ViewGroup vg = (ViewGroup) m_View.getParent();
        if(vg !=null)
        {
            vg.removeView(m_View);
        }
        return m_View;
    }
    // create top list ,loading img and anima data
    public void ShowTopView()
    {
        // Does nothing until TopData has parsed a list successfully, so the old rows stay on
        // screen while a reload is in progress.
        if(TopData.Singleton().CheckIsLoading())
        {
            m_toplayout.removeAllViews();
            // Adds one row per entry after the hot section: 12 entries with 5 hot ones make 7
            // rows, and with 5 or fewer entries the count is zero or negative and no row is added.
            for(int i = 0;i<TopData.Singleton().GetTopSize();i++)
            {
                View mRepeatedLayout = LayoutInflater.from(TopAnime.this.getActivity().getApplicationContext()).inflate(R.layout.item_top_anime, null);
                // The list part of TopData starts after the hot entries, so row i shows entry
                // index + i; with five hot entries, row 0 shows entry 5.
                final int index = TopData.Singleton().GetHotSize();
                ImageView ibg = (ImageView)mRepeatedLayout.findViewById(R.id.topbg);
                TextView tname = (TextView)mRepeatedLayout.findViewById(R.id.toptname);
                TextView tnum = (TextView)mRepeatedLayout.findViewById(R.id.toptnum);
                TextView trate = (TextView)mRepeatedLayout.findViewById(R.id.topclickrate2);
                TextView ttime = (TextView)mRepeatedLayout.findViewById(R.id.toptupatetime);
                Button btn = (Button)mRepeatedLayout.findViewById(R.id.topbtn);
                final int finalI = i;
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Captured per row, so with five hot entries a tap on row 2 selects entry
                        // 7.
                        m_index = index + finalI;
                        // The touch flag allows one lookup at a time, and taps are ignored until
                        // message 2 or 3 clears it.
                        if(!TopData.Singleton().CheckTouch())
                        {
                            // thread save top list click anima data to content
                            new Thread(runnabletop).start();
                            TopData.Singleton().SetTouch(true);
                        }
                    }
                });
                tname.setText(TopData.Singleton().GetAnimaName(index+i));
                tnum.setText(TopData.Singleton().GetAnimaNum(index+i));
                trate.setText(TopData.Singleton().GetClickRate(index + i));
                String time;
                // GetTime picks the largest non-zero unit; for example, 90 minutes gives case 2
                // and shows the hour count 1 followed by the HOUR string.
                switch(TopData.Singleton().GetTime(index + i))
                {
                    case 0:
                    {
                        time = String.format("%s%s",TopData.Singleton().GetYear(index + i),getString(R.string.YEAR));
                        ttime.setText(time);
                        break;
                    }
                    case 1:
                    {
                        time = String.format("%s%s",TopData.Singleton().GetDay(index + i),getString(R.string.DAY));
                        ttime.setText(time);
                        break;
                    }
                    case 2:
                    {
                        time = String.format("%s%s",TopData.Singleton().GetHour(index + i),getString(R.string.HOUR));
                        ttime.setText(time);
                        break;
                    }
                    case 3:
                    {
                        time = String.format("%s%s",TopData.Singleton().GetMin(index + i),getString(R.string.MIN));
                        ttime.setText(time);
                        break;
                    }
                }
                // loading img
                imageLoader.displayImage(TopData.Singleton().GetAnimaPicUrl(index + i), ibg, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {

                    }
                });
                m_toplayout.addView(mRepeatedLayout);
            }
        }
    }
    // create viewpage using to show hot anima use viewpaper and fragment control
    public void ShowHotView()
    {
        try
        {
            if(TopData.Singleton().CheckIsLoading())
            {
                // Old page views and fragments are cleared before refilling; m_Fragments is the
                // same list the adapter holds.
                m_ViewPage.removeAllViews();
                m_Fragments.clear();
                for(int i=0;i<TopData.Singleton().GetHotSize();i++)
                {
                    // Page i gets "Hot_Anima" plus i as both arguments, e.g. "Hot_Anima0", and
                    // SetIndex(i) points it at entry i of the hot section.
                    String str = String.format("Hot_Anima%d",i);
                    Hot_Anima fragment = Hot_Anima.newInstance(str, str);
                    fragment.SetIndex(i);
                    m_Fragments.add(i, fragment);
                }
                m_FragmentPager.SetFragment(m_Fragments);
                m_ViewPage.setAdapter(m_FragmentPager);
                m_ViewPage.setCurrentItem(0);
                // The adapter's notifyDataSetChanged makes each existing page report
                // POSITION_NONE, so the pager rebuilds them from the new fragments.
                m_ViewPage.getAdapter().notifyDataSetChanged();
            }
        }
        catch (Exception e)
        {

        }
    }
    // show Taiwan Mobile ad banner
    public void ShowTWmod()
    {
        // Destroys the previous banner of this type before making a new one; a banner of another
        // type in the layout is only removed from view.
        m_Admob_layout.removeAllViews();
        if(m_TWMADView != null)
            m_TWMADView.destroy();
        m_TWMADView = new TWMAdView(this.getActivity(),TWMAdSize.BANNER,getString(R.string.TABID));
        m_TWMADView.loadAd(new TWMAdRequest());
        m_TWMADView.setAdListener(this);
        m_Admob_layout.addView(m_TWMADView);
    }
    public void ShowAd2iction()
    {
        // Reached when the TWMAdView banner fails to load; the banner ID comes from a string
        // resource and the size is fixed at "320x50".
        m_Admob_layout.removeAllViews();
        if(m_Banner != null)
            m_Banner.destroy();
        m_Banner = new Ad2ictionView(this.getActivity());
        m_Banner.setAdBannerId(getString(R.string.AD2BID));
        m_Banner.setAdBannerSize("320x50");

        m_Banner.setBannerAdListener(this);
        m_Banner.loadAd();
        m_Admob_layout.addView(m_Banner);
    }
    //vponad ad
    @Override
    public void onVpadnReceiveAd(VpadnAd vpadnAd) {

    }

    @Override
    public void onVpadnFailedToReceiveAd(VpadnAd vpadnAd, VpadnAdRequest.VpadnErrorCode vpadnErrorCode) {
        // A failed VpadnBanner falls back to the TWMAdView banner, which falls back in turn to
        // ShowAd2iction; a failure of that last banner ends the chain.
        ShowTWmod();
    }

    @Override
    public void onVpadnPresentScreen(VpadnAd vpadnAd) {

    }

    @Override
    public void onVpadnDismissScreen(VpadnAd vpadnAd) {

    }

    @Override
    public void onVpadnLeaveApplication(VpadnAd vpadnAd) {

    }

    // ad2ion
    @Override
    public void onBannerLoaded(Ad2ictionView ad2ictionView) {

    }

    @Override
    public void onBannerFailed(Ad2ictionView ad2ictionView, Ad2ictionErrorCode ad2ictionErrorCode) {

    }

    @Override
    public void onBannerClicked(Ad2ictionView ad2ictionView) {

    }

    @Override
    public void onBannerExpanded(Ad2ictionView ad2ictionView) {

    }

    @Override
    public void onBannerCollapsed(Ad2ictionView ad2ictionView) {

    }
    //tw mod
    @Override
    public void onReceiveAd(TWMAd twmAd) {

    }

    @Override
    public void onFailedToReceiveAd(TWMAd twmAd, TWMAdRequest.ErrorCode errorCode) {
        ShowAd2iction();
    }

    @Override
    public void onPresentScreen(TWMAd twmAd) {

    }

    @Override
    public void onDismissScreen(TWMAd twmAd) {

    }

    @Override
    public void onLeaveApplication(TWMAd twmAd) {

    }
    // show vpadn ad banner
    public void ShowAdmob()
    {
        m_Admob_layout.removeAllViews();
        // Replaces whatever is in the ad layout and turns on auto refresh for the request; a
        // failure leads to ShowTWmod through onVpadnFailedToReceiveAd.
        m_TopVpadnBanner = new VpadnBanner(this.getActivity(), getString(R.string.VPONBID), VpadnAdSize.SMART_BANNER, "TW");
        VpadnAdRequest adRequest = new VpadnAdRequest();

        m_TopVpadnBanner.setAdListener(this);
        adRequest.setEnableAutoRefresh(true);

        m_TopVpadnBanner.loadAd(adRequest);
        m_Admob_layout.addView(m_TopVpadnBanner);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnFragmentInteractionListener, otherwise attaching
            // fails with a ClassCastException that names the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Destroys each banner that was created and drops the page fragments and the listener;
        // m_View is kept, so the next onCreateView reuses it and builds a fresh banner.
        m_Fragments.clear();
        if(m_ViewPage != null)
            m_ViewPage.removeAllViews();
        if(m_TopVpadnBanner != null)
        {
            m_TopVpadnBanner.destroy();
            m_TopVpadnBanner = null;
        }
        if(m_Banner != null)
        {
            m_Banner.destroy();
            m_Banner = null;
        }
        if(m_TWMADView != null)
        {
            m_TWMADView.destroy();
            m_TWMADView = null;
        }
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
    /**
     * Pager adapter over a replaceable fragment list; getItemPosition is overridden so that a data
     * change recreates every page rather than keeping the old ones.
     */
    public class HotFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentsList;
        private FragmentTransaction mCurTransaction = null;
        private FragmentManager mFragmentManager;
        /**
         * Number of getItemPosition calls still to be answered with POSITION_NONE after the last
         * notifyDataSetChanged.
         */
        private int mChildCount = 0;
        private static final boolean DEBUG = false;
        private static final String TAG = "FragmentPagerAdapter";

        /**
         * Leaves fragmentsList null, so SetFragment must be called before the pager asks for a
         * count or an item.
         */
        public HotFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public HotFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments){
            super(fm);
            mFragmentManager=fm;
            fragmentsList = fragments;
        }

        public void SetFragment(ArrayList<Fragment> fragments)
        {
            fragmentsList = fragments;
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
        /*
         * After a data change, report POSITION_NONE for each current page
         * so the pager recreates them; afterwards fall back to the default.
         */
        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
        @Override
        public void notifyDataSetChanged() {
            try
            {
                // Set before calling super so that the getItemPosition calls the pager makes
                // during the change already see it; with 5 pages, the first 5 calls return
                // POSITION_NONE.
                mChildCount = getCount();
                super.notifyDataSetChanged();
            }
            catch (Exception e)
            {
                e.getMessage();
            }
        }

        @Override
        public int getCount() {
            return fragmentsList.size();
        }
    }
}
