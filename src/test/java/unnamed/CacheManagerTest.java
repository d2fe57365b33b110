package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private static final long HOUR = 60 * 60 * 1000L;
    private CacheManager cache;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        cache = CacheManager.getInstance(context);
    }

    private void age(String key, long millis) {
        new File(CacheDirs.getInstance(RuntimeEnvironment.getApplication()).getCachePath(key)).setLastModified(System.currentTimeMillis() - millis);
    }

    @Test
    public void putThenGetUntilTheFileIsStale() {
        cache.put("orders", "first", true);
        assertEquals("first", cache.get("orders"));
        cache.put("orders", "second", false);
        assertEquals("first", cache.get("orders"));

        age("orders", 2 * HOUR);
        assertNull(cache.get("orders"));
        cache.put("orders", "third", false);
        assertEquals("third", cache.get("orders"));
    }

    @Test
    public void dealsAndDealDetailLiveLonger() {
        cache.put("deal_detail", "detail", true);
        cache.put("deals", "deals", true);
        age("deal_detail", 23 * HOUR);
        age("deals", 47 * HOUR);
        assertEquals("detail", cache.get("deal_detail"));
        assertEquals("deals", cache.get("deals"));
        age("deal_detail", 25 * HOUR);
        age("deals", 49 * HOUR);
        assertNull(cache.get("deal_detail"));
        assertNull(cache.get("deals"));
    }

    @Test
    public void clearDropsTheFile() {
        cache.put("collection", new CollectionData(), true);
        cache.clear("collection");
        assertNull(cache.get("collection"));
    }

    @Test
    public void errorMessagesAndServerTimeConfigAsWritten() {
        ErrorMessages messages = new ErrorMessages();
        assertEquals("API请求参数缺失", messages.getMessage("params.item.missing"));
        assertEquals("其他错误", messages.getMessage("no.such.code"));
        assertEquals(63244800L, ServerTimeConfig.baseTime);
    }
}
