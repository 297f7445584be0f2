package com.privalia.animationsouls;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plain HTTP GETs to the app's server.
 */
public class Html
{
    /**
     * The body of the reply, or "" when the request fails, so callers test the length.
     */
    public static String GetHtmlData(String url)
    {
        HttpClient httpClient = new DefaultHttpClient();
        try
        {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return "";
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * The reply's stream; it stays readable until the caller shuts the client down.
     */
    public static InputStream GetHtmlInputStream(HttpClient client, String url) throws IOException
    {
        return client.execute(new HttpGet(url)).getEntity().getContent();
    }
}
