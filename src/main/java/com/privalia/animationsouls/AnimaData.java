package com.privalia.animationsouls;

import android.content.Context;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder for the whole catalogue, the search results over it and the server's
 * announcement. Singleton() is never null, since several screens ask before the first load ends.
 */
public class AnimaData
{
    private static AnimaData s_singleton = null;
    private Context m_Content;
    private Animes m_FragmentAnimes;
    private List<Anima> m_ArrayAnima = new ArrayList<Anima>();
    private List<Anima> m_SearchAnima = new ArrayList<Anima>();
    private boolean m_isLoading = false;
    private boolean m_isTouch = false;
    private String m_Announce = "";
    private boolean m_Ad = false;

    /**
     * Blocks on LoadData, so it must run off the main thread. The fragment receives message 0 when
     * the catalogue has loaded.
     */
    static public void SetContent(Context content, Animes FragmentAnimes)
    {
        Singleton().m_Content = content;
        s_singleton.m_FragmentAnimes = FragmentAnimes;
        s_singleton.LoadData();
    }

    static public AnimaData Singleton()
    {
        if(s_singleton == null)
        {
            s_singleton = new AnimaData();
        }
        return s_singleton;
    }

    /**
     * The catalogue comes in the same form as the top list. Until it has loaded, isLoadingState
     * stays false; before any search the results hold every title.
     */
    public void LoadData()
    {
        m_isLoading = false;
        try
        {
            List<Anima> animas = ParseList(Html.GetHtmlData(m_Content.getString(R.string.AnimeAll)));
            JSONObject announce = new JSONObject(Html.GetHtmlData(m_Content.getString(R.string.AnimeAnnounce)));
            m_Announce = announce.getString("Announce");
            m_Ad = announce.getBoolean("Ad");
            m_ArrayAnima = animas;
            m_SearchAnima = animas;
            m_isLoading = true;
            m_FragmentAnimes.handler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    static public List<Anima> ParseList(String json) throws JSONException, ParseException
    {
        JSONArray array = new JSONArray(json);
        List<Anima> animas = new ArrayList<Anima>();
        for(int i = 0;i < array.length();i++)
        {
            animas.add(TopData.ParseAnima(array.getJSONObject(i)));
        }
        return animas;
    }

    public boolean isLoadingState()
    {
        return m_isLoading;
    }

    public boolean CheckAnnounce()
    {
        return m_Announce.length() > 0;
    }

    public String GetAnnounce()
    {
        return m_Announce;
    }

    /**
     * true: the Vpon interstitial goes first, false: TWM's.
     */
    public boolean CheckAd()
    {
        return m_Ad;
    }

    /**
     * Keeps the titles whose name holds the text; an empty text keeps them all.
     */
    public void SearchAnima(String text)
    {
        List<Anima> found = new ArrayList<Anima>();
        for(Anima anima : m_ArrayAnima)
        {
            if(anima.m_Name.contains(text))
                found.add(anima);
        }
        m_SearchAnima = found;
    }

    public int GetCount()
    {
        return m_SearchAnima.size();
    }

    public Anima GetSearchAnima(int position)
    {
        return m_SearchAnima.get(position);
    }

    public Anima GetCurrent(int position)
    {
        return GetSearchAnima(position);
    }

    public int GetSearchTab(int position)
    {
        return m_SearchAnima.get(position).GetTab();
    }

    public int GetSearchTime(int position)
    {
        return m_SearchAnima.get(position).GetTime();
    }

    public int GetAnimaCount()
    {
        return m_ArrayAnima.size();
    }

    public Anima GetAnima(int index)
    {
        return m_ArrayAnima.get(index);
    }

    /**
     * Position of the title in the catalogue, -1 when it is not there.
     */
    public int GetIndex(int id)
    {
        for(int i = 0;i < m_ArrayAnima.size();i++)
        {
            if(m_ArrayAnima.get(i).m_ID == id)
                return i;
        }
        return -1;
    }

    public int GetID(int index)
    {
        return m_ArrayAnima.get(index).m_ID;
    }

    /**
     * Set by a tap and cleared by the handler that opens NumActivity, so a second tap starts no
     * second thread.
     */
    public boolean CheckTouch()
    {
        return m_isTouch;
    }

    public void SetTouch(boolean isTouch)
    {
        m_isTouch = isTouch;
    }
}
