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
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class PortraitLiveActivityTest {

    static String vis(PortraitLiveActivity a, int id, String name) {
        View v = a.findViewById(id);
        return name + "=" + (v == null ? "null" : (v.isShown() + "/sel" + v.isSelected())) + " ";
    }

    @Test
    public void explore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        GLiveRooms.phone(ConnectivityManager.TYPE_WIFI);
        PortraitLiveActivity room = GLiveRooms.start(PortraitLiveActivity.class,
                GLiveRooms.join(GLiveRooms.param("room1", "teacher"), LiveMode.PUBLISH_PURE_VIDEO_PORTRAIT));
        run(3);
        System.out.println("host=" + RTLive.getIns().isHost() + " cam=" + RTLive.getIns().isVideoCameraOpen());
        System.out.println(vis(room, R.id.gs_btn_start_live, "start") + vis(room, R.id.localvideoview, "preview")
                + vis(room, R.id.iv_camera, "cam") + vis(room, R.id.iv_mic, "mic") + vis(room, R.id.view_no_video_bg, "novideo")
                + GLiveRooms.text(room, R.id.live_started_time) + " " + GLiveRooms.text(room, R.id.tv_room_title));
        room.findViewById(R.id.gs_btn_start_live).performClick();
        run(5);
        System.out.println("started=" + RTLive.getIns().isLiveStart() + " " + GLiveRooms.text(room, R.id.live_started_time));
        room.findViewById(R.id.iv_more).performClick();
        System.out.println(vis(room, R.id.iv_cast, "cast") + GLiveRooms.text(room, R.id.tv_cast));
        room.findViewById(R.id.iv_cast).performClick();
        run(3);
        System.out.println("paused=" + RTLive.getIns().isLivePause() + " " + GLiveRooms.text(room, R.id.live_started_time) + vis(room, R.id.iv_cast, "cast") + GLiveRooms.text(room, R.id.tv_cast));
        room.findViewById(R.id.iv_camera).performClick();
        run(1);
        System.out.println("cam=" + RTLive.getIns().isVideoCameraOpen() + vis(room, R.id.iv_camera, "cam") + vis(room, R.id.mic_view_ly, "micview"));
        room.findViewById(R.id.iv_mic).performClick();
        run(1);
        System.out.println(vis(room, R.id.iv_mic, "mic"));
        room.onBackPressed();
        run(1);
        System.out.println("TEXTS:\n" + GLiveRooms.textsOf(room.getWindow().getDecorView()));
    }
}
