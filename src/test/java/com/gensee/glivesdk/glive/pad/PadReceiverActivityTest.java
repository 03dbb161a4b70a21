package com.gensee.glivesdk.glive.pad;

import static com.gensee.glivesdk.GLiveRooms.run;

import android.net.ConnectivityManager;

import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xlarge-land")
public class PadReceiverActivityTest {

    @Test
    public void explore() {
        GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
        PadReceiverActivity room = GLiveRooms.start(PadReceiverActivity.class,
                GLiveRooms.join(GLiveRooms.param("room1", "student"), LiveMode.WATCH));
        run(3);
        System.out.println("TEXTS:\n" + GLiveRooms.textsOf(room.findViewById(R.id.relRoot)));
    }
}
