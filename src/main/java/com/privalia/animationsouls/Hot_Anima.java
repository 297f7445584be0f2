/*
 * Shows one hot title as a page of the Top tab's pager and opens its episode list on tap. SetIndex
 * must come before the view is made, since onCreateView reads the name and cover of TopData entry
 * m_index. A tap starts a thread that hands that title to AnimaNumData. Its message then brings
 * control back to the handler, which clears TopData's tap flag and opens NumActivity.
 */
package com.privalia.animationsouls;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the Top tab's hot pager: entry m_index of TopData, its cover and name. A tap opens
 * the title, guarded by TopData's tap flag as the top list's rows are.
 */
public class Hot_Anima extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Defaults to 0, so a page whose SetIndex was never called shows TopData's first entry.
     */
    private int m_index = 0;
    private Context m_Context;

    public static Hot_Anima newInstance(String param1, String param2)
    {
        Hot_Anima fragment = new Hot_Anima();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Hot_Anima()
    {
        // Required empty public constructor
    }

    public void SetIndex(int index)
    {
        m_index = index;
    }

    // save the hot title to AnimaNumData, then open it
    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            AnimaNumData.SetContent(m_Context, TopData.Singleton().GetCurrentAnima(m_index));
            // Only the message's arrival matters; the handler does not look at its code.
            handler.sendEmptyMessage(0);
        }
    };

    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Cleared before the attachment check, so a page that is gone does not leave the top
            // list blocked.
            TopData.Singleton().SetTouch(false);
            // a fragment no longer attached opens nothing
            if(getActivity() == null)
                return;
            Intent intent = new Intent(m_Context, NumActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The application context outlives this fragment and is what the runnable and the intent
        // use.
        m_Context = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_hot_anima, container, false);
        ImageView pic = (ImageView) view.findViewById(R.id.hot_pic);
        ((TextView) view.findViewById(R.id.hot_name)).setText(TopData.Singleton().GetAnimaName(m_index));
        // Loaded with the image loader's default options, so unlike the Animes grid no placeholder
        // is set for this cover.
        ImageLoader.getInstance().displayImage(TopData.Singleton().GetAnimaPicUrl(m_index), pic);
        pic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(!TopData.Singleton().CheckTouch())
                {
                    new Thread(runnable).start();
                    TopData.Singleton().SetTouch(true);
                }
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }
}
