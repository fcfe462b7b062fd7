/*
 * Reads a query parameter from a URL: every &-separated pair containing the lowercased name has
 * "name=" removed, later matches overwrite earlier ones, and the lowercased result or "" is
 * returned.
 */
package com.android.miracle.app.util.http;

public class UrlUtils {
	public static String getValueByName(String url, String name) { 
        String result = "";   
        // Without a "?", index is -1, so the whole URL is split as the query.
        int index = url.indexOf("?");   
        String query =url.substring(index + 1);   
        String[] keyValue = query.split("\\&");   
        for (String str : keyValue) {   
        	 	  str=str.toLowerCase();
        	 	  name=name.toLowerCase();
                 if (str.contains(name)) 
                  result = str.replace(name+"=", ""); 
        }   
        return result; 
	}

	 
}
