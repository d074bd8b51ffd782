/*
 * Keeps two in-memory caches, one of bitmaps and one of URL strings, both keyed by a string id.
 * Each value is held through a SoftReference, so the garbage collector may reclaim it when memory
 * runs low.
 */
package com.evbevan.calculator.utils;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 
 * ClassName: MemoryCache <br/>
 * Function:Map数据结构内存缓存器
 */
public class MemoryCache {
    //用Map<string,Bitmap>实现数据的缓存
    private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
    private HashMap<String, SoftReference<String>> cacheUrl = new HashMap<String, SoftReference<String>>();
    
    /**
     * Returns null both when the id was never stored and when its bitmap has been reclaimed. A
     * reclaimed entry stays in the map until put or clear replaces it.
     */
    public Bitmap get(String id) {
        Bitmap bitmap = null;
        if(cache.containsKey(id))
           bitmap = cache.get(id).get();
        return bitmap;
    }
    
    public String  getUrl(String id) {
    	String bitmapurl = null;
        if(cacheUrl.containsKey(id))
        	bitmapurl = cacheUrl.get(id).get();
        return bitmapurl;
    }
    
    public void putUrl(String id,String  bitmap) {
    	cacheUrl.put(id, new SoftReference<String>(bitmap));
    }
    
    public void put(String id, Bitmap bitmap) {
        cache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    public void clear() {
        cache.clear();
        cacheUrl.clear();
    }
}
