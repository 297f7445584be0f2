/*
 * Plays an episode in full-screen landscape with Vitamio's VideoView, part by part, and records
 * the episode id, part and position in the FavoritesData singleton so the episode can resume
 * later. The part URLs come from the PlayData singleton. onCreate picks the saved part and
 * position when the saved id matches the current episode, otherwise it starts from the current
 * URL. Player events then drive playback: buffering updates pause it and show a loading panel,
 * buffering end restarts it, completion moves to the next part, and errors retry twice through a
 * worker thread and a Handler. The part jumps, completion, Play and the error handler all load
 * through the same "cache:" URI built from external storage and GetUrl, and a battery receiver and
 * optional ad banners run beside playback.
 */
package com.privalia.animationsouls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ad2iction.mobileads.Ad2ictionErrorCode;
import com.ad2iction.mobileads.Ad2ictionView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.taiwanmobile.pt.adp.view.TWMAd;
import com.taiwanmobile.pt.adp.view.TWMAdRequest;
import com.taiwanmobile.pt.adp.view.TWMVideoAd;
import com.taiwanmobile.pt.adp.view.TWMVideoAdListener;
import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.Log;
import io.vov.vitamio.widget.VideoView;

public class FlyPlay extends CustomVideoPlay implements
							MediaPlayer.OnInfoListener,MediaPlayer.OnBufferingUpdateListener ,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,VpadnAdListener,Ad2ictionView.BannerAdListener{

	
	/**
	 * Only onError changes this count and nothing resets it, so the two retries are shared by
	 * every part played in this activity.
	 */
	private int m_ErrorCount=2;//發生錯誤時剩餘的重試次數
	private int m_ErrorIndex=0;
	private CustomMediaController m_MediaControl;
 	private VideoView m_VideoView ;  
 	private Ad2ictionView m_Banner;
 	private LinearLayout m_LoadView,m_AdLayout;
 	private int m_CurrentOrientation;
 	/**
 	 * These hold the last buffer percent and download speed in kb/s. Both go into one status line,
 	 * so each listener rewrites the whole text with the other's latest value.
 	 */
 	private int loadRate,downloadRate;  
 	private TextView m_PlayText;
 	private InterstitialAd m_interstitial;
 	/**
 	 * Position from getCurrentPosition: set from the record in onCreate, saved in onPause and
 	 * ClearVideoView, and sought again in onResume.
 	 */
 	private long m_time ;
 	private VpadnBanner m_Vpadnad;
 	/**
 	 * prePart and nextPart show their dialogs only while this is false. In this class it is only
 	 * ever set to false, in Play.
 	 */
 	private boolean m_changevideo=false;
 	
 	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		try{
			// When this check returns false nothing below runs and the views stay null. That is
			// why onPause, onResume and onDestroy test m_VideoView for null.
			if (LibsChecker.checkVitamioLibs(this))	
			{  
				m_time=0;
		    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
						WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		    	
				setContentView(R.layout.activity_fly_play);
				this.getActionBar().hide();
				setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
			   
				m_LoadView=(LinearLayout)findViewById(R.id.PlayState); 
				m_PlayText=(TextView)findViewById(R.id.PlayTextView);
				m_VideoView=(VideoView)findViewById(R.id.pvedioview);
				m_AdLayout=(LinearLayout)findViewById(R.id.AdMob_Layout);
				//根據接收電池訊息
				registerReceiver(batteryInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				
				m_MediaControl = new CustomMediaController(this,this);
				m_VideoView.setMediaController(m_MediaControl);
				// Buffer size 1024*1024 = 1,048,576.
				m_VideoView.setBufferSize(1024*1024); 
				m_VideoView.setOnInfoListener(this);  
				m_VideoView.setOnCompletionListener(this);
				m_VideoView.setOnBufferingUpdateListener(this);
				m_VideoView.setOnErrorListener(this);
				m_VideoView.setBufferSize(1024*1024); 

				if(FavoritesData.Singleton().GetCurrentAAID()==AnimaNumData.Singleton().GetRAAID(PlayData.Singleton().GetCurrentNum()))
				{
					// The ids match, so the saved record belongs to this episode. SetPart must
					// come before GetUrl below, so the URI points at the saved part and not the
					// first one.
					PlayData.Singleton().SetPart(FavoritesData.Singleton().GetCurrentPart());
					m_time=FavoritesData.Singleton().GetCurrentTime();
					m_VideoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+ PlayData.Singleton().GetUrl()));
		    		// This seek happens before the source is prepared. onResume seeks to the same
		    		// m_time again.
		    		m_VideoView.seekTo(m_time);  	
				}		    	
				else
				{
					m_VideoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+ PlayData.Singleton().GetUrl()));
		    		m_VideoView.requestFocus(); 					
				}
				// The id is stored only after the comparison above. The next open of this episode
				// then takes the resume branch.
				FavoritesData.Singleton().SetCurrentAAID(AnimaNumData.Singleton().GetRAAID(PlayData.Singleton().GetCurrentNum()));
				SetVideoViewName();
			}
						
		}
		catch(Exception ex)
		{
			// the player could not be set up: the user is told, and the dialog closes it
			ShowAlertDialogCode(AlertDialogCode.error);
		}
		
	}
 	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

   
   
    public void ShowAdmob()
    {
    	// Replaces any banner in the layout with a new auto-refreshing Vpon banner. It is kept in
    	// m_Vpadnad so onDestroy can destroy it.
    	m_AdLayout.removeAllViews();
     // Create a Vpon banner.
        m_Vpadnad = new VpadnBanner(this, this.getString(R.string.VPONBID), VpadnAdSize.SMART_BANNER, "TW");

        // Initiate an Ad Request
        VpadnAdRequest adRequest = new VpadnAdRequest();

        // Set Vpon listener
        m_Vpadnad.setAdListener(this);

        // Enable auto refresh
        adRequest.setEnableAutoRefresh(true);

        // Initiate a request to load an ad 
        m_Vpadnad.loadAd(adRequest);
	
        // Add the adView to the view hierarchy.
        m_AdLayout.addView(m_Vpadnad);

    }
    
    public void SetVideoViewName()
    {

    	// The part is shown 1-based. For part index 0 of 3 in episode 5 the title reads "<name>
    	// 第5集 Part 1/3".
    	String AnimaName=AnimaNumData.Singleton().GetCurrentName();
    	int Number=AnimaNumData.Singleton().GetRNum(PlayData.Singleton().GetCurrentNum());
    	
    	int CurrentVideo=PlayData.Singleton().GetCurrentPart()+1;
    	int MaxVideo=PlayData.Singleton().GetSize();
    	
    	m_VideoView.setFileName(String.format("%s 第%d集 Part %d/%d",AnimaName,Number,CurrentVideo,MaxVideo));
    }
   

 	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        
        return super.onOptionsItemSelected(item);
    }

	@Override
	public void prePart() {
		// This only shows the prenumber dialog and does not change the part itself; part changes
		// happen in preJump and nextJump.
		if(!m_changevideo)
			ShowAlertDialogCode(AlertDialogCode.prenumber);
		
	}


	@Override
	public void nextPart() {
		if(!m_changevideo)
			ShowAlertDialogCode(AlertDialogCode.nextnumber);
	}

	@Override
	public void rotate() {
		// Toggles the orientation. In sensor mode it locks the orientation the screen has now; in
		// any other mode it goes back to sensor mode.
		if(this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR)
		{
			// Adding three quarter-turns maps the display rotation to a case. ROTATION_90 (1)
			// gives (1+3)%4 = 0, landscape. ROTATION_0 gives 3, portrait. ROTATION_180 gives 1,
			// reverse portrait. ROTATION_270 gives 2, reverse landscape.
			switch((this.getWindowManager().getDefaultDisplay().getRotation()+3)%4)
			{
				case 0:
					this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
					break;
				case 1:
					this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);  
					break;
				case 2:
					this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);  
					break;
				case 3:
					this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
					break;						
			}
		}
		else
		{
			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);  
		}		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// 版面模式：1 為縮放，2 為拉伸
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
		{
			// Landscape switches zoom (1) to stretch (2), and any other orientation switches
			// stretch back to zoom. A layout value other than 1 or 2 is left alone.
			if(m_VideoView.getLayout()==1)
				m_VideoView.setVideoLayout(2, 0);
		}
		else
		{
			if(m_VideoView.getLayout()==2)
				m_VideoView.setVideoLayout(1, 0);
		}
		m_CurrentOrientation=newConfig.orientation;

	}

	@Override
	public void preJump() {
		try {

			// PreUrl returns true only when it moved to an earlier part. The record then points at
			// that part from position 0 before the title is rebuilt and the old source is stopped.
			// On false nothing changes, and exceptions are only logged.
			if (PlayData.Singleton().PreUrl())
			{
				FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
				FavoritesData.Singleton().SetCurrentTime(0);
				SetVideoViewName();
				m_VideoView.stopPlayback();
				m_VideoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+ PlayData.Singleton().GetUrl()));
				m_VideoView.requestFocus(); 
			}
		                        
		} catch (Exception e) {
			Log.d("prePart", e.getMessage());
		}
	}

	@Override
	public void nextJump() {
		io.vov.vitamio.utils.Log.d("123", "Prepart");
        try {

			// This mirrors preJump, but NextUrl moves to the following part.
			if (PlayData.Singleton().NextUrl())
			{
				FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
				FavoritesData.Singleton().SetCurrentTime(0);

				SetVideoViewName();
				m_VideoView.stopPlayback();
				m_VideoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+ PlayData.Singleton().GetUrl()));
				m_VideoView.requestFocus(); 
			}
		                        
		} catch (Exception e) {
			Log.d("prePart", e.getMessage());
		}
	}

	@Override
	public void hideCView() {
		
	}
	@Override
	public void problem() {
		ShowAlertDialogCode(AlertDialogCode.error);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if(m_VideoView!=null)
		{
			// The position is read before pausing. It goes into m_time for onResume and into the
			// record, which onDestroy saves.
			m_time=m_VideoView.getCurrentPosition();
			if(m_VideoView.isPlaying())
				m_VideoView.pause();
			FavoritesData.Singleton().SetCurrentTime(m_time);
		}
	}
	
	public void SaveRecordData()
	{
		
	}
	
   @Override
	protected void onResume() {
		super.onResume();
		if(m_VideoView!=null)
		{
			  // For a new episode m_time is still 0 here, so this seeks to the start.
			  m_VideoView.seekTo(m_time);         	
		}

	}

	@Override
	public void close() {
		
	}
	@Override
	public void stretch() {
		
		// Swaps stretch (2) and zoom (1); any other layout value stays as it is. The navigation
		// bar is hidden again on every call.
		if(m_VideoView.getLayout()==2 )//如果是拉伸的話改回縮放
		{
			m_VideoView.setVideoLayout(1, 0);
		}
		else if(m_VideoView.getLayout()==1)
		{
			m_VideoView.setVideoLayout(2, 0);
		}
		m_VideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
	}
	
	 @Override  
	    public boolean onInfo(MediaPlayer mp, int what, int extra) {  
	        switch (what) {  
	     
	        // Only here does playback restart and the loading panel hide. A buffering update
	        // reaching 100 does neither.
	        case MediaPlayer.MEDIA_INFO_BUFFERING_END:  
	            //緩衝完成繼續播放  
	            if (m_VideoView != null) {  
	            	m_VideoView.start();
	            	m_LoadView.setVisibility(View.GONE);
	            }		
	            break;  
	        case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:  
	            //更新顯示的下載速度  
	            if (m_VideoView != null) { 
	            	// For this info code, extra carries the download rate. It is shown as kb/s
	            	// beside the last buffer percent.
	            	downloadRate = extra;  
	            	m_PlayText.setText(getString(R.string.PlayText)+" " + downloadRate + "kb/s"+" "+loadRate+"%");
	            }  
	            break; 
	        default:
	        	break;
	        }  
	        // Returns true for every info code, handled or not.
	        return true;  
	    }
	

	
	/**
	 * Any buffering update shows the loading panel and pauses the view. Playback
	 * and hiding come back only from MEDIA_INFO_BUFFERING_END in onInfo.
	 */
	@Override  
    public void onBufferingUpdate(MediaPlayer mp, int percent) { 	
		
		m_LoadView.setVisibility(View.VISIBLE);  
		if (m_VideoView != null) {  
            
        	m_VideoView.pauseView();        	
        }
		loadRate=percent;
        m_PlayText.setText(getString(R.string.PlayText)+" " + downloadRate + "kb/s"+" " +loadRate+"%");
       
    }  
	
	//播完就播下一段 沒有下一段時詢問是否播下一集 沒有下一集就提示
	@Override 
	public void onCompletion(MediaPlayer player) {
		try
		{
			// When NextUrl advances, the record moves to the new part from 0. The loading panel
			// then shows the last rates until buffering ends. Unlike onError, this path does not
			// reset the rates.
			if(PlayData.Singleton().NextUrl())
			{
				FavoritesData.Singleton().SetCurrentPart(PlayData.Singleton().GetCurrentPart());
				FavoritesData.Singleton().SetCurrentTime(0);
				SetVideoViewName();
				m_VideoView.stopPlayback();
				m_VideoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+ PlayData.Singleton().GetUrl()));
	    		m_VideoView.requestFocus(); 

				m_PlayText.setText(getString(R.string.PlayText)+" " + downloadRate + "kb/s"+" "+loadRate+"%");
				m_LoadView.setVisibility(View.VISIBLE); 
			}
			else
			{		
				// With no further part, CheckNextNumber decides between the autonextnumber dialog
				// and a short toast. The title is rebuilt after the dialog is shown.
				if(PlayData.Singleton().CheckNextNumber())
				{
					ShowAlertDialogCode(AlertDialogCode.autonextnumber);
					SetVideoViewName();
					
				}				
				else
				{
					Toast.makeText(getApplicationContext(),getString(R.string.No_NextNumber), Toast.LENGTH_SHORT).show();
				}
			}
		}
		catch(Exception er)
		{
			ShowAlertDialogCode(AlertDialogCode.error);
		}
	}
	/**
	 * Two retries, then the error dialog. The count goes 2, 1, 0, so the third error shows the
	 * dialog. Setting it to -1 keeps any later error from showing the dialog again or retrying.
	 * A retry or the dialog handles the error (true), so the player does not also complete the
	 * part; a later error is left to the player (false).
	 */
	@Override
	public boolean onError(MediaPlayer player, int arg1, int arg2) {
		if(m_ErrorCount==0)//重試次數用完 顯示錯誤
		{
			ShowAlertDialogCode(AlertDialogCode.error);
			
			m_ErrorCount=-1;
			return true;
		}
		else if(m_ErrorCount>0)
		{
			m_ErrorCount--;

			// ErrorLoad runs off the UI thread. The reload happens in the handler, so the VideoView
			// is only touched on the UI thread.
			new Thread(runnable).start();
			// Zeroed so the panel reads 0 kb/s and 0% while the reload is pending.
			downloadRate=0;
			loadRate=0;
			m_PlayText.setText(getString(R.string.PlayText)+" " + downloadRate + "kb/s"+" "+loadRate+"%");
			m_LoadView.setVisibility(View.VISIBLE); 
			return true;
		}
		return false;
	}
	
    
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			  if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
		            // Extract Battery Info
		            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		            // Scales the level to a percent: level 45 on a scale of 50 gives 100*45/50 =
		            // 90. Integer division truncates. A missing scale defaults to 100, and the
		            // level is then the percent as it stands.
		            int percent = 100 * level / scale;
		            m_MediaControl.showBattery(getString(R.string.VIDEOPLAY_BATTERY)+String.valueOf(percent)+"%");
		        }			
		}
	};

	   @Override
		public void ClearVideoView() {
		    try{
				// Stores the position in the record before the view is released. Any exception in
				// these steps is dropped, and finish still runs.
				m_time=m_VideoView.getCurrentPosition();
				FavoritesData.Singleton().SetCurrentTime(m_time);
				
		    	if(m_VideoView!=null)
		    	{
		    		m_VideoView.stopPlayback();
		    		m_VideoView.clearAnimation();
		    		// Nulling the view tells onDestroy that the receiver below is already
		    		// unregistered.
		    		m_VideoView=null;
		    	}
		    	unregisterReceiver(batteryInfoReceiver);
		    }catch(Exception er)
		    {
		    	
		    }
			finish();
		}

		@Override
		public void Play() {
			// Loads the current URL from its start and clears m_changevideo, so prePart and
			// nextPart ask again.
			m_changevideo=false;
			m_VideoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+ PlayData.Singleton().GetUrl()));
    		m_VideoView.requestFocus(); 
    		SetVideoViewName();
			// The record follows the episode now playing, from its part 0 at position 0.
			FavoritesData.Singleton().SetCurrentAAID(AnimaNumData.Singleton().GetRAAID(PlayData.Singleton().GetCurrentNum()));
		}
	    public void ShowTAmob()
	    {
	                // Create the video ad.
	    	final TWMVideoAd videoAd = new TWMVideoAd(this,this.getString(R.string.TAVID));

	                // Listen for the video ad being received so it can be shown.
	    	videoAd.setVideoAdListener(new TWMVideoAdListener() {
	                    @Override
	                    public void onReceiveAd(TWMAd ad) {
	                        // The identity check ignores callbacks for any other ad. The video is
	                        // shown as soon as it arrives.
	                        if (ad == videoAd) {
	                            // Movie is ready to be displayed on screen.
	                            videoAd.show();
	                        }
	                    }

	                    @Override
	                    public void onFailedToReceiveAd(TWMAd ad, TWMAdRequest.ErrorCode errorCode) {
	                    }

	                    @Override
	                    public void onPresentScreen(TWMAd ad) {
	                    }

	                    @Override
	                    public void onDismissScreen(TWMAd ad) {
	                    }

	                    @Override
	                    public void onLeaveApplication(TWMAd ad) {
	                    }

	                    @Override
	                    public void onPrepared() {
	                    }

	                    @Override
	                    public void onPlayingVideo() {
	                    }

	                    @Override
	                    public void onCompletion() {
	                    }
					});

	                // Initiate a generic request to load it with a video ad.
	    	videoAd.loadAd(new TWMAdRequest());
	    }
	    
	     private Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				PlayData.Singleton().ErrorLoad();
					Message message = new Message();
	                // A fresh message with what 1, the only code the handler acts on.
	                message.what = 1;
	                handler.sendMessage(message);
			}
		};
		 
		/**
		 * Bound to the thread that creates the activity. Message 1 reloads the current URL only
		 * when CheckLeaves is true and the player is still open, otherwise the error is left alone.
		 */
		private Handler handler = new Handler() {
		        @Override
		        public void handleMessage(Message msg) {
		        	
		            switch (msg.what) {
		                case 1:
		                	// the view is gone once the player has closed
		                	if(PlayData.Singleton().CheckLeaves() && m_VideoView != null)
		                	{
		                		m_VideoView.setVideoURI(Uri.parse("cache:"+Environment.getExternalStorageDirectory()+":"+ PlayData.Singleton().GetUrl()));
				        		System.out.println("replay "+PlayData.Singleton().GetUrl());
				        		m_VideoView.requestFocus(); 
		                	}

		                break;
		               
		            }
		        }
		    };

			@Override
			protected void onStart() {
				super.onStart();

				// Reports the start to Google Analytics, paired with reportActivityStop in onStop,
				// and passes this activity to AnimeAnalytics as its context.
				GoogleAnalytics.getInstance(this).reportActivityStart(this);
		        AnimeAnalytics.SetContext(this);
			}
			@Override
	        protected void onStop() {
	            super.onStop();
	            GoogleAnalytics.getInstance(this).reportActivityStop(this);
	        }
			
		    public void ShowAd2iction()
		    {
		    	// Replaces the layout contents with a 320x50 Ad2iction banner. It is kept in
		    	// m_Banner so onDestroy can destroy it, and this activity is its listener.
		    	m_AdLayout.removeAllViews();
		    	
		    	m_Banner =new Ad2ictionView(this);
		    	m_Banner.setAdBannerId(this.getString(R.string.AD2BID));
		  		m_Banner.setAdBannerSize("320x50");
		  		m_Banner.setBannerAdListener(this);
		  		m_Banner.loadAd();
		  		m_AdLayout.addView(m_Banner);
		    }

			/**
			 * The Vpon and Ad2iction callbacks below take no action.
			 */
			@Override
			public void onVpadnReceiveAd(VpadnAd arg0) {
				
			}

			@Override
			public void onVpadnFailedToReceiveAd(VpadnAd arg0,
					VpadnAdRequest.VpadnErrorCode arg1) {
				
			}

			@Override
			public void onVpadnPresentScreen(VpadnAd arg0) {
				
			}

			@Override
			public void onVpadnDismissScreen(VpadnAd arg0) {
				
			}

			@Override
			public void onVpadnLeaveApplication(VpadnAd arg0) {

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
			protected void onDestroy() {
				super.onDestroy();
				// Saves the record first, with the position onPause stored. The steps after that
				// only release what is still held.
				FavoritesData.Singleton().SaveCurrent();
				
				if(m_VideoView!=null)
				{
					m_VideoView.stopPlayback();  
					m_VideoView=null;
					// still registered: ClearVideoView, which unregisters it, did not run
					unregisterReceiver(batteryInfoReceiver);
				}
				if(m_Vpadnad!=null)
				{
					m_Vpadnad.destroy();
					m_Vpadnad=null;
				}
				if(m_Banner!=null)
				{
			        m_Banner.destroy();          
			        m_Banner=null;      
				}

			}

			@Override
			public void LoadVideo() {
				// Stops any video that is playing and resets the status, with the loading panel
				// shown. It sets no URI itself.
				if(m_VideoView.isPlaying())
					m_VideoView.stopPlayback();
				downloadRate=0;
				loadRate=0;
				m_LoadView.setVisibility(View.VISIBLE); 
			}
}
