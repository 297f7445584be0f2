package com.privalia.animationsouls;

/**
 * One title as the server lists it. The age fields each hold the whole elapsed time in their own
 * unit (see TopData.LoadData).
 */
public class Anima
{
    public int m_ID;
    public String m_Name;
    public String m_Picurl;
    public int m_Num;
    public int m_EndNum;
    public String m_Tag;
    public String m_Type;
    public int m_min;
    public int m_hour;
    public int m_day;
    public int m_year;
    public int m_ClickRate;
    public int m_Favorite;
    public int m_Recommend;

    /**
     * The same codes as TopData.GetTime: 0 year, 1 day, 2 hour, 3 minute.
     */
    public int GetTime()
    {
        if(m_year > 0)
            return 0;
        else if(m_day > 0)
            return 1;
        else if(m_hour > 0)
            return 2;
        return 3;
    }

    /**
     * Badge code: 1 hot (recommended), 2 ended (the last episode is out), 0 none.
     */
    public int GetTab()
    {
        if(m_Recommend > 0)
            return 1;
        else if(m_EndNum > 0 && m_Num >= m_EndNum)
            return 2;
        return 0;
    }
}
