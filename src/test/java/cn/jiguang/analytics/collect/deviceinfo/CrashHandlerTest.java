package cn.jiguang.analytics.collect.deviceinfo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crash report's lock: a failed file lock leaves the report thread free to try. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aFailedFileLockReleasesTheThreadLock() throws Exception {
        CrashHandler handler = CrashHandler.getInstance();
        // The lock file's name is hidden (empty), so the file lock cannot be had.
        assertFalse(handler.acquireLock(RuntimeEnvironment.getApplication()));

        Field field = CrashHandler.class.getDeclaredField("lock");
        field.setAccessible(true);
        Lock lock = (Lock) field.get(handler);
        AtomicBoolean freeElsewhere = new AtomicBoolean();
        Thread other = new Thread(() -> {
            if (lock.tryLock()) {
                freeElsewhere.set(true);
                lock.unlock();
            }
        });
        other.start();
        other.join(5000);
        assertTrue(freeElsewhere.get());
    }
}
