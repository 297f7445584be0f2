/*
 * Shows the saved favourite titles in a grid built from the FavoritesData singleton, with an edit
 * mode that shows add and remove buttons on each cell. Tapping a cell sets that title in
 * AnimaNumData on a worker thread, and handler then opens NumActivity; AnimaData's touch flag lets
 * only one tap through until that happens. The refresh button reloads FavoritesData on another
 * thread, and handler then rebuilds the grid through SetGridView. The inflated view is kept in
 * m_View and reused on later onCreateView calls. The banner area tries a Vpadn banner first, then
 * Ad2iction when that fails, then AdLocus when that fails too.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ad2iction.mobileads.Ad2ictionErrorCode;
import com.ad2iction.mobileads.Ad2ictionView;
import com.adlocus.AdLocusLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.util.ArrayList;
import java.util.List;

public class Favorites extends Fragment implements VpadnAdListener, Ad2ictionView.BannerAdListener
{
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;

	private OnFragmentInteractionListener mListener;

	/**
	 * Stores both strings in the argument bundle for onCreate to read. Only a fragment that has
	 * arguments gets an m_ViewHolder list, so the grid code needs an instance built through this
	 * factory.
	 */
	public static Favorites newInstance(String param1, String param2)
	{
		Favorites fragment = new Favorites();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private GridView gridView = null;
	private Button m_favoritesbtn;
	private Button m_favorites_refresh;
	/**
	 * Grid position of the last tap that was let through. runnable reads it on its worker thread.
	 */
	private int m_index = 0;
	private LinearLayout  m_Admob_layout;
    private RelativeLayout m_ConvertLayout;
	private VpadnBanner m_Vpadnad;
    private Ad2ictionView m_Banner;
	private DisplayImageOptions options;

	/**
	 * Holders bound since the last adapter swap, so the edit button can show or hide every tracked
	 * add or remove button at once. SetGridView empties the list before each new adapter.
	 */
	private List<ViewHolder> m_ViewHolder;

	public Favorites()
	{
		// Required empty public constructor
	}

	/**
	 * canAdd holds the CheckFavorites result. When it is true the button shows the add image and a
	 * click calls AddFavorites.
	 */
	public class ViewHolder
	{
		TextView tName;
		TextView tNum;
		TextView tClickNum;
		TextView tUpdate;
		ImageView iPic;
		ImageView iTab;
        Button btn;
		Anima anima;
		boolean canAdd;
	}

	/**
	 * Inflated once and then reused, so the grid, its listeners and the edit state survive the
	 * fragment's view being created again.
	 */
	public View m_View = null;
	/**
	 * Edit mode: while true, each bound cell shows its add or remove button.
	 */
	private boolean m_favoriteson = false;

	/**
	 * Runs off the main thread. It sets the tapped position's title as AnimaNumData's content,
	 * then posts 1 so handler opens NumActivity.
	 */
	Runnable runnable = new Runnable()
	{

		@Override
		public void run()
		{
			AnimaNumData.SetContent(m_View.getContext().getApplicationContext(),
					FavoritesData.Singleton().GetCurrent(m_index));
			handler.sendEmptyMessage(1);
		}
	};
	/**
	 * Guards the refresh button so only one refresh thread runs at a time. The refresh runnable
	 * clears it just before it posts.
	 */
	private boolean m_bReFresh = false;

	public Runnable refresh = new Runnable()
	{
		@Override
		public void run()
		{
			FavoritesData.Singleton().ReLoadData();
			FavoritesData.Singleton().UpdateData();
			m_bReFresh = false;
            // A new Message has a what of 0, so handler takes its rebuild branch.
            handler.sendMessage(new Message());
		}
	};

    /**
     * Message 1 comes once a tapped title is set in AnimaNumData: the tap guard is released and
     * NumActivity opens. Any other message rebuilds the grid.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if(msg.what == 1)
            {
                AnimaData.Singleton().SetTouch(false);
                if(getActivity() == null)
                    return;
                Intent intent = new Intent(getActivity()
                        .getApplicationContext(), NumActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            else
                SetGridView();
        }
    };

    /**
     * Rebuilds the grid only while FavoritesData reports a loading state and the loading overlay
     * exists. The overlay is made visible, the adapter is swapped, and the overlay is hidden
     * again. Any exception is caught and ignored, which leaves the grid as it was.
     */
    public void SetGridView()
    {
        final boolean loadingState = FavoritesData.Singleton().isLoadingState();
        try
        {

            if (loadingState == true && m_ConvertLayout!=null)
            {
                m_ConvertLayout.setVisibility(View.VISIBLE);
                gridView = (GridView) m_View.findViewById(R.id.favorites_grid);
                gridView.setTextFilterEnabled(true);


                if (null != gridView)
                {
                    // the old cells go with the old adapter
                    m_ViewHolder.clear();
                    gridView.setAdapter(new ImageAdapter());
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {

                        public void onItemClick(AdapterView<?> parent, View v,
                                                int position, long id)
                        {
                            // m_index is written before the thread starts, so the runnable sees
                            // this position; only one tap at a time starts it.
                            if(!AnimaData.Singleton().CheckTouch())
                            {
                                m_index = position;
                                new Thread(runnable).start();
                                AnimaData.Singleton().SetTouch(true);
                            }
                        }
                    });
                }
                m_ConvertLayout.setVisibility(View.GONE);
            }

        }
        catch (Exception e)
        {

        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		bundle = savedInstanceState;
		if (getArguments() != null)
		{
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);

			m_ViewHolder = new ArrayList<ViewHolder>();
		}
	}

	/**
	 * Each cell is read from FavoritesData by position. getItem returns null, so click handling
	 * works from the position instead.
	 */
	public class ImageAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return FavoritesData.Singleton().GetAnimatCount();
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			ViewHolder holder;
			// A new cell gets a holder tagged onto its view. A recycled cell reuses its tag and is
			// added to m_ViewHolder again if the list was emptied since.
			if (view == null)
			{
				view = getLayoutInflater(bundle).inflate(
						R.layout.item_anima_grid, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.iPic = (ImageView) view.findViewById(R.id.pci);
				holder.iTab = (ImageView) view.findViewById(R.id.itab);
				holder.tName = (TextView) view.findViewById(R.id.tName);
				holder.tNum = (TextView) view.findViewById(R.id.tNum);
				holder.tClickNum = (TextView) view.findViewById(R.id.tClickNum);
				holder.tUpdate = (TextView) view.findViewById(R.id.tUpdate);
				holder.btn = (Button) view.findViewById(R.id.animes_btn);

				m_ViewHolder.add(holder);
				view.setTag(holder);

			} else
			{
				holder = (ViewHolder) view.getTag();
				if(!m_ViewHolder.contains(holder))
				{
					m_ViewHolder.add(holder);
				}
			}

			holder.tName.setText(FavoritesData.Singleton().GetAnimaName(
					position));
			holder.tNum.setText(FavoritesData.Singleton().GetAnimaNum(position));
			holder.tClickNum.setText(FavoritesData.Singleton().GetAnimaClickNum(
					position));
			// Tab 1 shows the hot badge and tab 2 the end badge; any other value hides the badge.
			if (FavoritesData.Singleton().GetTab(position) == 1)
			{
				holder.iTab.setImageResource(R.drawable.hottab);
				holder.iTab.setVisibility(View.VISIBLE);
			} else if (FavoritesData.Singleton().GetTab(position) == 2)
			{
				holder.iTab.setImageResource(R.drawable.endtab);
				holder.iTab.setVisibility(View.VISIBLE);
			} else
			{
				holder.iTab.setVisibility(View.GONE);
			}

			// GetTime picks the unit for the update age: 0 is years, 1 days, 2 hours and 3
			// minutes. For example, time 1 with a day value of 3 shows 3 followed by the DAY
			// string. Any other value leaves a recycled cell's old text in place.
			switch (FavoritesData.Singleton().GetTime(position))
			{
			case 0:
			{
				String time = String.format("%s%s",
                        FavoritesData.Singleton().GetYear(position), getString(R.string.YEAR));
				holder.tUpdate.setText(time);
			}
				break;
			case 1:
			{
				String time = String.format("%s%s", FavoritesData.Singleton()
						.GetDay(position), getString(R.string.DAY));
				holder.tUpdate.setText(time);
			}
				break;
			case 2:
			{
				String time = String.format("%s%s", FavoritesData.Singleton()
						.GetHour(position), getString(R.string.HOUR));
				holder.tUpdate.setText(time);
			}
				break;
			case 3:
			{
				String time = String.format("%s%s", FavoritesData.Singleton()
						.GetMin(position), getString(R.string.MIN));
				holder.tUpdate.setText(time);
			}
				break;
			}

			// options supplies the same placeholder image for loading, an empty URL and a failed
			// load. The attached listeners do nothing.
			imageLoader.displayImage(
					FavoritesData.Singleton().GetAnimaPicUrl(position),
					holder.iPic, options, new SimpleImageLoadingListener()
					{
						@Override
						public void onLoadingStarted(String imageUri, View view)
						{
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason)
						{
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage)
						{

						}
					}, new ImageLoadingProgressListener()
					{
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total)
						{

						}
					});
			final Anima anima = FavoritesData.Singleton().GetCurrent(position);
			holder.anima = anima;
			holder.canAdd = FavoritesData.Singleton().CheckFavorites(anima.m_ID);
			if (holder.canAdd)
			{
                holder.btn.setBackgroundResource(R.drawable.add);
			} else
			{
                holder.btn.setBackgroundResource(R.drawable.del);
			}

			// Visibility follows the edit mode at bind time, so cells bound after a toggle match
			// it.
			if (m_favoriteson)
			{
                holder.btn.setVisibility(View.VISIBLE);
			} else
			{
                holder.btn.setVisibility(View.GONE);
			}
			// The listener is replaced on each bind and flips canAdd together with the button image
			// after each add or delete.
			holder.btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if (holder.canAdd)
					{
						FavoritesData.Singleton().AddFavorites(
								holder.anima);
						holder.canAdd = false;
						holder.btn.setBackgroundResource(R.drawable.del);
					} else
					{
						FavoritesData.Singleton().DelFavorites(
								holder.anima);
						holder.canAdd = true;
						holder.btn.setBackgroundResource(R.drawable.add);
					}
				}
			});

			return view;
		}
	}

    /**
     * Loads a Vpadn smart banner. Views are cleared first so only one banner is shown, and a
     * failure moves on to ShowAd2iction.
     */
    public void ShowAdmob()
    {
        m_Admob_layout.removeAllViews();
        if(m_Vpadnad != null)
            m_Vpadnad.destroy();
        m_Vpadnad = new VpadnBanner(getActivity(), getString(R.string.VPONBID),
                VpadnAdSize.SMART_BANNER,"TW");
        VpadnAdRequest adRequest = new VpadnAdRequest();
        adRequest.setEnableAutoRefresh(true);
        m_Vpadnad.setAdListener(this);
        m_Vpadnad.loadAd(adRequest);

        m_Admob_layout.addView(m_Vpadnad);
    }


	/**
	 * The savedInstanceState from onCreate. It is kept only to pass to getLayoutInflater when the
	 * adapter inflates cells.
	 */
	public Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Logs an analytics event on every onCreateView, even when the cached view is reused.
		AnimeAnalytics.Singleton().setEvent(getActivity(),
				getString(R.string.CategoryBar),
				getString(R.string.ActionTab),
				getString(R.string.LabelFavorites), 0l);
		// Everything in this block runs once per fragment instance. Later calls only reload the
		// banner and detach the cached view.
		if (m_View == null)
		{
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.anmationsoul)
					.showImageForEmptyUri(R.drawable.anmationsoul)
					.showImageOnFail(R.drawable.anmationsoul)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			m_View = inflater.inflate(R.layout.fragment_favorites, container,
					false);
			m_Admob_layout = (LinearLayout) m_View
					.findViewById(R.id.favorites_Admob_layout);

            m_ConvertLayout = (RelativeLayout)m_View.findViewById(R.id.favorites_loading);
            m_ConvertLayout.setVisibility(View.GONE);

			m_favoritesbtn = (Button) m_View.findViewById(R.id.favorites_removebtn);
			if (m_favoriteson)
			{
				m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_01);
			} else
			{
				m_favoritesbtn.setBackgroundResource(R.drawable.likeedit_00);
			}
			// Switches edit mode: every tracked button is hidden or shown, the edit image is
			// swapped, and the grid is rebuilt.
			m_favoritesbtn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (m_favoriteson)
					{
						for (int i = 0; i < m_ViewHolder.size(); ++i)
						{
							m_ViewHolder.get(i).btn.setVisibility(View.GONE);
						}
						m_favoritesbtn
								.setBackgroundResource(R.drawable.likeedit_00);
						m_favoriteson = false;
						SetGridView();
					} else
					{
						for (int i = 0; i < m_ViewHolder.size(); ++i)
						{
							m_ViewHolder.get(i).btn
									.setVisibility(View.VISIBLE);
						}
						m_favoritesbtn
								.setBackgroundResource(R.drawable.likeedit_01);
						SetGridView();
						m_favoriteson = true;
					}
				}
			});

			m_favorites_refresh = (Button) m_View
					.findViewById(R.id.favorites_refresh);
			m_favorites_refresh.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if(!m_bReFresh)
					{
						m_bReFresh = true;
						new Thread(refresh).start();
					}
				}
			});

			SetGridView();
		}

        // The banner chain starts again on every onCreateView; ShowAdmob clears the layout first.
        ShowAdmob();

		// The cached view may still be attached to its old container, and a view can have only one
		// parent, so it is removed before being returned.
		ViewGroup vg = (ViewGroup) m_View.getParent();
		if (vg != null)
			vg.removeView(m_View);
		return m_View;
	}

	public void onButtonPressed(Uri uri)
	{
		if (mListener != null)
		{
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// The host activity must implement the interface; otherwise attaching fails with a
			// message that names the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
        // Both banners are released on detach. Setting the fields to null keeps the null checks in
        // ShowAdmob and ShowAd2iction from destroying the same banner again.
        if(m_Vpadnad != null)
        {
            m_Vpadnad.destroy();
            m_Vpadnad = null;
        }

        if(m_Banner != null)
        {
            m_Banner.destroy();
            m_Banner = null;
        }

		mListener = null;
	}

    /**
     * This interface must be implemented by activities that contain this
     * fragment.
     */
    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * The second step of the banner chain, reached when the Vpadn banner fails. It replaces the
     * layout's contents with a fixed 320x50 banner, and its own failure falls through to
     * ShowADLAdmob.
     */
    public void ShowAd2iction()
    {
        m_Admob_layout.removeAllViews();
        if(m_Banner != null)
            m_Banner.destroy();
        m_Banner = new Ad2ictionView(getActivity());
        m_Banner.setAdBannerId(getString(R.string.AD2BID));
        m_Banner.setAdBannerSize("320x50");
        m_Banner.setBannerAdListener(this);

        m_Banner.loadAd();
        m_Admob_layout.addView(m_Banner);
    }


    @Override
    public void onVpadnReceiveAd(VpadnAd vpadnAd) {

    }

    @Override
    public void onVpadnFailedToReceiveAd(VpadnAd vpadnAd, VpadnAdRequest.VpadnErrorCode vpadnErrorCode) {
        ShowAd2iction();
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

    @Override
    public void onBannerLoaded(Ad2ictionView ad2ictionView) {

    }

    @Override
    public void onBannerFailed(Ad2ictionView ad2ictionView, Ad2ictionErrorCode ad2ictionErrorCode) {
        ShowADLAdmob();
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

    /**
     * The last step of the chain. No listener is set, so nothing follows if this one fails as
     * well. No field keeps a reference to it, so onDetach has nothing of it to destroy. The 15 is
     * passed to AdLocusLayout as its refresh rate.
     */
    public void ShowADLAdmob()
    {
        m_Admob_layout.removeAllViews();
        int refreshRate = 15;

        AdLocusLayout adlocusLayout = new AdLocusLayout(getActivity(),
                0, getString(R.string.ADLBID), refreshRate);
        adlocusLayout.setTransitionAnimation(8);

        LinearLayout.LayoutParams adlocusLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        m_Admob_layout.addView(adlocusLayout, adlocusLayoutParams);
        m_Admob_layout.invalidate();
    }
}
