/*
 * Holds one shared list of anime entries, loaded as a JSON array, and answers positional queries
 * about it for TopAnime. SetContent creates or updates the singleton and loads at once, and
 * Singleton() returns null before that first call. Entries 0 to m_HotNum-1 form the hot section
 * and the rest form the top list. A successful load sets the loaded flag and posts message 0 to
 * the fragment's handler.
 */
package com.privalia.animationsouls;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopData {
    private static TopData s_singleton = null;
    private Context m_Content;
    private int m_HotNum;
    public List<Anima> m_ArrayAnima = null;
    private boolean m_isLoading = false;
    /**
     * Fragment whose handler receives message 0 after each successful load; it is replaced on
     * every SetContent.
     */
    private TopAnime m_FragmentAnimes;
    private boolean m_isTouch = false;


    /**
     * Blocks the calling thread for the whole load, since it ends by calling LoadData.
     */
    static public void SetContent(Context content, TopAnime FragmentAnimes)
    {
        if(s_singleton == null)
        {
            s_singleton = new TopData();
            s_singleton.m_ArrayAnima = new ArrayList<Anima>();
            s_singleton.m_Content = content;
            s_singleton.m_FragmentAnimes = FragmentAnimes;
            s_singleton.m_isLoading = false;
        }
        else
        {
            s_singleton.m_isLoading = false;
            s_singleton.m_FragmentAnimes = FragmentAnimes;
            s_singleton.m_Content = content;
        }
        s_singleton.LoadData();
    }
    static public TopData Singleton()
    {
        return s_singleton;
    }
    public void LoadData()
    {
        // The list is emptied and the flag cleared first, so CheckIsLoading stays false until the
        // new data is fully parsed; on a JSON or date parse error neither is restored and no
        // message is sent.
        m_ArrayAnima.clear();
        // The first five entries form the hot section on every load.
        m_HotNum = 5;
        try
        {
            m_isLoading = false;
            String gettopdata = m_Content.getString(R.string.AnimeTop);
            String topdata = Html.GetHtmlData(gettopdata);
            JSONArray Top = new JSONArray(topdata);

            for(int i = 0;i<Top.length();i++)
            {
                m_ArrayAnima.add(ParseAnima(Top.getJSONObject(i)));
            }
            Log.d("Array.Lenght", Integer.toString(m_ArrayAnima.size()));
            m_isLoading = true;
            // send message to handler
            Message msg = new Message();
            msg.what = 0;
            m_FragmentAnimes.handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    /**
     * One entry of the list as the server sends it; the catalogue (AnimaData) uses the same form.
     */
    static public Anima ParseAnima(JSONObject newtop) throws JSONException, ParseException
    {
        Anima temp = new Anima();
        // ID, Number and EndNumber arrive as strings and are parsed to int; a non-numeric value
        // throws NumberFormatException.
        temp.m_ID = Integer.parseInt(newtop.getString("ID"));
        temp.m_Name = newtop.getString("Name");
        temp.m_Picurl = newtop.getString("PicUrl");
        temp.m_Num = Integer.parseInt(newtop.getString("Number"));
        temp.m_EndNum = Integer.parseInt(newtop.getString("EndNumber"));
        temp.m_Tag = newtop.getString("Tag");
        temp.m_Type = newtop.getString("Type");

        String starttime = newtop.getString("UpdateTime");
        // UpdateTime must match this pattern and is read in the device's default time zone; any
        // other form makes parse throw ParseException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date updatetime = formatter.parse(starttime);
        Date curDate = new Date(System.currentTimeMillis());

        // An update 90 minutes ago gives 5,400,000 ms, so m_min is 90, m_hour 1, m_day 0 and
        // m_year 0, each unit truncated from the one before; a time now or in the future leaves
        // the fields as Anima sets them.
        long diffu = curDate.getTime() - updatetime.getTime();

        if(diffu>0)
        {
            temp.m_min = (int) (diffu/(60*1000));
            temp.m_hour = temp.m_min/60;
            temp.m_day = temp.m_hour/24;
            temp.m_year = temp.m_day/365;
        }
        temp.m_ClickRate = newtop.getInt("ClickRate");
        temp.m_Favorite = newtop.getInt("Favorite");
        temp.m_Recommend = newtop.getInt("Recommend");

        return temp;
    }
    public void SetFragment(TopAnime fragment)
    {
        m_FragmentAnimes = fragment;
    }
    public boolean CheckIsLoading()
    {
        return this.m_isLoading;
    }
    public Anima[] GetHotData()
    {
        // Needs at least m_HotNum entries, otherwise get throws IndexOutOfBoundsException.
        Anima[] hotdata = new Anima[m_HotNum];
        for(int i = 0;i<m_HotNum;i++)
        {
            hotdata[i] = this.m_ArrayAnima.get(i);
        }
        return hotdata;
    }
    public Anima[] GetTopData()
    {
        // Needs at least m_HotNum entries, otherwise the negative size throws
        // NegativeArraySizeException.
        Anima[] topdata = new Anima[m_ArrayAnima.size()-m_HotNum];
        for(int i = m_HotNum;i<m_ArrayAnima.size();i++)
        {
            topdata[i-m_HotNum] = this.m_ArrayAnima.get(i);
        }
        return topdata;
    }
    public int GetHotSize()
    {
        return this.m_HotNum;
    }
    public int GetTopSize()
    {
        return this.m_ArrayAnima.size()-m_HotNum;
    }

    public int GetTime(int position)
    {
        // Returns the code of the largest non-zero unit (0 years, 1 days, 2 hours, 3 minutes),
        // which TopAnime's switch maps to a label.
        if(m_ArrayAnima.get(position).m_year > 0)
        {
            return 0;
        }
        else if(m_ArrayAnima.get(position).m_day > 0)
        {
            return 1;
        }
        else if(m_ArrayAnima.get(position).m_hour > 0)
        {
            return 2;
        }
        else
            return 3;

    }
    public int GetDay(int position)
    {
        return m_ArrayAnima.get(position).m_day;
    }
    public int GetHour(int position)
    {
        return m_ArrayAnima.get(position).m_hour;
    }
    public int GetMin(int position)
    {
        return m_ArrayAnima.get(position).m_min;
    }
    public int GetYear(int position)
    {
        return m_ArrayAnima.get(position).m_year;
    }

    public String GetAnimaPicUrl(int position)
    {
        String temp = "";
        // A position at or past the end gives an empty string instead of throwing.
        if(m_ArrayAnima.size() > position)
        {
            temp = m_ArrayAnima.get(position).m_Picurl;
        }
        return temp;
    }

    public String GetAnimaName(int position)
    {
        String temp = "";
        if(m_ArrayAnima.size() > position)
        {
            temp = m_ArrayAnima.get(position).m_Name;
        }
        return temp;
    }
    public String GetAnimaNum(int position)
    {
        String temp = "";
        if(m_ArrayAnima.size() > position)
            temp = Integer.toString(m_ArrayAnima.get(position).m_Num);
        return temp;
    }
    public String GetClickRate(int position)
    {
        // Unlike the string getters above, this one has no bounds check.
        return String.valueOf(m_ArrayAnima.get(position).m_ClickRate);
    }
    public int GetAnimatID(int position)
    {
        // Maps through AnimaData: finds the catalogue index of this entry's ID, then returns the
        // ID stored at that index.
        System.out.println("GetAnimatID "+position);
        int id = m_ArrayAnima.get(position).m_ID;
        System.out.println("GetAnimatID "+id);
        int index = AnimaData.Singleton().GetIndex(id);
        System.out.println("GetAnimatID "+index);
        id = AnimaData.Singleton().GetID(index);
        return id;
    }

    public Anima GetCurrentAnima(int position)
    {
        Anima temp = null;
        if(m_ArrayAnima.size() > position)
        {
            temp = m_ArrayAnima.get(position);
        }
        return temp;
    }
    /**
     * Set by the click handler and cleared by message 2 or 3 on the main thread. It is what keeps a
     * second click from starting another thread.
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
