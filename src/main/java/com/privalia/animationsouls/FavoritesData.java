/*
 * Keeps the user's favourite titles and per-source play records in the "Favorites" preferences and
 * serves them to the screens. SetContent reads both back: the favourites as a JSON array parsed
 * like the catalogue, and the records as a JSON object keyed by AID. Each change to the favourites
 * builds a new list, writes it out and asks the Favorites fragment to redraw. Play progress goes
 * through one current record: SetCurrentRecord picks it, the Current setters change it in memory,
 * and SaveCurrent writes all records out.
 */
package com.privalia.animationsouls;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The favourite titles and the play records, kept in SharedPreferences. A record belongs to a
 * source (AID) and holds the episode last played (AAID), its part and its position.
 */
public class FavoritesData
{
    /**
     * Null until SetContent has run; Singleton and SetFragment depend on that.
     */
    private static FavoritesData s_singleton = null;
    private Context m_Content;
    private SharedPreferences m_Preferences;
    private Favorites m_Fragment;
    private List<Anima> m_Favorites = new ArrayList<Anima>();
    private JSONObject m_Records = new JSONObject();
    private JSONObject m_Current = new JSONObject();
    private int m_CurrentAID = 0;
    private boolean m_isLoading = false;

    /**
     * Starts afresh from what is stored, as a new start of the app does.
     */
    static public void SetContent(Context content)
    {
        // Every call drops the old instance, together with its fragment and its current record.
        s_singleton = new FavoritesData();
        s_singleton.m_Content = content;
        s_singleton.m_Preferences = content.getSharedPreferences("Favorites", Context.MODE_PRIVATE);
        s_singleton.ReLoadData();
    }

    static public void SetFragment(Favorites fragment)
    {
        s_singleton.m_Fragment = fragment;
    }

    static public FavoritesData Singleton()
    {
        return s_singleton;
    }

