package com.bumptech.glide.util.pool;

import android.util.Log;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build object pools wrapping a backing pool with a factory for misses and a
 * resetter run on release.
 */
public final class a
{
  private static <T extends f_2> Pools.Pool<T> a(Pools.Pool<T> pool, d_2<T> factory)
  {
    return b(pool, factory, c());
  }
  
  @SuppressWarnings("unchecked")
  private static <T> g_2<T> c()
  {
    return (g_2<T>) a;
  }
  
  private static <T> Pools.Pool<T> b(Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter)
  {
    return new e_2<>(pool, factory, resetter);
  }
  
  /**
   * Pool of at most maxSize objects whose e() flag is set false on acquire and true on release;
   * released objects are not otherwise reset.
   */
  public static <T extends f_2> Pools.Pool<T> d(int maxSize, d_2<T> factory)
  {
    return a(new Pools.SynchronizedPool<>(maxSize), factory);
  }
  
  public static <T> Pools.Pool<List<T>> e()
  {
    return f(20);
  }
  
  /**
   * List pool that clears each list on release, so a reused list always starts empty.
   */
  public static <T> Pools.Pool<List<T>> f(int maxSize)
  {
    return b(new Pools.SynchronizedPool<>(maxSize), new d_2<List<T>>()
    {
      @Override
      public List<T> a()
      {
        return new ArrayList<>();
      }
    }, new g_2<List<T>>()
    {
      @Override
      public void a(List<T> list)
      {
        list.clear();
      }
    });
  }
  
  private static final class e_2<T>
    implements Pools.Pool<T>
  {
    private final Pools.Pool<T> c;
    private final d_2<T> a;
    private final g_2<T> b;
    
    e_2(Pools.Pool<T> pool, d_2<T> factory, g_2<T> resetter)
    {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }
    
    @Override
    public T acquire()
    {
      T local = this.c.acquire();
      // A miss in the backing pool falls back to the factory, so acquire() returns a fresh object
      // instead of null.
      if (local == null)
      {
        local = this.a.a();
        if (Log.isLoggable("FactoryPools", 2)) {
          String message = "Created new " + local.getClass();
        }
      }
      // Acquired objects get their e() flag set false; release sets it true, so the flag tracks
      // whether the object is back in the pool.
      if ((local instanceof f_2)) {
        ((f_2)local).e().setRecycled(false);
      }
      return local;
    }
    
    @Override
    public boolean release(T instance)
    {
      if ((instance instanceof f_2)) {
        ((f_2)instance).e().setRecycled(true);
      }
      // Resetting happens before the object goes back, so a later acquire never sees stale
      // contents; the result is false when the backing pool is full.
      this.b.a(instance);
      
      return this.c.release(instance);
    }
  }
  
  /**
   * Shared no-op resetter, cast to any type by c().
   */
  private static final g_2<Object> a = new g_2<Object>()
  {
    @Override
    public void a(Object object) {}
  };
  
  public static abstract interface f_2
  {
    public abstract StateVerifier e();
  }
  
  public static abstract interface g_2<T>
  {
    public abstract void a(T paramObject);
  }
  
  public static abstract interface d_2<T>
  {
    public abstract T a();
  }
}
