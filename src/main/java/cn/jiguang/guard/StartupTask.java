/*
 * Decides `ProcessGuard.status` when run in the background through `ProcessGuard.runInBackground`.
 * If `DeviceUtils.shouldWaitForFile` is false, status becomes 0 at once. Otherwise it polls for a
 * file in the app's files directory, named by `STRINGS[1]`, setting 1 as soon as the file is found
 * and 0 if it never appears.
 */
package cn.jiguang.guard;

import android.content.Context;

import cn.jiguang.core.Constants2;
import cn.jiguang.log.Logger;
import cn.jiguang.util.DeviceUtils;

import java.io.File;

final class StartupTask implements Runnable {

    @Override
    public final void run() {
        Context context = Constants2.appContext;

        // Without a wait, status is set and nothing is logged.
        if(!DeviceUtils.shouldWaitForFile(context)) {
            ProcessGuard.status = 0;
        } else {
            // polls for the marker file, up to 10 times 100 ms
            for(int i = 10; i > 0; --i) {
                try {
                    // The file is looked up fresh on each pass; on a miss at i=1 the loop still
                    // sleeps before ending, so a full miss costs about 1000 ms.
                    File file = new File(context.getFilesDir(), ProcessGuard.STRINGS[1]);
                    Logger.verbose(ProcessGuard.STRINGS[2], (new StringBuilder(ProcessGuard.STRINGS[4])).append(i).toString());
                    if (!file.exists()) {
                        Thread.sleep(100L);  
                    } else {
                        ProcessGuard.status = 1;
                        break;
                    }
                } catch (InterruptedException e) {
                    // Interruption marks status 1 but does not break, so polling continues with
                    // the remaining passes.
                    ProcessGuard.status = 1;
                } catch (Exception e) {
                    Logger.debug(ProcessGuard.STRINGS[2], ProcessGuard.STRINGS[0]);
                    ProcessGuard.status = 1; 
                    break;
                }
            }
            // Still -1 only if none of the ten passes found the file or hit an exception.
            if(ProcessGuard.status == -1){
            	ProcessGuard.status = 0;
            }
            Logger.verbose(ProcessGuard.STRINGS[2], (new StringBuilder(ProcessGuard.STRINGS[3])).append(ProcessGuard.status).toString());
        }
    }
}
