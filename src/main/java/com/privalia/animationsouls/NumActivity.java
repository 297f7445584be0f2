/*
 * Shows one title's episode list and description, and starts playback of a chosen episode.
 * onCreate loads the cover image and starts a worker thread that calls AnimaNumData.LoadNum; that
 * thread posts message 3 so the handler rebuilds the episode buttons on the UI thread. Clicking an
 * episode starts a second worker that prepares PlayData and posts message 1, 2 or 4 back to the
 * handler. The touch and leave flags held in AnimaNumData gate these steps. A banner and
 * interstitials are loaded through a chain of ad SDKs, where most failure callbacks load the next
 * network's ad.
 */
package com.privalia.animationsouls;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ad2iction.mobileads.Ad2ictionErrorCode;
import com.ad2iction.mobileads.Ad2ictionInterstitial;
import com.ad2iction.mobileads.Ad2ictionView;
import com.adlocus.AdLocusLayout;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.taiwanmobile.pt.adp.view.TWMAd;
import com.taiwanmobile.pt.adp.view.TWMAdRequest;
import com.taiwanmobile.pt.adp.view.TWMAdViewListener;
import com.taiwanmobile.pt.adp.view.TWMInterstitialAd;
import com.vpadn.ads.VpadnAd;
import com.vpadn.ads.VpadnAdListener;
import com.vpadn.ads.VpadnAdRequest;
import com.vpadn.ads.VpadnAdSize;
import com.vpadn.ads.VpadnBanner;
import com.vpadn.ads.VpadnInterstitialAd;
import com.waystorm.ads.WSAdBanner;
import com.waystorm.ads.WSAdListener;

import io.vov.vitamio.utils.Log;

/**
 * Implements the listener interfaces of several ad SDKs itself, so this one instance receives the
 * callbacks for the banners and interstitials it creates. The Vpadn callbacks tell the banner from
 * the interstitial by comparing the ad argument with the fields.
 */
