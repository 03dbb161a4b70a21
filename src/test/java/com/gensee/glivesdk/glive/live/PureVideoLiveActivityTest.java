package com.gensee.glivesdk.glive.live;

import static com.gensee.glivesdk.GLiveRooms.run;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.ConnectivityManager;
import android.view.View;

import com.gensee.glivesdk.GLiveRooms;
import com.gensee.glivesdk.config.LiveMode;
import com.gensee.glivesdk.core.RTLive;
import com.gensee.glivesdk.glivesdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class PureVideoLiveActivityTest {

    static String vis(android.app.Activity a, int id, String name) {
        View v = a.findViewById(id);
        return name + "=" + (v == null ? "null" : (v.isShown() + "/sel" + v.isSelected())) + " ";
    }

    @Test
    public void explore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
        PureVideoLiveActivity room = GLiveRooms.start(PureVideoLiveActivity.class,
                GLiveRooms.join(GLiveRooms.param("room1", "teacher"), LiveMode.PUBLISH_PURE_VIDEO_LANDSCAPE));
        run(3);
        System.out.println("host=" + RTLive.getIns().isHost() + " cam=" + RTLive.getIns().isVideoCameraOpen());
        System.out.println(vis(room, R.id.btn_start_live, "start") + vis(room, R.id.mLocalVideoView, "preview")
                + vis(room, R.id.iv_camera_close, "cam") + vis(room, R.id.iv_mic_off, "mic") + vis(room, R.id.relDef, "def")
                + GLiveRooms.text(room, R.id.live_started_time) + " " + GLiveRooms.text(room, R.id.tv_room_title)+ " " + GLiveRooms.text(room, R.id.btn_start_live));
        room.findViewById(R.id.btn_start_live).performClick();
        run(5);
        System.out.println("started=" + RTLive.getIns().isLiveStart() + " " + GLiveRooms.text(room, R.id.live_started_time));
        System.out.println("TEXTS:\n" + GLiveRooms.textsOf(room.getWindow().getDecorView()));
        room.findViewById(R.id.iv_cast_pause).performClick();
        run(3);
        System.out.println("paused=" + RTLive.getIns().isLivePause() + " " + GLiveRooms.text(room, R.id.live_started_time) + vis(room, R.id.iv_cast_pause, "cast")+ vis(room, R.id.btn_start_live, "start") + GLiveRooms.text(room, R.id.btn_start_live));
        room.findViewById(R.id.iv_camera_close).performClick();
        run(1);
        System.out.println("cam=" + RTLive.getIns().isVideoCameraOpen() + vis(room, R.id.iv_camera_close, "cam") + vis(room, R.id.mic_view_ly, "micview"));
        room.findViewById(R.id.iv_mic_off).performClick();
        run(1);
        System.out.println(vis(room, R.id.iv_mic_off, "mic"));
        room.findViewById(R.id.linHand).performClick();
        run(1);
        System.out.println(vis(room, R.id.linHand, "hand") + GLiveRooms.text(room, R.id.txtHandTime));
        room.findViewById(R.id.iv_about_us).performClick();
        run(1);
        System.out.println(shadowOf(room).getNextStartedActivity());
    }
}
