package com.bumptech.glide.util.pool;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that build object pools wrapping a backing pool with a factory for misses and a
 * resetter run on release.
 */
public final class FactoryPools
{
  /**
   * No resetter: released objects keep their contents, and only the verifier's flag changes.
   */
  private static <T extends Poolable> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory)
  {
    return build(pool, factory, emptyResetter());
  }
  
  @SuppressWarnings("unchecked")
  private static <T> Resetter<T> emptyResetter()
  {
    return (Resetter<T>) EMPTY_RESETTER;
  }
  
  private static <T> Pools.Pool<T> build(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter)
  {
    return new FactoryPool<>(pool, factory, resetter);
  }
  
  /**
   * Pool of at most maxSize objects whose verifier's flag is set false on acquire and true on release;
   * released objects are not otherwise reset.
   */
  public static <T extends Poolable> Pools.Pool<T> threadSafe(int maxSize, Factory<T> factory)
  {
    // SynchronizedPool guards only the backing pool. The factory and resetter run outside its
    // lock.
    return build(new Pools.SynchronizedPool<>(maxSize), factory);
  }
  
  public static <T> Pools.Pool<List<T>> threadSafeList()
  {
    // Keeps at most 20 lists.
    return threadSafeList(20);
  }
  
  /**
   * List pool that clears each list on release, so a reused list always starts empty.
   */
  public static <T> Pools.Pool<List<T>> threadSafeList(int maxSize)
  {
    return build(new Pools.SynchronizedPool<>(maxSize), new Factory<List<T>>()
    {
      @Override
      public List<T> create()
      {
        return new ArrayList<>();
      }
    }, new Resetter<List<T>>()
    {
      @Override
      public void reset(List<T> list)
      {
        // ArrayList.clear keeps its capacity, so reused lists need not grow again.
        list.clear();
      }
    });
  }
  
  /**
   * acquire never returns null as long as the factory doesn't. An object whose release returns
   * false is simply dropped after its reset.
   */
  private static final class FactoryPool<T>
    implements Pools.Pool<T>
  {
    private final Pools.Pool<T> pool;
    private final Factory<T> factory;
    private final Resetter<T> resetter;
    
    FactoryPool(Pools.Pool<T> pool, Factory<T> factory, Resetter<T> resetter)
    {
      this.pool = pool;
      this.factory = factory;
      this.resetter = resetter;
    }
    
    @Override
    public T acquire()
    {
      T result = this.pool.acquire();
      // A miss in the backing pool falls back to the factory, so acquire() returns a fresh object
      // instead of null.
      if (result == null)
      {
        result = this.factory.create();
      }
      // Acquired objects get their verifier's flag set false; release sets it true, so the flag tracks
      // whether the object is back in the pool.
      if ((result instanceof Poolable)) {
        ((Poolable)result).getVerifier().setRecycled(false);
      }
      return result;
    }
    
    @Override
    public boolean release(T instance)
    {
      if ((instance instanceof Poolable)) {
        ((Poolable)instance).getVerifier().setRecycled(true);
      }
      // Resetting happens before the object goes back, so a later acquire never sees stale
      // contents; the result is false when the backing pool is full.
      this.resetter.reset(instance);
      
      return this.pool.release(instance);
    }
  }
  
  /**
   * Shared no-op resetter, cast to any type by emptyResetter().
   */
  private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>()
  {
    @Override
    public void reset(Object object) {}
  };
  
  /**
   * getVerifier must not return null, because acquire and release call it on every Poolable.
   */
  public interface Poolable
  {
    StateVerifier getVerifier();
  }
  
  public interface Resetter<T>
  {
    void reset(T object);
  }
  
  public interface Factory<T>
  {
    /**
     * Must not return null; acquire hands its result straight back on a miss.
     */
    T create();
  }
}
