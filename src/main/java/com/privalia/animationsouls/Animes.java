/*
 * Shows the full catalogue as a grid of covers and opens a title's episode list on tap.
 * onCreateView builds the view once and starts a thread that loads the catalogue through
 * AnimaData. When the load ends, AnimaData posts message 0 to this fragment's handler, which fills
 * the grid. A tap stores the position and starts a thread that hands the title to AnimaNumData,
 * after which message 1 opens NumActivity. The tap flag in AnimaData keeps at most one such thread
 * going at a time.
 */
package com.privalia.animationsouls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fragment with every title of the catalogue in a grid. It starts the catalogue load, and when
 * the load ends it asks MainActivity to show the announcement (MainActivity's message 0).
 */
public class Animes extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Indexed by Anima.GetTime's codes, so the order year, day, hour, minute must stay matched to
     * them.
     */
    private static final int[] TIME_UNITS = {R.string.YEAR, R.string.DAY, R.string.HOUR, R.string.MIN};

    private View m_View;
    private GridView m_GridView;
    private View m_Loading;
    /**
     * Written on the main thread just before the tap's thread starts, and read by that thread.
     */
    private int m_index = 0;
    private Context m_Context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public static Animes newInstance(String param1, String param2)
    {
        Animes fragment = new Animes();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Animes()
    {
        // Required empty public constructor
    }

    // load the catalogue and the announcement
    Runnable loadrunable = new Runnable()
    {
        @Override
        public void run()
        {
            // When the catalogue or the announcement fails to parse, no message 0 is sent and the
            // loading view stays up.
            AnimaData.SetContent(m_Context, Animes.this);
        }
    };

    // save the tapped title to AnimaNumData, then open it
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Reads the catalogue entry rather than the search results, which matches the
            // positions the grid shows.
            AnimaNumData.SetContent(m_Context, AnimaData.Singleton().GetAnima(m_index));
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Message 0 comes from AnimaData.LoadData: the grid is built and MainActivity is told. Message
     * 1 releases the tap guard and opens NumActivity.
     */
    Handler handler = new Handler()
    {
        // The handler is bound to the looper of the thread that built the fragment, so both
        // messages are handled there even though worker threads send them.
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    SetGridView();
                    // Only a MainActivity host is told; under any other activity the grid is
                    // filled and nothing more happens.
                    if(getActivity() instanceof MainActivity)
                        ((MainActivity) getActivity()).handler.sendEmptyMessage(0);
                    break;
                case 1:
                    AnimaData.Singleton().SetTouch(false);
                    // a fragment no longer attached opens nothing
                    if(getActivity() == null)
                        break;
                    Intent intent = new Intent(m_Context, NumActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // m_View survives later onCreateView calls, so the view is built and the catalogue loaded
        // only once per fragment instance.
        if(m_View == null)
        {
            m_Context = getActivity().getApplicationContext();
            // Every cover shows the same drawable while it loads, for an empty URL and when
            // loading fails; RGB_565 uses two bytes per pixel instead of four.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.anmationsoul)
                    .showImageForEmptyUri(R.drawable.anmationsoul)
                    .showImageOnFail(R.drawable.anmationsoul)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            m_View = inflater.inflate(R.layout.fragment_animes, container, false);
            m_GridView = (GridView) m_View.findViewById(R.id.animes_grid);
            m_Loading = m_View.findViewById(R.id.animes_loading);
            // The load runs on its own thread because AnimaData.SetContent blocks on the network.
            new Thread(loadrunable).start();
        }
        // the view is reused, so detach it from its previous parent first
        ViewGroup vg = (ViewGroup) m_View.getParent();
        if(vg != null)
            vg.removeView(m_View);
        return m_View;
    }

    public void SetGridView()
    {
        // Does nothing before the catalogue has loaded or before the view exists; message 0 calls
        // it again once the load has finished.
        if(AnimaData.Singleton().isLoadingState() && m_GridView != null)
        {
            m_Loading.setVisibility(View.GONE);
            m_GridView.setAdapter(new ImageAdapter());
            m_GridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // only one tap at a time starts the loader thread and picks the title
                    if(!AnimaData.Singleton().CheckTouch())
                    {
                        m_index = position;
                        new Thread(runnable).start();
                        AnimaData.Singleton().SetTouch(true);
                    }
                }
            });
        }
    }

    /**
     * Back leaves the app from this tab: a tap still waiting to open a title is released.
     */
    public void myOnKeyDown(int keyCode)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
            AnimaData.Singleton().SetTouch(false);
    }

    public class ImageAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // The grid lists the whole catalogue, whatever the last search kept.
            return AnimaData.Singleton().GetAnimaCount();
        }

        @Override
        public Object getItem(int position)
        {
            return AnimaData.Singleton().GetAnima(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if(view == null)
            {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_anima_grid, parent, false);
                // Only freshly inflated rows hide the button; recycled rows come from this adapter
                // and are already hidden.
                view.findViewById(R.id.animes_btn).setVisibility(View.GONE);
            }
            Anima anima = AnimaData.Singleton().GetAnima(position);
            ((TextView) view.findViewById(R.id.tName)).setText(anima.m_Name);
            ((TextView) view.findViewById(R.id.tNum)).setText(Integer.toString(anima.m_Num));
            ((TextView) view.findViewById(R.id.tClickNum)).setText(Integer.toString(anima.m_ClickRate));
            int[] ages = {anima.m_year, anima.m_day, anima.m_hour, anima.m_min};
            // For example, m_year 0 and m_day 3 give unit 1, so the text is 3 followed by the DAY
            // string.
            int unit = anima.GetTime();
            ((TextView) view.findViewById(R.id.tUpdate)).setText(ages[unit] + getString(TIME_UNITS[unit]));
            // 1 hot, 2 ended, anything else no badge
            ImageView iTab = (ImageView) view.findViewById(R.id.itab);
            iTab.setVisibility(anima.GetTab() == 0 ? View.GONE : View.VISIBLE);
            // A row with no badge still gets the ended image, but that image stays hidden.
            iTab.setImageResource(anima.GetTab() == 1 ? R.drawable.hottab : R.drawable.endtab);
            imageLoader.displayImage(anima.m_Picurl, (ImageView) view.findViewById(R.id.pci), options);
            return view;
        }
    }

    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }
}
