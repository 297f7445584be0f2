/*
 * Shows a search box over a grid of entries from the AnimaData singleton, with a banner ad above.
 * Each query change or submit calls AnimaData.SearchAnima and then SetGridView, which installs a
 * fresh ImageAdapter that reads the count and each cell's data from AnimaData. Tapping a cell
 * stores its position, starts a background thread that calls AnimaNumData.SetContent for that
 * entry, and posts message 1 to the handler, which opens NumActivity. AnimaData's touch flag
 * blocks further taps until that message arrives. The banner starts as a VpadnBanner and is
 * swapped for an Ad2ictionView when it fails to load.
 */
package com.privalia.animationsouls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.SearchView;
import android.widget.TextView;

import com.ad2iction.mobileads.Ad2ictionErrorCode;
import com.ad2iction.mobileads.Ad2ictionView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Serch.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Serch#newInstance} factory method to
 * create an instance of this fragment.
 * 
 */
public class Serch extends Fragment implements VpadnAdListener,Ad2ictionView.BannerAdListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    
    private String mParam1;
    private String mParam2;
    /**
     * Grid position of the last tapped cell; the background runnable reads it.
     */
    private int m_index = -1;
    private OnFragmentInteractionListener mListener;
	private View m_View;
	/**
	 * Holders of every cell view built or rebound by the current adapter; SetBtn walks this list.
	 */
	private List<ViewHolder> m_ViewHolder;
    private GridView gridView;
    private SearchView m_SearchView;
    private LinearLayout m_Admob_layout;
    /**
     * Chooses whether each cell's favourites button is visible or GONE when the cell is bound.
     */
    private boolean m_favoriteson =false;
    public Bundle bundle;
	private VpadnBanner m_Vpadnad;
	private Ad2ictionView m_Banner;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Serch.
     */
    public static Serch newInstance(String param1, String param2) {
        Serch fragment = new Serch();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    public Serch() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The holder list is created only when arguments exist, which newInstance always
            // supplies.
            m_ViewHolder = new ArrayList<ViewHolder>();
        }

    }
     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	// Records an analytics event each time the view is created, including when a cached view
    	// is reused.
    	AnimeAnalytics.setEvent(getActivity(), getString(R.string.CategoryBar), getString(R.string.ActionTab), getString(R.string.LabelAnnounce), 0L);
        // Inflate the layout for this fragment
    	if(m_View == null)
    	{
    		// The inflated view is kept and reused across onCreateView calls, so this setup runs
    		// once per fragment instance.
    		m_View = inflater.inflate(R.layout.fragment_serch, container, false);
			this.options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.anmationsoul) // resource or drawable
			.showImageForEmptyUri(R.drawable.anmationsoul) // resource or drawable
			.showImageOnFail(R.drawable.anmationsoul) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
    		m_Admob_layout = (LinearLayout)m_View.findViewById(R.id.serch_ad_layout);
    		m_SearchView = (SearchView)m_View.findViewById(R.id.searchView);
    		
    		// The SearchView's inner icons and text field are found by framework id names and
    		// restyled.
    		int searchImgId = getResources().getIdentifier("android:id/search_button", null, null);  
	        ImageView searchImg = (ImageView)m_SearchView.findViewById(searchImgId);  
	        searchImg.setImageResource(R.drawable.serch_0);
	        
	        ImageView searchClose = (ImageView)m_SearchView.findViewById(m_SearchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null));              
	        searchClose.setImageResource(R.drawable.cancel_00);   
	        ImageView searchGo = (ImageView)m_SearchView.findViewById(m_SearchView.getContext().getResources().getIdentifier("android:id/search_go_btn", null, null));              
	        searchGo.setBackgroundResource(R.drawable.serch_0);
	        int searchPlateId = m_SearchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);  
	 
	        View searchPlateView = m_SearchView.findViewById(searchPlateId);
	 
	        // Plate and text view are null-checked, so a missing inner view only skips the white
	        // text colours.
	        if (searchPlateView != null) {
	        	int searchTextId = searchPlateView.getContext().getResources()  .getIdentifier("android:id/search_src_text", null, null);  
	 
	            TextView searchTextView = (TextView)searchPlateView.findViewById(searchTextId);
	 
	            if (searchTextView != null) {
	            	searchTextView.setTextColor(Color.WHITE);
	            	searchTextView.setHintTextColor(Color.WHITE);
	            }
	        }
    		m_SearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// Collapses the box and drops focus before searching; returning false lets the
					// SearchView run its default submit handling.
					m_SearchView.onActionViewCollapsed();  
					m_SearchView.clearFocus(); 
					AnimaData.Singleton().SearchAnima(query);
					SetGridView();
					return false;
				}
				@Override
				public boolean onQueryTextChange(String newText) {
					// Each keystroke reruns the search and rebuilds the adapter.
					AnimaData.Singleton().SearchAnima(newText);
					SetGridView();
					return false;
				}
	    	});
    		gridView = (GridView)m_View.findViewById(R.id.serch_gridview);
    		gridView.setTextFilterEnabled(true);
    		
    	}

    	
    	// A view can have only one parent, so the cached view is removed from its previous
    	// container before the framework attaches it again.
    	ViewGroup vg = (ViewGroup)m_View.getParent();
    	if(vg != null)
    		vg.removeView(m_View);
    	ShowAdmob();
    	SetGridView();
    	
        return m_View;
    }  
    
    public void SetGridView(){

    	// The grid is rebuilt only when AnimaData.isLoadingState returns true, and only after the
    	// GridView exists.
    	if(AnimaData.Singleton().isLoadingState())
    	{
    		if(gridView!= null)
    		{
    			// the old cells go with the old adapter
    			m_ViewHolder.clear();
    			gridView.setAdapter(new ImageAdapter());
    	
    			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
    	            @Override  
    	            public void onItemClick(AdapterView<?> parent, View view, int position,  
    	                    long id) {  
    	            	m_index = position;	
    	    			// The touch flag lets only one tap through until the handler's message 1
    	    			// clears it.
    	    			if(!AnimaData.Singleton().CheckTouch())
    	    			{
    	    				new Thread(runnable).start();
    	    				AnimaData.Singleton().SetTouch(true);
    	    			}
    	            } 
    	    	});     
    		}  
    	}
    }
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs off the UI thread, so the UI work is handed to the handler through a message.
			AnimaNumData.SetContent(gridView.getContext().getApplicationContext(),AnimaData.Singleton().GetCurrent(m_index));
			Message message = new Message();  
			message.what = 1;  
			handler.sendMessage(message); 
		}
	};
	
	/**
	 * Message 0 rebuilds the grid; message 1 ends a tap and opens NumActivity.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case 0:
				SetGridView();
				break;
				case 1:
					// The flag is cleared before the attachment check, so a detached fragment does
					// not leave taps blocked.
					AnimaData.Singleton().SetTouch(false);
					// a fragment no longer attached opens nothing
					if(getActivity() == null)
						break;
					Intent intent = new Intent(getActivity().getApplicationContext(), NumActivity.class);		
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					break;
			}		
		}
	};
	
    public class ImageAdapter extends BaseAdapter {  
    	@Override  
        public int getCount() {  
            return AnimaData.Singleton().GetCount();
        }

		/**
		 * Shows or hides the favourites button on every tracked cell, not just the visible ones.
		 */
		public void SetBtn(boolean isdel){
			for(int i=0;i<m_ViewHolder.size();i++)	{
				if(isdel)
					m_ViewHolder.get(i).btn.setVisibility(View.VISIBLE);	
				else
					m_ViewHolder.get(i).btn.setVisibility(View.GONE);		
			}			
		}
		@Override  
        public Object getItem(int position) {  
            return m_ViewHolder.get(position);
        }  
      
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
        
        
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            final  View view;  
            ViewHolder holder;
            // A new cell gets a holder stored as its tag; a recycled cell reuses its tag and is
            // re-tracked after an adapter swap cleared the list.
            if (convertView == null) {  
        		view = getLayoutInflater(bundle).inflate(R.layout.item_anima_grid, parent, false);
                holder =new ViewHolder();
        		assert view != null;
        		holder.iPic = (ImageView)view.findViewById(R.id.pci);
        		
        		holder.iTab = (ImageView)view.findViewById(R.id.itab);
        		holder.tName = (TextView)view.findViewById(R.id.tName);
        		holder.tNum = (TextView)view.findViewById(R.id.tNum);
        		holder.tClickNum = (TextView)view.findViewById(R.id.tClickNum);
        		holder.tUpdate = (TextView)view.findViewById(R.id.tUpdate);
        		holder.btn = (Button)view.findViewById(R.id.animes_btn);
        		m_ViewHolder.add(holder);
        		view.setTag(holder);
            } else {  
                view = convertView;  
                holder =(ViewHolder) view.getTag();
                if(!m_ViewHolder.contains(holder))
                	m_ViewHolder.add(holder);
                
            }
            
            
            holder.anima = AnimaData.Singleton().GetSearchAnima(position);//可攜帶動畫資料
            holder.tName.setText(holder.anima.m_Name);
            if(holder.tNum!=null)
            	holder.tNum.setText(Integer.toString(holder.anima.m_Num));
            if(holder.tClickNum!=null)
            	holder.tClickNum.setText(Integer.toString(holder.anima.m_ClickRate));
            // Tab 1 shows one badge, tab 2 another, any other value hides it; each branch sets
            // visibility because a recycled cell keeps its last state.
            int itab = AnimaData.Singleton().GetSearchTab(position);
            if(itab == 1) {
            	holder.iTab.setImageResource(R.drawable.hottab);
            	holder.iTab.setVisibility(View.VISIBLE);
           }
           else if(itab == 2) {
            	holder.iTab.setImageResource(R.drawable.endtab);
            	holder.iTab.setVisibility(View.VISIBLE);
            }
           else holder.iTab.setVisibility(View.GONE);
            
            
            // 0 to 3 choose year, day, hour or minute units; any other value leaves the cell's
            // previous text.
            switch (AnimaData.Singleton().GetSearchTime(position)){
            case 0:
            	String time = String.format("%s%s", holder.anima.m_year,getString(R.string.YEAR));
            	holder.tUpdate.setText(time);
            	break;
            case 1:
            	time = String.format("%s%s", holder.anima.m_day,getString(R.string.DAY));
            	holder.tUpdate.setText(time);
            	break;
            case 2:
            	time = String.format("%s%s", holder.anima.m_hour,getString(R.string.HOUR));
            	holder.tUpdate.setText(time);
            	break;
            case 3:
            	time = String.format("%s%s", holder.anima.m_min,getString(R.string.MIN));
            	holder.tUpdate.setText(time);
            	break;
            default:
            }
            
    		// The image options show the placeholder while loading, for an empty URI and on
    		// failure, and cache in memory and on disk.
    		imageLoader.displayImage(holder.anima.m_Picurl, holder.iPic, options, new SimpleImageLoadingListener() {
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
    		// When CheckFavorites is true the button shows the add image, otherwise the del image.
    		if(FavoritesData.Singleton().CheckFavorites(holder.anima.m_ID))
    			holder.btn.setBackgroundResource(R.drawable.add);
    		else
    			holder.btn.setBackgroundResource(R.drawable.del);
    		
    		if(m_favoriteson)
    			holder.btn.setVisibility(View.VISIBLE);		
    		else
    			holder.btn.setVisibility(View.GONE);
    		// The listener reads holder.anima when clicked, so a recycled cell acts on the entry
    		// it currently shows; each bind replaces the previous listener.
    		holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
	        		// If CheckFavorites is true, the tap calls AddFavorites and switches to the
	        		// del image; otherwise it calls DelFavorites and switches to the add image.
	        		if(FavoritesData.Singleton().CheckFavorites(holder.anima.m_ID)){
	        			FavoritesData.Singleton().AddFavorites(holder.anima);
	        			System.out.println("FavoritesData  "+holder.anima.m_ID);
	    	    		holder.canAdd = false;
	    	    		holder.btn.setBackgroundResource(R.drawable.del);
	        		}else{
	        			FavoritesData.Singleton().DelFavorites(holder.anima);
	        			System.out.println("FavoritesData  "+holder.anima.m_ID);
	        			holder.canAdd = true;
	    	    		holder.btn.setBackgroundResource(R.drawable.add);
	        		}
				}
			});
   
    		return view;  
        }  
  
    }  

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
	
    public class ViewHolder{
    	boolean canAdd;
        Anima anima;
    	ImageView iPic,iTab;
    	TextView tName,tNum,tClickNum,tUpdate;
    	Button btn;
    }
    
    public void ShowAdmob()
    {
    	// Clears the layout and destroys the previous banner first, so only one banner sits in the
    	// layout.
    	m_Admob_layout.removeAllViews();
    	if(m_Vpadnad != null)
    		m_Vpadnad.destroy();
    	m_Vpadnad = new VpadnBanner(getActivity(), getString(R.string.VPONBID), VpadnAdSize.SMART_BANNER, "TW");
    	
		VpadnAdRequest adRequest = new VpadnAdRequest();
		adRequest.setEnableAutoRefresh(true);
		// This fragment is the listener, so a failed load falls through to ShowAd2iction.
		m_Vpadnad.setAdListener(this);
		m_Vpadnad.loadAd(adRequest);
		m_Admob_layout.addView(m_Vpadnad);

    }

    
    /**
     * Fallback banner at a fixed 320x50; its failure callback is empty, so banners do not keep
     * swapping after a second failure.
     */
    public void ShowAd2iction() {
		m_Admob_layout.removeAllViews();
		if(m_Banner != null)
			m_Banner.destroy();
		m_Banner = new Ad2ictionView(getActivity());
		m_Banner.setAdBannerId(getString(R.string.AD2BID));
		m_Banner.setAdBannerSize("320x50");
		m_Banner.setBannerAdListener(this);
		m_Banner.loadAd();//重新讀取		
		m_Admob_layout.addView(m_Banner);

	}
    
    @Override
    public void onVpadnReceiveAd(com.vpadn.ads.VpadnAd arg0) {
    	
    }
    @Override
    public void onVpadnFailedToReceiveAd(com.vpadn.ads.VpadnAd arg0,
    		VpadnAdRequest.VpadnErrorCode arg1) {
    	System.out.println("onVpadnFailedToReceiveAd");
    	ShowAd2iction();
    }
    @Override
    public void onVpadnPresentScreen(com.vpadn.ads.VpadnAd arg0) {
    	
    }
    @Override
    public void onVpadnDismissScreen(com.vpadn.ads.VpadnAd arg0) {
    	
    }
    @Override
    public void onVpadnLeaveApplication(com.vpadn.ads.VpadnAd arg0) {
    	
    }
	@Override
	public void onBannerLoaded(Ad2ictionView arg0) {
	}

	@Override
	public void onBannerFailed(Ad2ictionView arg0, Ad2ictionErrorCode arg1) {
	}

	@Override
	public void onBannerClicked(Ad2ictionView arg0) {
	}

	@Override
	public void onBannerExpanded(Ad2ictionView arg0) {
	}

	@Override
	public void onBannerCollapsed(Ad2ictionView arg0) {
	}

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity has to implement OnFragmentInteractionListener; a failed cast is
            // rethrown with the activity's name.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both banners are destroyed and nulled, so a later ShowAdmob or ShowAd2iction does not
        // destroy them a second time.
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

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
