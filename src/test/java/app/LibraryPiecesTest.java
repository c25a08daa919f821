/*
 * Exercises Glide, Facebook and AndroidX Lifecycle classes that ship with the app, each through
 * its public entry point under Robolectric. The pool test checks three things: a released object
 * is marked recycled, it is handed back on the next acquire, and a list pool gives lists back
 * empty. The ViewModel test checks that a factory built from initializers creates only the classes
 * registered with it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.InitializerBuilder;
import androidx.lifecycle.viewmodel.ViewModelInitializer;

import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;
import com.facebook.internal.r0.GateKeeper;
import com.facebook.internal.r0.b;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.jvm.JvmClassMappingKt;

/** The library pieces the app ships, each through its public call. */
@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {

    /**
     * FactoryPools needs each pooled item to expose a StateVerifier, which the pool marks as
     * recycled on release and clears on acquire.
     */
    static class Item implements FactoryPools.Poolable {
        final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    @Test
    public void objectPoolCreatesOnAMissAndGivesReleasedObjectsBack() {
        // The pool has capacity 2 and a factory of Item::new. The first acquire finds the pool
        // empty and creates a new item, which is why throwIfRecycled passes on it.
        Pools.Pool<Item> pool = FactoryPools.threadSafe(2, Item::new);
        Item item = pool.acquire();
        item.getVerifier().throwIfRecycled();
        assertTrue(pool.release(item));
        assertThrows(IllegalStateException.class, item.getVerifier()::throwIfRecycled);
        // The released item comes back first. The next acquire then finds the pool empty again and
        // creates a fresh Item, hence assertNotSame.
        assertSame(item, pool.acquire());
        assertNotSame(item, pool.acquire());

        Pools.Pool<List<String>> lists = FactoryPools.threadSafeList();
        List<String> list = lists.acquire();
        list.add("x");
        lists.release(list);
        assertSame(list, lists.acquire());
        // The list acquired after release is the same instance and is now empty, because the list
        // pool clears lists it takes back.
        assertTrue(list.isEmpty());
    }

    @Test
    public void gateKeeperCacheStoresAndReplacesPerAppId() {
        b cache = new b();
        assertNull(cache.a("app1"));
        cache.b("app1", List.of(new GateKeeper("crash", true), new GateKeeper("crash", false)));
        cache.b("app2", List.of(new GateKeeper("anr", true)));
        assertEquals(List.of(new GateKeeper("crash", false)), cache.a("app1"));
        cache.b("app1", List.of(new GateKeeper("anr", false)));
        assertEquals(List.of(new GateKeeper("anr", false)), cache.a("app1"));
        assertEquals(List.of(new GateKeeper("anr", true)), cache.a("app2"));
    }

    public static class Counter extends ViewModel {
    }

    public static class Other extends ViewModel {
    }

    @Test
    public void initializerFactoryCreatesRegisteredClassesOnly() {
        InitializerBuilder builder = new InitializerBuilder();
        // Only Counter is registered. getKotlinClass turns the Java class into the KClass the
        // builder keys on.
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Counter.class), extras -> new Counter());
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), builder.build());
        assertTrue(provider.get(Counter.class) instanceof Counter);
        // Other has no initializer, so the built factory refuses it with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> provider.get(Other.class));

        // The served factory, which saved-state handles use, still reads the shipped initializer.
        ViewModelProvider.Factory served =
                ViewModelProvider.Factory.from(new ViewModelInitializer<>(Other.class, extras -> new Other()));
        // A factory built from Other's own initializer creates Other, in contrast with the refusal
        // above.
        assertTrue(new ViewModelProvider(new ViewModelStore(), served).get(Other.class) instanceof Other);
    }
}
