/*
 * Keeps one process-wide list of playable video URLs for the selected episode, plus a cursor
 * (m_partindex) into it. SetContext stores the Context, maps the given position through
 * AnimaNumData.Getindex into m_index and runs LoadData on the calling thread. LoadData fills the
 * list from the reply's "urls" array or, when CheckXuite is true, from one entry of a SAX-parsed
 * XML reply. Callers then read GetUrl and move with NextUrl and PreUrl. LoadData dereferences
 * m_Content, so SetContext has to run before ReLoadData or ErrorLoad.
 */
package com.privalia.animationsouls;

import android.content.Context;

import com.google.android.gms.ads.AdView;

import io.vov.vitamio.utils.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayData {
	private static PlayData s_singleton = null;
	private Context m_Content;
	private AdView adView;
	private List<String> m_PlayData;
	private boolean m_Leaves;
	private int m_index = 0;
	private int m_partindex = 0;
	public static boolean SetContext(Context content,int index){
		if(s_singleton == null ) {
			s_singleton = new PlayData();
			s_singleton.m_PlayData = new ArrayList<String>();
		}
		s_singleton.m_Content = content;
		s_singleton.m_Leaves = true;
		s_singleton.m_isLoading = false;
		// m_index is the value AnimaNumData returns for the given position, not the position
		// itself.
		s_singleton.m_index =AnimaNumData.Singleton().Getindex(index);
		s_singleton.LoadData();
		
		return true;
	}
	public static PlayData Singleton(){
		if(s_singleton == null ) {
			s_singleton = new PlayData();
			s_singleton.m_PlayData = new ArrayList<String>();
		}		
		return s_singleton;
	}
	public void ReLoadData(){
		LoadData();
	}
	public void ErrorLoad(){
		// LoadData resets m_partindex to 0, so the part is saved and restored to resume at the
		// same part; GetUrl falls back to 0 if the restored part is past the new list's end.
		int partindex = m_partindex;
		LoadData();
		m_partindex = partindex;
	}
	private boolean m_isLoading = false;
	private void LoadData(){
		m_isLoading = true;
		m_PlayData.clear();
		m_partindex = 0;
		String url =String.format(m_Content.getResources().getString(R.string.AnimaConvert),AnimaNumData.Singleton().GetRAAID(m_index));
		try {
			String szjson = Html.GetHtmlData(url);
			// An early return leaves the list empty and m_partindex at 0, and the finally block
			// still clears m_isLoading.
			if(szjson.indexOf("\"urls\":null")>-1 || szjson.indexOf("/-2600?K")>-1 || szjson.length() == 0)
				return;
			// Drops the first character and, below, a trailing quote, so a reply of "{...}"
			// becomes {...} before JSON parsing.
			szjson = szjson.substring(1, szjson.length());
			if(szjson.substring(szjson.length()-1, szjson.length()).equals("\"")){//去除最後的""
				szjson = szjson.substring(0, szjson.length()-1);
			}
			JSONObject json = new JSONObject(szjson);
			// The "urls" value is read as a string and parsed again as an array.
			JSONArray jsonArray = new JSONArray(json.getString("urls"));	
			//判斷電視 無法直接讀 需轉檔
			if(AnimaNumData.Singleton().CheckXuite() ){
				// Only the first array entry is used on this path.
				String xuite = jsonArray.get(0).toString();
				HttpClient httpClient = new DefaultHttpClient();
	            url = String.format("http://vlog.xuite.net/flash/player?media=%s", xuite);
	        	List<String> texts = null;
	            try 
	            {
	                //通过HTTP GET 获得HTML数据
	                InputStream inputStream = Html.GetHtmlInputStream(httpClient, url);
	                texts = SaxParserUtils.parserXmlBySax(inputStream);
	                
	                if(texts.get(3).indexOf("http://")>-1)
	                	m_PlayData.add(texts.get(3));
	                else
	                	m_PlayData.add(texts.get(2));
	                
	            }  
	            catch(Exception e) 
	            {  
	                e.printStackTrace();  
	            }
	            finally
	            {
	                httpClient.getConnectionManager().shutdown();
	            }
	            System.out.println("sax --->>"+texts);
			}else {
				for (int i = 0; i < jsonArray.length(); i++) {
					m_PlayData.add(jsonArray.get(i).toString());
				}
			}
			m_isLoading = false;
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// the load is over, whichever way it ended
			m_isLoading = false;
		}
	}
	public boolean CheckPlayType()
	{
		if(m_PlayData.size() == 0)
			return false;
		else
			return false;
	}	
	public boolean CheckData()
	{
		return m_PlayData.size() == 0 ? false:true;
	}
	public boolean isLoading()
	{
		return m_isLoading;
	}
	public void SetLeave(boolean type){
		m_Leaves = type;
	}
	public boolean CheckLeaves()
	{
		return m_Leaves;
	}
	
	public void SetPart(int part){
		m_partindex = part;
	}
	public String GetUrl(){
		// Example: with 3 URLs and part 5, the cursor resets to 0 and the first URL is returned.
		if(m_PlayData.size()>m_partindex)//做最終防線
			return m_PlayData.get(m_partindex);
		else{
			m_partindex = 0;
			return m_PlayData.get(m_partindex);
		}
	}
	public boolean NextUrl(){
		// Example: with 3 URLs and part 2, 3 >= 3 so it returns false and the cursor stays put.
		if(m_partindex+1>=m_PlayData.size())
			return false;
		else
			m_partindex++;
		return true;			
	}
	public boolean PreUrl(){
		if(m_partindex-1<0)
			return false;
		else
			m_partindex--;
		return true;			
	}
	public Map<String, String> GetMapData(){
		Map<String, String> urls = new HashMap<String, String>();
		for (int i = 0; i < m_PlayData.size(); i++) {
			 // Keys are 1-based indexes in binary: 1 → "1", 2 → "10", 3 → "11"; a HashMap keeps no
			 // order.
			 urls.put(Integer.toBinaryString(i+1), m_PlayData.get(i));
		}
		return urls;
		
	} 	
	public int GetCurrentPart(){
		
		return m_partindex;
	}
	public int GetCurrentNum(){
		
		return m_index;
	}
	public int GetSize(){
		
		return m_PlayData.size();
	}
	public boolean CheckNextNumber(){
		int sum = AnimaNumData.Singleton().GetCount();
		// True only while another entry exists after m_index among AnimaNumData's GetCount
		// entries.
		if(m_index+1<sum)//做最終防線
			return true;
		else
			return false;
	}
	public boolean CheckPreNumber(){
		if(m_index-1>=0)//做最終防線
			return true;
		else
			return false;
	}
	public void SetCurrentNum(int num){
		m_index = num;
	}
	public void SendError(int num) {
		String url = m_Content.getResources().getString(R.string.AnimaError);
		// The error URL carries this entry's RAAID and the caller's code; a failed request is only
		// logged.
		url = String.format(url, AnimaNumData.Singleton().GetRAAID(m_index),num);
		try {
			Html.GetHtmlData(url);
		} catch (Exception e) {
			Log.d("123",e.getMessage());
		}
		
	}
}
