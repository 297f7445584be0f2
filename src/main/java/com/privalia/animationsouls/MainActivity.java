/*
 * Builds the app's tabbed main screen and keeps the action-bar tabs and a ViewPager of six
 * fragments in step. onCreate sets up the image loader, then adds six tabs and six fragments in
 * the same order, so a single index names both a tab and a page. A tab selection moves the pager,
 * and a page change selects the matching tab and stores the index in m_index. onKeyDown uses that
 * index to pass the back key to certain fragments, and the handler refreshes the fragment at index
 * 4 and may show the announcement dialog.
 */
package com.privalia.animationsouls;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.facebook.Settings;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;

public class MainActivity extends ActionBarActivity
        implements ActionBar.TabListener, TopAnime.OnFragmentInteractionListener,
        Animes.OnFragmentInteractionListener,
        Favorites.OnFragmentInteractionListener,
        Shop.OnFragmentInteractionListener,
        Serch.OnFragmentInteractionListener,
        Other.OnFragmentInteractionListener,
        Hot_Anima.OnFragmentInteractionListener {

  /**
   * Pager whose pages are the entries of m_Fragments; it stays null until onCreate looks it up,
   * which onTabSelected checks for.
   */
  private ViewPager m_Pager = null;

  private ArrayList<Fragment> m_Fragments = null;
  private ArrayList<ActionBar.Tab> m_Tabs = null;
  private ActionBar m_ActionBar = null;
  /**
   * Index of the visible page, written only by onPageSelected and read by onKeyDown to choose
   * which fragment gets the back key.
   */
  private int m_index = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    FavoritesData.SetContent(this);

    // Loads run at lowered thread priority, disk cache files are named by MD5 hash, and the queue
    // is LIFO so the image asked for last loads first; init runs before any fragment is created.
    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .denyCacheImageMultipleSizesInMemory()
        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs() // Remove for release app
        .build();


    ImageLoader.getInstance().init(config);

    m_ActionBar = getSupportActionBar();
    //清楚ICON图标
    getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    m_ActionBar.setDisplayUseLogoEnabled(false);
    m_ActionBar.setDisplayShowTitleEnabled(false);
    m_ActionBar.setDisplayShowHomeEnabled(false);

    // The tab order here must match the fragment order below, since a tab's position is passed
    // straight to the pager as a page index.
    m_Tabs = new ArrayList<Tab>();
    //最新
    Tab ttopnew = m_ActionBar.newTab();
    ttopnew.setIcon(R.drawable.tabbar_top);
    ttopnew.setTabListener(this);
    m_Tabs.add(ttopnew);
    m_ActionBar.addTab(ttopnew);

    //动画
    Tab tanimes = m_ActionBar.newTab();
    tanimes.setIcon(R.drawable.tabbar_soul);
    tanimes.setTabListener(this);
    m_Tabs.add(tanimes);
    m_ActionBar.addTab(tanimes);

    //收藏
    Tab tlike = m_ActionBar.newTab();
    tlike.setIcon(R.drawable.tabbar_favorites);
    tlike.setTabListener(this);
    m_Tabs.add(tlike);
    m_ActionBar.addTab(tlike);

    //商城
    Tab tshop = m_ActionBar.newTab();
    tshop.setIcon(R.drawable.tabbar_shop);
    tshop.setTabListener(this);
    m_Tabs.add(tshop);
    m_ActionBar.addTab(tshop);

    //公告
	  ActionBar.Tab tAnnounce=m_ActionBar.newTab();
	  tAnnounce.setIcon(R.drawable.tabbar_announce);
	  tAnnounce.setTabListener(this);
    m_Tabs.add(tAnnounce);
    m_ActionBar.addTab(tAnnounce);

    //其他
    Tab tother = m_ActionBar.newTab();
    tother.setIcon(R.drawable.tabbar_other);
    tother.setTabListener(this);
    m_Tabs.add(tother);
    m_ActionBar.addTab(tother);

    m_Pager = (ViewPager) findViewById(R.id.viewpaper);

    //创建Fragments
    m_Fragments = new ArrayList<Fragment>();
    // Resulting positions: 0 TopAnime, 1 Animes, 2 Favorites, 3 Shop, 4 Serch, 5 Other; the casts
    // in onKeyDown (1, 3) and in the handler (4) depend on this order.
    Fragment topnew = TopAnime.newInstance("Topnew", "Topnew");
    Fragment animes = Animes.newInstance("animes", "animes");
    Fragment favorites = Favorites.newInstance("faverites", "faverites");
    Fragment shop = Shop.newInstance("shop", "shop");
	Fragment announce = Serch.newInstance("announce", "announce");
    Fragment other = Other.newInstance("other", "other");

    m_Fragments.add(topnew);
    m_Fragments.add(animes);
    m_Fragments.add(favorites);
    m_Fragments.add(shop);
	m_Fragments.add(announce);
	m_Fragments.add(other);

    // Hands the Favorites page instance to FavoritesData so the two share the same fragment
    // object.
    FavoritesData.SetFragment((Favorites) favorites);

    m_Pager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), m_Fragments));
    // The listener selects the matching tab when the user swipes, completing the two-way link with
    // onTabSelected.
    m_Pager.setOnPageChangeListener(new MyPageScrollEvent());
    m_Pager.setCurrentItem(0);
  }

  @Override
  public void onTabSelected(Tab tab, FragmentTransaction fragmentTransaction) {
    // The first addTab call in onCreate can report a selection before m_Pager is assigned, so the
    // null check skips that call.
    if (m_Pager != null) {
      RecordAction(tab.getPosition());
      // The pager then fires onPageSelected, which selects this same tab again; that lands in the
      // empty onTabReselected, so the calls do not loop.
      m_Pager.setCurrentItem(tab.getPosition());

    }

  }

  @Override
  public void onTabUnselected(Tab tab, FragmentTransaction fragmentTransaction) {


  }

  @Override
  public void onTabReselected(Tab tab, FragmentTransaction fragmentTransaction) {


  }


  public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragmentsList;

    public MyFragmentPagerAdapter(FragmentManager fm) {
      super(fm);

    }

    /**
     * Serves pages straight from the given list, so the page count and order are those of
     * m_Fragments.
     */
    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
      super(fm);
      fragmentsList = fragments;
    }

    @Override
    public Fragment getItem(int position) {
      return fragmentsList.get(position);
    }

    @Override
    public int getCount() {
      return fragmentsList.size();
    }

  }

  class MyPageScrollEvent implements ViewPager.OnPageChangeListener {
    private final static String TAG = "MyPageScrollEvent";

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
      m_index = position;

      // Keeps the tab bar in step with swipes, e.g. swiping to page 3 selects the shop tab.
      m_ActionBar.selectTab(m_ActionBar.getTabAt(position));
    }

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    System.out.println("Keycode " + m_index);

    // With the back key on page 1, Animes sees it first and default handling always follows; on
    // page 3, default handling runs only if Shop returns true, otherwise the key is consumed by
    // returning true; other pages go straight to default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      switch (m_index) {
        case 1://动画
        {
          ((Animes) m_Fragments.get(m_index)).myOnKeyDown(keyCode);
          return super.onKeyDown(keyCode, event);
        }
        case 3://商城
        {
          if (((Shop) m_Fragments.get(m_index)).myOnKeyDown(keyCode)) {
            return super.onKeyDown(keyCode, event);
          }
          return true;
        }
        default:
          return super.onKeyDown(keyCode, event);

      }
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public void onBackPressed() {
    super.onBackPressed();
  }


  // Called on tab selection; no action is taken for any tab
  public void RecordAction(int nIndex) {
    switch (nIndex) {
      default:
        return;
    }
  }

  @Override
  public void onFragmentInteraction(Uri uri) {

  }

  /**
   * Non-cancelable, so only the OK button closes the dialog; the title id is looked up by resource
   * name at runtime, and getIdentifier gives 0 if no such string exists.
   */
  public void ShowAnnounce() {

    AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    dialog.setPositiveButton(R.string.Btn_Ok, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    dialog.setTitle(getResources().getIdentifier("Announce_Title", "string", getPackageName()));

    dialog.setMessage(AnimaData.Singleton().GetAnnounce());

    dialog.setCancelable(false);

    dialog.show();

  }

  /**
   * 公告
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {
      // Message 0 first tells the Serch page at position 4 to update, then shows the announcement
      // only when AnimaData reports both its loading state and that an announcement should be
      // shown.
      switch (msg.what) {
        case 0:
        {
          ((Serch) m_Fragments.get(4)).handler.sendEmptyMessage(0);
          if(AnimaData.Singleton().isLoadingState() && AnimaData.Singleton().CheckAnnounce())
          {
              ShowAnnounce();
          }
        }
      }

    }
  };

  @Override
  public void onResume() {
    super.onResume();
    // Sends the install event on every resume, using the app id from the string resources.
    Settings.publishInstallAsync(this, getString(R.string.FACEBOOKID));
  }

  @Override
  protected void onStart() {
    System.out.println("onStart");
    super.onStart();
    // Paired with reportActivityStop in onStop so analytics sees when the activity is visible;
    // AnimeAnalytics gets this activity as its context on every start.
    GoogleAnalytics.getInstance(this).reportActivityStart(this);
    AnimeAnalytics.SetContext(this);
  }

  @Override
  protected void onStop() {
    // Stop the analytics tracking
    super.onStop();

    GoogleAnalytics.getInstance(this).reportActivityStop(this);
  }
}
