package com.privalia.animationsouls;

import java.util.ArrayList;
import java.util.List;

/**
 * One source of a title: its AID, its name and its episodes (AAID and number) in server order.
 * The Un getters read the list mirrored, position i giving entry size-1-i.
 */
public class AnimaNum
{
    public int m_AID;
    public String m_Source;
    private List<int[]> m_Num = new ArrayList<int[]>();

    public void SetNum(int aaid, int num)
    {
        m_Num.add(new int[]{aaid, num});
    }

    public int GetSize()
    {
        return m_Num.size();
    }

    public int GetNum(int index)
    {
        return m_Num.get(index)[1];
    }

    public int GetAAID(int index)
    {
        return m_Num.get(index)[0];
    }

    public int GetUnNum(int index)
    {
        return GetNum(m_Num.size() - 1 - index);
    }

    public int GetUnAAid(int index)
    {
        return GetAAID(m_Num.size() - 1 - index);
    }
}
