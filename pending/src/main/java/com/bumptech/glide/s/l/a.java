package com.bumptech.glide.s.l;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build object pools wrapping a backing pool with a factory for misses and a
 * resetter run on release.
 */
public final class a
{
  private static <T extends f_2> e.h.j.e_2<T> a(e.h.j.e_2<T> pool, d_2<T> factory)
  {
    return b(pool, factory, c());
  }
  
  @SuppressWarnings("unchecked")
  private static <T> g_2<T> c()
  {
    return (g_2<T>) a;
  }
  
  private static <T> e.h.j.e_2<T> b(e.h.j.e_2<T> pool, d_2<T> factory, g_2<T> resetter)
  {
    return new e_2<>(pool, factory, resetter);
  }
  
  /**
   * Pool of at most maxSize objects whose e() flag is set false on acquire and true on release;
   * released objects are not otherwise reset.
   */
  public static <T extends f_2> e.h.j.e_2<T> d(int maxSize, d_2<T> factory)
  {
    return a(new e.h.j.g_2<>(maxSize), factory);
  }
  
  public static <T> e.h.j.e_2<List<T>> e()
  {
    return f(20);
  }
  
  /**
   * List pool that clears each list on release, so a reused list always starts empty.
   */
  public static <T> e.h.j.e_2<List<T>> f(int maxSize)
  {
    return b(new e.h.j.g_2<>(maxSize), new d_2<List<T>>()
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
    implements e.h.j.e_2<T>
  {
    private final e.h.j.e_2<T> c;
    private final d_2<T> a;
    private final g_2<T> b;
    
    e_2(e.h.j.e_2<T> pool, d_2<T> factory, g_2<T> resetter)
    {
      this.c = pool;
      this.a = factory;
      this.b = resetter;
    }
    
    @Override
    public T b()
    {
      T local = this.c.b();
      // A miss in the backing pool falls back to the factory, so b() returns a fresh object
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
        ((f_2)local).e().b(false);
      }
      return local;
    }
    
    @Override
    public boolean a(T instance)
    {
      if ((instance instanceof f_2)) {
        ((f_2)instance).e().b(true);
      }
      // Resetting happens before the object goes back, so a later acquire never sees stale
      // contents; the result is false when the backing pool is full.
      this.b.a(instance);
      
      return this.c.a(instance);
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
    public abstract c e();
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
