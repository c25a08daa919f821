package com.caltavan.network;

import android.content.Context;
import android.util.LruCache;

import com.android.volley.p.k;
import com.android.volley.p.o;

/**
 * Process-wide holder of one Volley queue.
 */
public class RequestQueueManager
{
  private static RequestQueueManager instance = null;
  private static Context appContext;
  private com.android.volley.j_2 queue;
  
  private RequestQueueManager(Context context)
  {
    // The context of the first getInstance call is kept for the process lifetime; later contexts
    // are ignored.
    appContext = context;
    
    this.queue = getQueue();
    
    this.queue.f().clear();
    
    new k(this.queue, new k.a()
    {
      {
        new LruCache(20);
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
   * Cancels every queued request with the same tag before adding, so only the newest request per
   * tag runs.
   */
  public <T> void addRequest(com.android.volley.i_2<T> req, String tag)
  {
    getQueue().f().e(tag);
    getQueue().f().clear();
    
    getQueue().a(req);
  }
  
  public void cancelRequests(Object tag)
  {
    getQueue().d(tag);
  }
  
  public com.android.volley.j_2 getQueue()
  {
    if (this.queue == null) {
      // The queue is created lazily from the application context.
      this.queue = o.a(appContext.getApplicationContext());
    }
    this.queue.f().clear();
    return this.queue;
  }
}
