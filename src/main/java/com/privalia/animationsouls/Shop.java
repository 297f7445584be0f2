package com.privalia.animationsouls;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The shop's web page. Links open inside the page, and Back goes back in its history first.
 */
public class Shop extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private View m_View;
    private WebView m_WebView;

    public static Shop newInstance(String param1, String param2)
    {
        Shop fragment = new Shop();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public Shop()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(m_View == null)
        {
            m_View = inflater.inflate(R.layout.fragment_shop, container, false);
            m_WebView = (WebView) m_View.findViewById(R.id.shop_webview);
            m_WebView.setWebViewClient(new WebViewClient());
            m_WebView.loadUrl(getString(R.string.ShopUrl));
        }
        ViewGroup vg = (ViewGroup) m_View.getParent();
        if(vg != null)
            vg.removeView(m_View);
        return m_View;
    }

    /**
     * Back goes back one page and returns false; with no page to go back to it returns true, and
     * the activity handles the key.
     */
    public boolean myOnKeyDown(int keyCode)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK && m_WebView != null && m_WebView.canGoBack())
        {
            m_WebView.goBack();
            return false;
        }
        return true;
    }

    public interface OnFragmentInteractionListener
    {
        public void onFragmentInteraction(Uri uri);
    }
}
