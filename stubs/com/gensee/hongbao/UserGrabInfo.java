/*
 * Stand-in for the Gensee SDK (not served by any registry): one red envelope the user grabbed.
 */
package com.gensee.hongbao;

public class UserGrabInfo extends GrabInfo {
    private String hongbaoId;

    public String getHongbaoId() {
        return hongbaoId;
    }

    public void setHongbaoId(String hongbaoId) {
        this.hongbaoId = hongbaoId;
    }
}
