/*
 * Serializable group of three AdvertButtonConfig entries, one each for download, trial and video.
 * Because AdvertButtonConfig is also Serializable, the whole group can go through Java
 * serialization. An entry that is never set stays null, so readers must check it before use.
 */
package cn.tellanor.pauisdk.Entity;

import java.io.Serializable;

/** The advert's download, trial and video buttons. */
public class ButtonConfigEntity implements Serializable {
    private AdvertButtonConfig download;
    private AdvertButtonConfig trail;
    private AdvertButtonConfig video;

    public AdvertButtonConfig getDownload() {
        return download;
    }

    public void setDownload(AdvertButtonConfig download) {
        this.download = download;
    }

    public AdvertButtonConfig getTrail() {
        return trail;
    }

    public void setTrail(AdvertButtonConfig trail) {
        this.trail = trail;
    }

    public AdvertButtonConfig getVideo() {
        return video;
    }

    public void setVideo(AdvertButtonConfig video) {
        this.video = video;
    }
}