public class NumActivity extends ActionBarActivity implements VpadnAdListener,Ad2ictionView.BannerAdListener,Ad2ictionInterstitial.InterstitialAdListener,WSAdListener
{
	/**
	 * Four columns of the episode grid. SetGridView puts episode i into column i % 4, so episodes
	 * 0, 4 and 8 share the first column and episode 5 goes to the second.
	 */
	private LinearLayout[] m_Layout = new LinearLayout[4];
	private LinearLayout m_LaNum = null;
	private LinearLayout m_LaContent = null;
	/**
	 * Overlay shown while the list is built or an episode is converting. onKeyDown reads its
	 * visibility to decide whether Back cancels a pending conversion.
	 */
	private RelativeLayout m_ConvertState;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * True while the description panel replaces the episode panel. It is flipped by m_btnContent.
	 */
	private boolean m_ShowContent = false;
	private Button m_btnContent;
	private Button m_btnReverse;
	private Spinner m_Spinner;
	private ArrayAdapter<String> m_ListAdapter = null;
	/**
	 * Spinner position last applied. A selection equal to it is ignored, so the callback for the
	 * default first position does not rebuild the grid a second time.
	 */
	private int m_HashIndex = 0;
	/**
	 * Episode index chosen by the last click. It is written on the UI thread before runable is
	 * started and read by that worker.
	 */
	private int m_index = 0;
	private ActionBar  m_ActionBar;
	private RelativeLayout m_Admob_Layout;
	private VpadnBanner m_Vpadnad;
	private VpadnInterstitialAd m_VpadnInterstitialAd;
	private Ad2ictionInterstitial mAd2ictionInterstitial;
	private Ad2ictionView m_Banner;
	private WSAdBanner m_WSAdBanner;
	/**
	 * Runs on the UI thread. what=1 shows the playback error dialog, 2 starts the player, 3
	 * rebuilds the episode grid and 4 releases the overlay and the touch flag. Every message is
	 * dropped once the leave flag is cleared, which onKeyDown does when back is pressed during a
	 * conversion.
	 */
	public Handler handler = new Handler()
	{
        @Override
		public void handleMessage(Message msg)
		{
			if(AnimaNumData.Singleton().GetLeave())
            {
                switch (msg.what)
                {

                    case 1:
                        AlertDialog.Builder dialog = new AlertDialog.Builder(NumActivity.this);
                        dialog.setTitle(NumActivity.this.getString(R.string.Convert_Error));
                        dialog.setMessage(NumActivity.this.getString(R.string.Error_Content));
                        dialog.setPositiveButton(R.string.Btn_Ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Both the OK button here and the play path below clear the touch
                                // flag (as do message 4 and a new screen). Until one of them runs,
                                // further episode clicks start no new thread.
                                m_ConvertState.setVisibility(View.GONE);
                                AnimaNumData.Singleton().SetTouch(false);
                            }
                        });
                        dialog.show();
                        break;
                    case 2:

                        m_ConvertState.setVisibility(View.GONE);
                        AnimaNumData.Singleton().SetTouch(false);
                        // Updates FavoritesData's record for the current AID before leaving.
                        // SetGridView reads that record back through CheckRecordData and GetAAID
                        // to pick the highlighted episode.
                        FavoritesData.Singleton().SetCurrentRecord(AnimaNumData.Singleton().GetCurrentAID());
                        PlayData.Singleton().SetLeave(true);
                        // CheckPlayType selects the player: true opens VideoPlayerActivity and
                        // false opens FlyPlay. Both intents are built from the application context
                        // with FLAG_ACTIVITY_NEW_TASK.
                        if (PlayData.Singleton().CheckPlayType())
                        {
                            Intent intent = new Intent(NumActivity.this.getApplicationContext(), VideoPlayerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NumActivity.this.startActivity(intent);
                        }
                        else
                        {

                            Intent intent = new Intent(NumActivity.this.getApplicationContext(), FlyPlay.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            NumActivity.this.startActivity(intent);
                        }
                        break;
                    case 3:
                        SetGridView();
                        break;
                    // No playback could start: the overlay and the touch flag are released.
                    case 4:
                        m_ConvertState.setVisibility(View.GONE);
                        AnimaNumData.Singleton().SetTouch(false);
                        break;
                }
            }
		}
	};
	/**
	 * Started once from onCreate. It loads the episode list off the UI thread and hands control
	 * back with message 3.
	 */
	Runnable numrunable = new Runnable()
	{
		@Override
		public void run()
		{
				// Runs on the worker thread. The grid is touched only after message 3 brings
				// control back to the handler, because Android views must be changed on the UI
				// thread.
				AnimaNumData.Singleton().LoadNum();
				// 发送消息到UI线程
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
		}
	};
	/**
	 * Prepares playback of episode m_index on a worker thread. The player opens only when
	 * SetContext succeeds and no load is running; otherwise message 4 releases the screen. A failed
	 * data check reports error code 4 and posts the error dialog.
	 */
	Runnable runable = new Runnable()
	{
		@Override
		public void run()
		{
			// Both else branches below send message 4 with no dialog, so a false SetContext and a
			// load already in progress each end without anything shown to the user.
			if(PlayData.SetContext(getApplicationContext() , m_index))
			{
				if(!PlayData.Singleton().isLoading())
				{
					if (PlayData.Singleton().CheckData())
					{
						// Leave is checked again here because Back may have cleared it while
						// SetContext and CheckData ran. If it is cleared, nothing is posted on
						// this path.
						if(AnimaNumData.Singleton().GetLeave())
						{
							// 发送消息到UI线程
							Message message = new Message();
							message.what = 2;
							handler.sendMessage(message);
						}
					}
					else
					{
						// The error path posts message 1 even when leave is false; the handler
						// then drops it.
						PlayData.Singleton().SendError(4);
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
				else
					handler.sendEmptyMessage(4);
			}
			else
				handler.sendEmptyMessage(4);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_num);

		// All setup runs inside one try block whose catch is empty, so an exception stops setup at
		// that step with nothing reported.
		try
		{

			ImageView iNum  = (ImageView)findViewById(R.id.iNumImage);
			// The same placeholder drawable covers loading, an empty URI and a failure. RGB_565
			// stores two bytes per pixel instead of four, and images are cached both in memory and
			// on disk.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.anmationsoul) // resource or drawable
					.showImageForEmptyUri(R.drawable.anmationsoul) // resource or drawable
					.showImageOnFail(R.drawable.anmationsoul) // resource or drawable
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			// Every listener callback is empty, so the load does nothing beyond filling iNum.
			imageLoader.displayImage(AnimaNumData.Singleton().GetCurrentPicUrl() , iNum , options , new SimpleImageLoadingListener()
			{
					@Override
					public void onLoadingStarted(String imageUri, View view)
					{
					}
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
					}
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
					}
				}

			, new ImageLoadingProgressListener()
				{
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total)
					{
					}
				}
			);
			m_Spinner = (Spinner)findViewById(R.id.sHash);
			// Registers this activity with AnimaNumData. SetActivity further down registers it
			// again through a second setter.
			AnimaNumData.Singleton().SetNumActivity(this);


			m_Layout[0] = (LinearLayout)findViewById(R.id.Liner1) ;
			m_Layout[1] = (LinearLayout)findViewById(R.id.Liner2) ;
			m_Layout[2] = (LinearLayout)findViewById(R.id.Liner3) ;
			m_Layout[3] = (LinearLayout)findViewById(R.id.Liner4) ;
			m_LaNum = (LinearLayout)findViewById(R.id.LinearNum);
			m_LaContent = (LinearLayout)findViewById(R.id.LinearContent);
			m_LaContent.setVisibility(View.GONE);
			m_ConvertState =(RelativeLayout) findViewById(R.id.NumConvertState);
			// The overlay starts visible and stays up until the first SetGridView finishes,
			// because LoadNum is still pending at this point.
			m_ConvertState.setVisibility(View.VISIBLE);
			m_btnContent = (Button)findViewById(R.id.btn_content);
			m_btnContent.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Toggles m_ShowContent. Afterwards exactly one of the two panels is visible,
					// and the button label alternates between two texts.
					if(!m_ShowContent)
						m_ShowContent = true;
					else
						m_ShowContent = false;

					if(m_ShowContent)
					{
						m_LaContent.setVisibility(View.VISIBLE);
						m_LaNum.setVisibility(View.GONE);
						m_btnContent.setText("返回");
					}
					else
					{

						m_LaNum.setVisibility(View.VISIBLE);
						m_LaContent.setVisibility(View.GONE);
						m_btnContent.setText("簡介");
					}
				}
			});

			m_btnReverse = (Button)findViewById(R.id.btn_Reverse);

			// The label reflects the current order kept in the AnimaNumData singleton.
			if(AnimaNumData.Singleton().GetReverse())
				m_btnReverse.setText(getResources().getString(R.string.Reverse));
			else
				m_btnReverse.setText(getResources().getString(R.string.UnReverse));

			m_btnReverse.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view)
						{
							// Clicks are ignored until the list has loaded, so the order cannot
							// flip before any episodes exist.
							if(AnimaNumData.Singleton().isLoadState())
							{
									AnimaNumData.Singleton().ChangeReverse();
									// If the description is showing, performClick toggles back to
									// the episode panel so the reordered grid is visible.
									if(m_LaNum.getVisibility() == View.GONE)
										m_btnContent.performClick();

									if(AnimaNumData.Singleton().GetReverse())
										m_btnReverse.setText(getResources().getString(R.string.Reverse));
									else
										m_btnReverse.setText(getResources().getString(R.string.UnReverse));

									SetGridView();
							}
						}

					});

			// Uses the platform action bar. The Up arrow is enabled here, and its item falls into
			// the default branch of onOptionsItemSelected, which finishes the activity.
			m_ActionBar = getActionBar();
			m_ActionBar.setTitle(AnimaNumData.Singleton().GetCurrentName());
			m_ActionBar.setDisplayHomeAsUpEnabled(true);
			m_ActionBar.setDisplayShowHomeEnabled(false);

			m_Admob_Layout = (RelativeLayout)findViewById(R.id.num_admob_layout);
			AnimaNumData.Singleton().SetActivity(this);
			// Leave is set true on each creation so the handler processes messages again after an
			// earlier Back cleared it.
			AnimaNumData.Singleton().SetLeave(true);
			// A fetch dropped by Back (or a dismissed error dialog) left the touch flag set.
			AnimaNumData.Singleton().SetTouch(false);
			// Starts the list load off the UI thread; its message 3 triggers the first
			// SetGridView.
			new Thread(numrunable).start();
			ShowAdmob();

		}
		catch (Exception e)
		{

		}
	}
    /**
     * Starts the banner chain with an auto-refreshing VpadnBanner. onVpadnFailedToReceiveAd
     * replaces it through ShowAd2iction, whose own failure moves on to ShowWAAdmob.
     */
    private void ShowAdmob()
    {
        m_Admob_Layout.removeAllViews();
        m_Vpadnad =new VpadnBanner(this, this.getString(R.string.VPONBID), VpadnAdSize.SMART_BANNER, "TW");
        VpadnAdRequest adRequest = new VpadnAdRequest();
        m_Vpadnad.setAdListener(this);
        adRequest.setEnableAutoRefresh(true);
        m_Vpadnad.loadAd(adRequest);
        m_Admob_Layout.addView(m_Vpadnad);

    }
    public void ShowWASomb()
    {
        m_Admob_Layout.removeAllViews();
        m_WSAdBanner = new WSAdBanner(this);
        m_WSAdBanner.setApplicationId(this.getString(R.string.WASBID));
        m_Admob_Layout.addView(m_WSAdBanner);
    }
	/**
	 * Rebuilds the episode grid from AnimaNumData on the UI thread. It is called from message 3,
	 * from the spinner and from the reverse button.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void SetGridView()
	{
		m_ConvertState.setVisibility(View.VISIBLE);

		// Adapter setup, the description and clearing the old buttons all need a loaded state. The
		// loop below then adds one button for each GetCount entry.
		if(AnimaNumData.Singleton().isLoadState())
		{
			// The adapter and its listener are made once, on the first loaded rebuild. Later
			// rebuilds, such as after a spinner pick or a reverse, reuse them.
			if(m_ListAdapter == null)
			{
				m_ListAdapter = new ArrayAdapter<String>(this, R.layout.spinner_hash,  AnimaNumData.Singleton().GetHash());
				m_ListAdapter.setDropDownViewResource(R.layout.spinner_hash_dropdown);
				m_Spinner.setAdapter(m_ListAdapter);
				m_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView adapterView, View view,int position, long l)
					{


						// A pick made while the touch flag is set is not applied, and m_HashIndex
						// keeps the old position.
						if(m_HashIndex != adapterView.getSelectedItemPosition())
						{
							if(!AnimaNumData.Singleton().CheckTouch())
							{
								// SetIndex switches AnimaNumData to the chosen list before
								// SetGridView reads GetCount, GetNum and GetAAID from it.
								AnimaNumData.Singleton().SetIndex(adapterView.getSelectedItemPosition());
								SetGridView();
								m_HashIndex = adapterView.getSelectedItemPosition();
							}
						}

					}
					@Override
					public void onNothingSelected(AdapterView<?> adapterView)
					{

					}

				});
			}
			TextView tView = (TextView)findViewById(R.id.tContent);
			tView.setText(AnimaNumData.Singleton().GetContent());

			for (int i = 0; i < m_Layout.length; i++)
			{

				try
				{
					// Each column is cleared separately. An exception for one column is printed
					// and does not stop the others.
					m_Layout[i].removeAllViews();
				}catch (Exception e)
				{
					e.printStackTrace();

				}
			}

		}

		for (int i = 0; i < AnimaNumData.Singleton().GetCount(); i++)
		{

				Button btn =  (Button)getLayoutInflater().inflate(R.layout.item_num_btn, null);
				btn.setTextSize(20f);
				btn.setText(AnimaNumData.Singleton().GetNum(i));

				// Copied into a final local so each click listener keeps its own episode index.
				final int finalI = i;

                int aaid = 0;

                // When CheckRecordData returns true, aaid stays 0, and only an episode whose AAID
                // is 0 is highlighted.
                if(!FavoritesData.Singleton().CheckRecordData(AnimaNumData.Singleton().GetCurrentAID()))
                {
                    aaid = FavoritesData.Singleton().GetAAID(AnimaNumData.Singleton().GetCurrentAID());
                }

                // highlight the episode recorded as last played
                if(aaid == AnimaNumData.Singleton().GetAAID(i))
                    btn.setTextColor(Color.parseColor("#ff7a1001"));
                else
                    btn.setTextColor(Color.parseColor("#FFA6A5A5"));

				btn.setOnClickListener(new Button.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						m_index  = finalI;

                        m_ConvertState.setVisibility(View.VISIBLE);
                        // The touch flag admits one conversion at a time. It is cleared by the
                        // handler (messages 2 and 4) or when the error dialog is dismissed.
                        if (!AnimaNumData.Singleton().CheckTouch())
                        {
                            new Thread(runable).start();

                            // The clicked button is highlighted at once, without waiting for a
                            // rebuild.
                            btn.setTextColor(Color.parseColor("#ff7a1001"));
                            AnimaNumData.Singleton().SetTouch(true);
                        }
					}
				});
				m_Layout[i%4].addView(btn);


		}

        m_ConvertState.setVisibility(View.GONE);
	}



	/**
	 * Loads a VpadnInterstitialAd. onVpadnReceiveAd shows it once it arrives, and a failure
	 * reaches ShowAd2Interstitial through onVpadnFailedToReceiveAd.
	 */
	public void ShowIVPON()
	{
		m_VpadnInterstitialAd = new VpadnInterstitialAd(NumActivity.this, getString(R.string.VPONIID), "TW");
		m_VpadnInterstitialAd.setAdListener(NumActivity.this);
		m_VpadnInterstitialAd.loadAd(new VpadnAdRequest());
	}
	/**
	 * Loads a TWMInterstitialAd. The listener shows it only when the received ad is this same
	 * instance, and falls back to ShowIVPON on failure.
	 */
	public void ShowTAmob()
	{
		final TWMInterstitialAd twmInterstitial = new TWMInterstitialAd(this,getString(R.string.TAIID));
		twmInterstitial.setAdListener(new TWMAdViewListener()
			{

				@Override
				public void onReceiveAd(TWMAd twmAd)
				{
					if(twmAd == twmInterstitial)
						twmInterstitial.show();
				}
				@Override
				public void onFailedToReceiveAd(TWMAd twmAd, TWMAdRequest.ErrorCode errorCode)
				{
					ShowIVPON();
				}
				@Override
				public void onPresentScreen(TWMAd twmAd)
				{

				}
				@Override
				public void onDismissScreen(TWMAd twmAd)
				{

				}
				@Override
				public void onLeaveApplication(TWMAd twmAd)
				{

				}
			}
		);
		twmInterstitial.loadAd(new TWMAdRequest());
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		try
		{
			// The icon of menu item 1 depends on CheckFavorites: true shows second_likeadd and
			// false shows second_likedel. onOptionsItemSelected swaps the icon after each toggle.
			boolean check  = FavoritesData.Singleton().CheckFavorites(AnimaNumData.Singleton().GetCurrentID());
			menu.add(Menu.NONE, 1, 1, null).setIcon(check?R.drawable.second_likeadd:R.drawable.second_likedel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		catch (Exception e) {

		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		switch (id)
		{
			case 1:
				int ID = AnimaNumData.Singleton().GetCurrentID();
				Anima temp = AnimaNumData.Singleton().GetCurrentAnima();

				// When CheckFavorites returns true, the title is added and the icon becomes
				// second_likedel. Otherwise it is removed and the icon becomes second_likeadd.
				// This matches the mapping in onCreateOptionsMenu.
				if(FavoritesData.Singleton().CheckFavorites(ID))
				{
					FavoritesData.Singleton().AddFavorites(temp);
					item.setIcon(R.drawable.second_likedel);
				}
				else
				{
					FavoritesData.Singleton().DelFavorites(temp);
					item.setIcon(R.drawable.second_likeadd);

				}
				break;
			// Any other item, including the Up arrow enabled in onCreate, closes the activity.
			default:
				finish();
				super.onOptionsItemSelected(item);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown (int keyCode , KeyEvent event)
	{
			System.out.println("onKeyDown  "+keyCode);
		System.out.println("onKeyDown 4");
		// Back while the overlay is visible clears leave, so the handler drops any pending
		// messages. The key is still passed to super, which handles Back as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
            if(m_ConvertState.getVisibility() == View.VISIBLE)
            {
                if(AnimaNumData.CheckSingleton())
                    AnimaNumData.Singleton().SetLeave(false);
            }
		}
		return super.onKeyDown(keyCode , event);
	}
	@Override
	protected void onStart()
	{
			System.out.println("onStart");
		super.onStart();
		// The analytics start and stop reports are paired across onStart and onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
        AnimeAnalytics.SetContext(this);
	}
	@Override
	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	/**
	 * AnimaData.CheckAd picks the first interstitial. True loads a VpadnInterstitialAd directly;
	 * false starts with ShowTAmob, whose failure falls back to ShowIVPON.
	 */
	public void ShowInterstitial()
	{
		if(AnimaData.Singleton().CheckAd())
		{
			m_VpadnInterstitialAd = new VpadnInterstitialAd(this, this.getString(R.string.VPONIID), "TW");
			m_VpadnInterstitialAd.setAdListener(this);
			m_VpadnInterstitialAd.loadAd(new VpadnAdRequest());
		}
		else
			ShowTAmob();

	}
	/**
	 * Shows the interstitial only when isReady reports it loaded. It expects ShowInterstitial or
	 * ShowIVPON to have created the ad first.
	 */
	public void displayInterstitial()
	{
		if (m_VpadnInterstitialAd.isReady())
		{
			m_VpadnInterstitialAd.show();
		}
	}
    /**
     * Next interstitial step. A loaded ad is shown in onInterstitialLoaded, and a failure moves to
     * ShowADLAdmob, which replaces the banner area.
     */
    public void ShowAd2Interstitial()
    {
        mAd2ictionInterstitial = new Ad2ictionInterstitial(this, getString(R.string.AD2IID));
        mAd2ictionInterstitial.setInterstitialAdListener(this);
        mAd2ictionInterstitial.load();
    }
	@Override
	public void onVpadnDismissScreen(VpadnAd ad)
	{
		Log.d("Interstitial", "VpadnDismissScreen");

	}

	@Override
	public void onVpadnFailedToReceiveAd(VpadnAd ad, VpadnAdRequest.VpadnErrorCode errorCode)
	{
        // fall back to the next ad network
        if(ad == m_Vpadnad)
        {
            ShowAd2iction();

        }
        else
        {
            ShowAd2Interstitial();
        }
	}

	@Override
	public void onVpadnLeaveApplication(VpadnAd ad)
	{

	}

	@Override
	public void onVpadnPresentScreen(VpadnAd ad)
	{


	}

	@Override
	public void onVpadnReceiveAd(VpadnAd ad)
	{
		// 當插頁廣告載入完成後就會收到此回呼方法
		if (ad == m_VpadnInterstitialAd)
		{
		Log.d("Interstitial", "VpadnReceiveAd");
		m_VpadnInterstitialAd.show();
		}
	}
	@Override
	protected void onDestroy()
	{
		// Releases both interstitials and the two banner views held in fields, nulling each field
		// afterwards.
		super.onDestroy();
		if (m_VpadnInterstitialAd != null)
		{
			m_VpadnInterstitialAd.destroy();
			m_VpadnInterstitialAd = null;
		}
        if(mAd2ictionInterstitial != null)
        {
            mAd2ictionInterstitial.destroy();
            mAd2ictionInterstitial = null;
        }



        if (m_Vpadnad != null)
        {
            m_Vpadnad.destroy();
            m_Vpadnad = null;
        }
        if (m_Banner != null)
        {
            m_Banner.destroy();
            m_Banner = null;
        }

	}
    public void ShowAd2iction()
    {
        m_Admob_Layout.removeAllViews();
        m_Banner = new Ad2ictionView(this);
        m_Banner.setAdBannerId(this.getString(R.string.AD2BID));
        // Fixed 320x50 size, unlike the smart-sized VpadnBanner it replaces.
        m_Banner.setAdBannerSize("320x50");
        m_Banner.setBannerAdListener(this);
        m_Banner.loadAd();
        m_Admob_Layout.addView(m_Banner);
    }

    @Override
    public void onBannerLoaded(Ad2ictionView ad2ictionView) {

    }

    @Override
    public void onBannerFailed(Ad2ictionView ad2ictionView, Ad2ictionErrorCode ad2ictionErrorCode) {


        // Last banner step. ShowWAAdmob replaces this view, and its WSAdListener callbacks are
        // empty, so the chain ends there.
        ShowWAAdmob();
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
    @Override
    public void onInterstitialLoaded(Ad2ictionInterstitial ad2ictionInterstitial) {
        ad2ictionInterstitial.show();
    }

    @Override
    public void onInterstitialFailed(final Ad2ictionInterstitial ad2ictionInterstitial, Ad2ictionErrorCode ad2ictionErrorCode) {

        ShowADLAdmob();

    }

    @Override
    public void onInterstitialShown(Ad2ictionInterstitial ad2ictionInterstitial) {

    }

    @Override
    public void onInterstitialClicked(Ad2ictionInterstitial ad2ictionInterstitial) {
    }

    @Override
    public void onInterstitialDismissed(Ad2ictionInterstitial ad2ictionInterstitial) {

    }
    public void ShowWAAdmob()
    {
        // The try has an empty catch. An exception after removeAllViews leaves the banner area
        // empty.
        try
        {
            m_Admob_Layout.removeAllViews();
            WSAdBanner mWSAdBanner = new WSAdBanner(this);
            mWSAdBanner.setApplicationId(this.getString(R.string.WASBID));
            mWSAdBanner.setWSAdListener(this);
            // mediationLoadAd requests the ad, and the result arrives at onReceived or
            // onFailedToReceive of this activity.
            mWSAdBanner.mediationLoadAd();
            m_Admob_Layout.addView(mWSAdBanner);
        }
        catch (Exception e)
        {

        }
    }
    @Override
    public void onReceived() {
    }

    @Override
    public void onFailedToReceive() {

    }
    /**
     * End of the interstitial chain: it puts an AdLocusLayout in the banner area instead of
     * showing an interstitial, passing refreshRate to the SDK.
     */
    public void ShowADLAdmob()
    {
        m_Admob_Layout.removeAllViews();
        final int refreshRate = 15;
        AdLocusLayout adlocusLayout = new AdLocusLayout(this, 0, getString(R.string.ADLBID), refreshRate);
        adlocusLayout.setTransitionAnimation(8);
        LinearLayout.LayoutParams adlocusLayoutParams = new LinearLayout.LayoutParams(AdLocusLayout.LayoutParams.WRAP_CONTENT, AdLocusLayout.LayoutParams.WRAP_CONTENT);
        m_Admob_Layout.addView(adlocusLayout, adlocusLayoutParams);
        m_Admob_Layout.invalidate();

    }

}
