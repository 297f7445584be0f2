/*
 * Holds one shared instance with the episode lists for the current title, fetched as JSON from a
 * URL built from its ID. SetContent must run before Singleton() returns anything but null. LoadNum
 * fills one AnimaNum per source, then the description. m_Index picks the source that the
 * per-episode getters read, and m_Reverse picks which of AnimaNum's two orderings they use.
 */
package com.privalia.animationsouls;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnimaNumData 
{
	private static AnimaNumData s_singleton = null;
	private Context m_Content;
	private Anima m_Current;
	private int m_ID;
	private int m_Index;
	private List<AnimaNum> m_NumData = null;   //远端线
	private boolean m_Reverse = true; //最初是正序
	private boolean m_EndLoading = false;	//是否完成载入
	public boolean m_Leave = false;
	public boolean m_isTouch = false;
	public String m_szContent;
	public Activity m_Activity;
	public NumActivity m_NumActivity;
	
	public void SetNumActivity(NumActivity act)
	{
		m_NumActivity = act;
	}
	
	public void ShowAd()
	{
		m_NumActivity.ShowInterstitial();
	}
	
	/**
	 * The first call builds the instance and keeps this context for every later load. Later calls
	 * only swap the ID and title, so the old episode lists stay until LoadNum runs again.
	 */
	public static void SetContent(Context content,Anima anima)
	{
		if(s_singleton == null)
		{
			s_singleton = new AnimaNumData();
			s_singleton.m_Content = content;
			s_singleton.m_ID = anima.m_ID;
			s_singleton.m_Current = anima;
			s_singleton.m_NumData = new ArrayList<AnimaNum>();
			s_singleton.m_EndLoading = false;
			s_singleton.m_Reverse = true;
			s_singleton.m_Index = 0;
		}
		else
		{
			s_singleton.m_ID = anima.m_ID;
			s_singleton.m_Current = anima;
		}
	}
	
	public static AnimaNumData Singleton()
	{
		return s_singleton;
	}
	
	public static boolean CheckSingleton()
	{
		if(s_singleton == null)
			return false;
		return true;
	}
	
	
	/**
	 * Loads through the shared instance rather than this object.
	 */
	public void ReLoadData()
	{
		s_singleton.LoadNum();
	}
	
	public void SetActivity(Activity current)
	{
		m_Activity = current;
	}
	
	/**
	 * m_EndLoading becomes true only when the response is non-empty and both parses finish without
	 * a JSONException. Otherwise the list stays cleared and m_Index is 0.
	 */
	public void LoadNum()
	{
		m_Index = 0;
		m_EndLoading = false;
		m_NumData.clear();
		String szurl = String.format(m_Content.getResources().getString(R.string.AnimaNumHtml), m_ID);
		try 
		{
			String szjson = Html.GetHtmlData(szurl);
			if(szjson.length() != 0 )
			{
				// Drops any text outside the outermost brackets so that only the JSON array is
				// parsed.
				szjson = szjson.substring(szjson.indexOf("["), szjson.lastIndexOf("]")+1);
				JSONArray jsonarray = new JSONArray(szjson);
				for(int i = 0;i < jsonarray.length();++i)
				{
					 JSONObject json = jsonarray.getJSONObject(i);
					 AnimaNum animanum = new AnimaNum();
					 animanum.m_AID = json.getInt("AID");
					 animanum.m_Source = json.getString("Source");
					 // episodeCount holds a string that is itself a JSON array, so it is read as a
					 // string and parsed a second time.
					 JSONArray jsonnum = new JSONArray(json.getString("episodeCount"));
					 for(int j = 0;j < jsonnum.length();++j)
					 {
						 JSONObject jsonb = jsonnum.getJSONObject(j);
						 animanum.SetNum(jsonb.getInt("AAID"), jsonb.getInt("Num"));
					 }
					 m_NumData.add(animanum);
				}
				
				//载入简介
				String szcontent = Html.GetHtmlData(String.format(m_Content.getResources().getString(R.string.AnimaContent), m_ID));
				// A literal "null" body means there is no description, and the content is stored
				// as empty.
				if("null".equals(szcontent))
				{
					m_szContent = "";
				}
				else
				{
					JSONObject json = new JSONObject(szcontent);
					m_szContent = json.getString("Content");
				}
				
				//设定载入完成
				m_EndLoading = true;
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	public void SetIndex(int index)
	{
		m_Index = index;
	}
	
	/**
	 * These getters assume the list is loaded and m_Index is within it.
	 */
	public int GetCount()
	{
		return m_NumData.get(m_Index).GetSize();
	}
	
	public String GetNum(int index)
	{
		if(m_Reverse)
			return Integer.toString(m_NumData.get(m_Index).GetNum(index));
		return Integer.toString(m_NumData.get(m_Index).GetUnNum(index));
	}
	
	public int GetAAID(int index)
	{
		if(m_Reverse)
			return m_NumData.get(m_Index).GetAAID(index);
		return m_NumData.get(m_Index).GetUnAAid(index);
	}
	
	public boolean GetReverse()
	{
		return m_Reverse;
	}
	
	public void ChangeReverse()
	{
		if(m_Reverse == false)
		{
			m_Reverse = true;
		}
		else
		{
			m_Reverse = false;
		}
	}
	
	public boolean isLoadState()
	{
		return m_EndLoading;
	}
	
	public String GetContent()
	{
		return m_szContent;
	}
	
	//各来源的分流名称
	public String[] GetHash()
	{
		String[] arraystring = new String[m_NumData.size()];
		for(int i = 0;i < m_NumData.size();++i)
		{
			arraystring[i] = String.format("%s%s", m_NumData.get(i).m_Source,"分流");
		}
		return arraystring;
	}
	
	//正的AAID
	public int GetRAAID(int index)
	{
		return m_NumData.get(m_Index).GetAAID(index);
	}
	
	public int GetRNum(int index)
	{
		return m_NumData.get(m_Index).GetNum(index);
	}
	
	//正常的数字编码
	public int Getindex(int num)
	{
		if(m_Reverse == false)
		{
			return m_NumData.get(m_Index).GetSize()-1-num;
		}
		return num;
	}
	
	/**
	 * Checks whether the selected source has one fixed name.
	 */
	public boolean CheckXuite()
	{
		return m_NumData.get(m_Index).m_Source.equals("光音速");
	}
	
	public String GetSource()
	{
		return m_NumData.get(m_Index).m_Source;
	}
	
	public void SetCurrentAnima(Anima current)
	{
		m_Current = current;
	}
	
	public Anima GetCurrentAnima()
	{
		return m_Current;
	}
	
	public String GetCurrentName()
	{
		return m_Current.m_Name;
	}
	
	public int GetCurrentID()
	{
		return m_Current.m_ID;
	}
	
	public String GetCurrentPicUrl()
	{
		return m_Current.m_Picurl;
	}
	
	public int GetCurrentAID()
	{
		return m_NumData.get(m_Index).m_AID;
	}
	
	public void SetLeave(boolean type)
	{
		m_Leave = type;
	}
	
	public boolean GetLeave()
	{
		return m_Leave;
	}
	
	public boolean CheckTouch()
	{
		return m_isTouch;
	}
	
	public void SetTouch(boolean type)
	{
		m_isTouch = type;
	}
}
