package com.caltavan.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide holder of one Volley queue.
 */
public class RequestQueueManager
{
  private static RequestQueueManager instance = null;
  private static Context appContext;
  private RequestQueue queue;
  
  private RequestQueueManager(Context context)
  {
    // The application context of the first getInstance call is kept for the process lifetime;
    // later contexts are ignored.
    appContext = context.getApplicationContext();
    
    this.queue = getQueue();
    
    this.queue.getCache().clear();
    
    new ImageLoader(this.queue, new ImageLoader.ImageCache()
    {
      private final LruCache<String, Bitmap> cache = new LruCache<>(20);

      @Override
      public Bitmap getBitmap(String url)
      {
        return cache.get(url);
      }

      @Override
      public void putBitmap(String url, Bitmap bitmap)
      {
        cache.put(url, bitmap);
      }
    });
  }
  
  public static synchronized RequestQueueManager getInstance(Context context)
  {
    if (instance == null) {
      instance = new RequestQueueManager(context);
    }
    return instance;
  }
  
  /**
   * Drops the cache entry under the tag and clears the cache before adding; queued requests with
   * the same tag still run.
   */
  public <T> void addRequest(com.android.volley.Request<T> req, String tag)
  {
    getQueue().getCache().remove(tag);
    getQueue().getCache().clear();
    
    getQueue().add(req);
  }
  
  public void cancelRequests(Object tag)
  {
    getQueue().cancelAll(tag);
  }
  
  public RequestQueue getQueue()
  {
    if (this.queue == null) {
      // The queue is created lazily from the application context.
      this.queue = Volley.newRequestQueue(appContext);
    }
    this.queue.getCache().clear();
    return this.queue;
  }
}