    public void ReLoadData()
    {
        List<Anima> favorites = new ArrayList<Anima>();
        try
        {
            // stored in the server's form, so it reads back as the catalogue does
            favorites = AnimaData.ParseList(m_Preferences.getString("favorites", "[]"));
            // When the favourites fail to parse, this line is skipped and the records keep the
            // empty object they started with.
            m_Records = new JSONObject(m_Preferences.getString("records", "{}"));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
        // An unreadable favourites string leaves this list empty; the loaded flag is set either
        // way.
        m_Favorites = favorites;
        m_isLoading = true;
    }

    /**
     * Replaces each favourite's data by the catalogue's entry for the same title.
     */
    public void UpdateData()
    {
        try
        {
            // Blocks on the network, so it must run off the main thread. A failed request returns
            // "", which fails to parse and leaves the favourites as they were.
            List<Anima> animas = AnimaData.ParseList(Html.GetHtmlData(m_Content.getString(R.string.AnimeAll)));
            List<Anima> favorites = new ArrayList<Anima>(m_Favorites);
            for(Anima anima : animas)
            {
                int index = IndexOf(favorites, anima.m_ID);
                // Titles no longer in the catalogue keep their stored data.
                if(index >= 0)
                    favorites.set(index, anima);
            }
            m_Favorites = favorites;
            // Written out, but unlike ChangeFavorites it does not ask the grid to redraw.
            StoreFavorites();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    private static int IndexOf(List<Anima> animas, int id)
    {
        for(int i = 0;i < animas.size();i++)
        {
            if(animas.get(i).m_ID == id)
                return i;
        }
        return -1;
    }

    private void StoreFavorites()
    {
        JSONArray array = new JSONArray();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            for(Anima anima : m_Favorites)
            {
                // The field names must match what the catalogue parser reads, since ReLoadData
                // reads this array back through AnimaData.ParseList. UpdateTime is rebuilt from
                // the age in minutes: with m_min 90 it becomes the time 90 minutes before this
                // call.
                array.put(new JSONObject()
                        .put("ID", anima.m_ID)
                        .put("Name", anima.m_Name)
                        .put("PicUrl", anima.m_Picurl)
                        .put("Number", anima.m_Num)
                        .put("EndNumber", anima.m_EndNum)
                        .put("Tag", anima.m_Tag)
                        .put("Type", anima.m_Type)
                        .put("UpdateTime", formatter.format(new Date(System.currentTimeMillis() - anima.m_min*60*1000L)))
                        .put("ClickRate", anima.m_ClickRate)
                        .put("Favorite", anima.m_Favorite)
                        .put("Recommend", anima.m_Recommend));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // apply writes to disk in the background, while the preferences return the new value at
        // once.
        m_Preferences.edit().putString("favorites", array.toString()).apply();
    }

    /**
     * Stores the list and has the Favorites grid rebuilt.
     */
    private void ChangeFavorites(List<Anima> favorites)
    {
        m_Favorites = favorites;
        StoreFavorites();
        // Before SetFragment has run there is no grid to tell, so the change is only stored.
        if(m_Fragment != null)
            m_Fragment.handler.sendEmptyMessage(0);
    }

    public boolean isLoadingState()
    {
        return m_isLoading;
    }

    /**
     * True when the title is NOT a favourite yet, that is, when it may be added.
     */
    public boolean CheckFavorites(int id)
    {
        return IndexOf(m_Favorites, id) < 0;
    }

    public void AddFavorites(Anima anima)
    {
        // A title already in the list is ignored, so adding cannot create a duplicate ID.
        if(CheckFavorites(anima.m_ID))
        {
            List<Anima> favorites = new ArrayList<Anima>(m_Favorites);
            favorites.add(anima);
            ChangeFavorites(favorites);
        }
    }

    public void DelFavorites(Anima anima)
    {
        List<Anima> favorites = new ArrayList<Anima>(m_Favorites);
        int index = IndexOf(favorites, anima.m_ID);
        // Removing a title that is not a favourite changes nothing and stores nothing.
        if(index >= 0)
        {
            favorites.remove(index);
            ChangeFavorites(favorites);
        }
    }

    public int GetAnimatCount()
    {
        return m_Favorites.size();
    }

    public Anima GetCurrent(int position)
    {
        return m_Favorites.get(position);
    }

    public String GetAnimaName(int position)
    {
        return m_Favorites.get(position).m_Name;
    }

    public String GetAnimaNum(int position)
    {
        return Integer.toString(m_Favorites.get(position).m_Num);
    }

    public String GetAnimaClickNum(int position)
    {
        return Integer.toString(m_Favorites.get(position).m_ClickRate);
    }

    public String GetAnimaPicUrl(int position)
    {
        return m_Favorites.get(position).m_Picurl;
    }

    public int GetTab(int position)
    {
        return m_Favorites.get(position).GetTab();
    }

    public int GetTime(int position)
    {
        return m_Favorites.get(position).GetTime();
    }

    public int GetYear(int position)
    {
        return m_Favorites.get(position).m_year;
    }

    public int GetDay(int position)
    {
        return m_Favorites.get(position).m_day;
    }

    public int GetHour(int position)
    {
        return m_Favorites.get(position).m_hour;
    }

    public int GetMin(int position)
    {
        return m_Favorites.get(position).m_min;
    }

    /**
     * True when the source has no play record yet.
     */
    public boolean CheckRecordData(int aid)
    {
        return !m_Records.has(Integer.toString(aid));
    }

    public int GetAAID(int aid)
    {
        // Call only when CheckRecordData is false: for a source with no record, optJSONObject
        // gives null and this throws.
        return m_Records.optJSONObject(Integer.toString(aid)).optInt("AAID");
    }

    /**
     * The source's record becomes the one the Current getters and setters act on.
     */
    public void SetCurrentRecord(int aid)
    {
        m_CurrentAID = aid;
        // An existing record is the same object m_Records holds, so the setters change it in
        // memory at once; a new record joins m_Records only in SaveCurrent.
        m_Current = m_Records.optJSONObject(Integer.toString(aid));
        if(m_Current == null)
            m_Current = new JSONObject();
    }

    public int GetCurrentAAID()
    {
        return m_Current.optInt("AAID");
    }

    /**
     * Another episode starts its record from part 0 at position 0.
     */
    public void SetCurrentAAID(int aaid)
    {
        // A missing AAID reads as 0. For example, with AAID 5 stored, SetCurrentAAID(7) resets
        // part and position to 0, while SetCurrentAAID(5) keeps them.
        if(aaid != GetCurrentAAID())
        {
            SetCurrentPart(0);
            SetCurrentTime(0);
        }
        PutCurrent("AAID", aaid);
    }

    public int GetCurrentPart()
    {
        return m_Current.optInt("Part");
    }

    public void SetCurrentPart(int part)
    {
        PutCurrent("Part", part);
    }

    public long GetCurrentTime()
    {
        return m_Current.optLong("Time");
    }

    public void SetCurrentTime(long time)
    {
        PutCurrent("Time", time);
    }

    /**
     * Takes a long so part numbers and positions share one path; int values are widened.
     */
    private void PutCurrent(String name, long value)
    {
        try
        {
            m_Current.put(name, value);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the current record under its source.
     */
    public void SaveCurrent()
    {
        try
        {
            m_Records.put(Integer.toString(m_CurrentAID), m_Current);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Writes every source's record, not only the current one.
        m_Preferences.edit().putString("records", m_Records.toString()).apply();
    }
}
