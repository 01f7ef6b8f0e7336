/*
 * Holds one advert record as a mutable bean. RequestPaUtil parses the "content" object of a
 * successful reply into it with fastjson, logs it through toString, and passes it to PaActivity as
 * the Serializable "DATA" extra. StartGameLoadingDialog then reads its orientation codes, its two
 * start images and its name to lay out the loading screen. Apart from the -1 start value of
 * bang_recover_timeout, it keeps no rule of its own: accessors copy values in and out unchanged,
 * and nothing is checked or derived.
 */
package cn.tellanor.pauisdk.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable is what lets an instance travel as an Intent extra. The whole object
 * graph is written, so the nested objects and every list element must be serializable too, or
 * writing the extra throws.
 */
public class AdvertInfoEntity implements Serializable {

    /**
     * fastjson fills these fields through the public setters after the no-arg constructor has run.
     * A key absent from the reply therefore leaves an int at 0 and a String, nested object or list
     * at null.
     */
    private int id;
    /**
     * StartGameLoadingDialog formats this into its tips text with %s, so a missing name shows as
     * the word null instead of failing.
     */
    private String name;
    private String short_description;
    private int pa_game_id;
    private int advert_pa_type;
    private int pa_type_switch;
    private int pa_timeout;
    private int pa_input_device;
    /**
     * StartGameLoadingDialog reads this outside video mode. 0 picks the landscape layout and
     * start_game_image; any other value picks the portrait layout and start_game_image_vertical.
     * An absent key leaves 0, so such a reply is laid out landscape.
     */
    private int pa_game_orientation;
    private String front_page_image;
    private String behind_page_image;
    private int countdown_time;
    private int countdown_position;
    private int download_position;
    private int video_show;
    private int trial_show;
    private String download_url;
    private String gaming_download_img_btn;
    private int gaming_download_img_width;
    private int gaming_download_img_height;
    private String trail_img_btn;
    private String start_game_img_btn;
    private String download_img_btn;
    private String video_img_btn;
    private String app_icon;
    private String video_url;
    /**
     * Same rule as pa_game_orientation, but the dialog reads it only in video mode. For example, 1
     * here selects the portrait image and the 740-unit progress bar.
     */
    private int video_orientation;
    /**
     * Held as a String while pa_timeout is an int, so any numeric use has to parse it and cope
     * with text that is not a number.
     */
    private String video_timeout;
    private String create_time;
    /**
     * Loaded as the loading dialog's background when the chosen orientation is landscape;
     * start_game_image_vertical serves the portrait case.
     */
    private String start_game_image;
    private String package_name;
    private String track_id;
    private int can_use_pa;
    /**
     * The nested objects and the list are built by fastjson into their own types from sub-objects
     * of the reply, and stay null when the reply omits them.
     */
    private AdvertPaInfomation advert_pa_information;
    private ButtonConfigEntity btn_params;
    private List<ShadePic> shade_setting;
    private int front_page_orientation;
    private String behind_page_image_vertical;
    private String start_game_image_vertical;
    private String install_img_btn;
    /**
     * The only field with a start value. The -1 survives both the no-arg constructor and a reply
     * that lacks this key, so it stays distinct from a sent 0 unless the reply itself sends -1.
     * The all-args constructor overwrites it with whatever is passed.
     */
    private int bang_recover_timeout=-1;
    /**
     * Capitalised, unlike the other fields. Its accessors are getBehindPageOrientationTemp and
     * setBehindPageOrientationTemp, so the bean property fastjson sees is
     * behindPageOrientationTemp.
     */
    private int BehindPageOrientationTemp;

   /**
    * fastjson creates instances through this constructor and then calls setters. Field
    * initialisers run here, which is how bang_recover_timeout starts at -1.
    */
   public AdvertInfoEntity() {
    }

    /**
     * Parameters follow field order except bang_recover_timeout, which sits between package_name
     * and track_id instead of just before BehindPageOrientationTemp. Many neighbours share a type,
     * so a shifted argument still compiles: swapping pa_timeout and pa_input_device silently
     * stores each in the other's field.
     */
    public AdvertInfoEntity(int id, String name, String short_description, int pa_game_id, int advert_pa_type, int pa_type_switch, int pa_timeout, int pa_input_device, int pa_game_orientation, String front_page_image, String behind_page_image, int countdown_time, int countdown_position, int download_position, int video_show, int trial_show, String download_url, String gaming_download_img_btn, int gaming_download_img_width, int gaming_download_img_height, String trail_img_btn, String start_game_img_btn, String download_img_btn, String video_img_btn, String app_icon, String video_url, int video_orientation, String video_timeout, String create_time, String start_game_image, String package_name, int bang_recover_timeout, String track_id, int can_use_pa, AdvertPaInfomation advert_pa_information, ButtonConfigEntity btn_params, List<ShadePic> shade_setting, int front_page_orientation, String behind_page_image_vertical, String start_game_image_vertical, String install_img_btn, int BehindPageOrientationTemp ) {
        this.id = id;
        this.name = name;
        this.short_description = short_description;
        this.pa_game_id = pa_game_id;
        this.advert_pa_type = advert_pa_type;
        this.pa_type_switch = pa_type_switch;
        this.pa_timeout = pa_timeout;
        this.pa_input_device = pa_input_device;
        this.pa_game_orientation = pa_game_orientation;
        this.front_page_image = front_page_image;
        this.behind_page_image = behind_page_image;
        this.countdown_time = countdown_time;
        this.countdown_position = countdown_position;
        this.download_position = download_position;
        this.video_show = video_show;
        this.trial_show = trial_show;
        this.download_url = download_url;
        this.gaming_download_img_btn = gaming_download_img_btn;
        this.gaming_download_img_width = gaming_download_img_width;
        this.gaming_download_img_height = gaming_download_img_height;
        this.trail_img_btn = trail_img_btn;
        this.start_game_img_btn = start_game_img_btn;
        this.download_img_btn = download_img_btn;
        this.video_img_btn = video_img_btn;
        this.app_icon = app_icon;
        this.video_url = video_url;
        this.video_orientation = video_orientation;
        this.video_timeout = video_timeout;
        this.create_time = create_time;
        this.start_game_image = start_game_image;
        this.package_name = package_name;
        this.bang_recover_timeout = bang_recover_timeout;
        this.track_id = track_id;
        this.can_use_pa = can_use_pa;
        this.advert_pa_information = advert_pa_information;
        this.btn_params = btn_params;
        this.shade_setting = shade_setting;
        this.front_page_orientation = front_page_orientation;
        this.behind_page_image_vertical = behind_page_image_vertical;
        this.start_game_image_vertical = start_game_image_vertical;
        this.install_img_btn = install_img_btn;
        this.BehindPageOrientationTemp = BehindPageOrientationTemp;
    }

    /**
     * Each getter returns its field as stored, and each setter stores its argument with no range
     * or null check. Any value the reply carries, negative ints and null Strings included, reaches
     * the UI code as is.
     */
    public String getInstall_img_btn() {
        return install_img_btn;
    }

    public void setInstall_img_btn(String install_img_btn) {
        this.install_img_btn = install_img_btn;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShort_description() {
        return short_description;
    }

    public void setShort_description(String short_description) {
        this.short_description = short_description;
    }

    public int getPa_game_id() {
        return pa_game_id;
    }

    public void setPa_game_id(int pa_game_id) {
        this.pa_game_id = pa_game_id;
    }

    public int getAdvert_pa_type() {
        return advert_pa_type;
    }

    public void setAdvert_pa_type(int advert_pa_type) {
        this.advert_pa_type = advert_pa_type;
    }

    public int getPa_type_switch() {
        return pa_type_switch;
    }

    public void setPa_type_switch(int pa_type_switch) {
        this.pa_type_switch = pa_type_switch;
    }

    public int getPa_timeout() {
        return pa_timeout;
    }

    public void setPa_timeout(int pa_timeout) {
        this.pa_timeout = pa_timeout;
    }

    public int getPa_input_device() {
        return pa_input_device;
    }

    public void setPa_input_device(int pa_input_device) {
        this.pa_input_device = pa_input_device;
    }

    public int getPa_game_orientation() {
        return pa_game_orientation;
    }

    public void setPa_game_orientation(int pa_game_orientation) {
        this.pa_game_orientation = pa_game_orientation;
    }

    public String getFront_page_image() {
        return front_page_image;
    }

    public void setFront_page_image(String front_page_image) {
        this.front_page_image = front_page_image;
    }

    public String getBehind_page_image() {
        return behind_page_image;
    }

    public void setBehind_page_image(String behind_page_image) {
        this.behind_page_image = behind_page_image;
    }

    public int getCountdown_time() {
        return countdown_time;
    }

    public void setCountdown_time(int countdown_time) {
        this.countdown_time = countdown_time;
    }

    public int getCountdown_position() {
        return countdown_position;
    }

    public void setCountdown_position(int countdown_position) {
        this.countdown_position = countdown_position;
    }

    public int getDownload_position() {
        return download_position;
    }

    public void setDownload_position(int download_position) {
        this.download_position = download_position;
    }

    public int getVideo_show() {
        return video_show;
    }

    public void setVideo_show(int video_show) {
        this.video_show = video_show;
    }

    public int getTrial_show() {
        return trial_show;
    }

    public void setTrial_show(int trial_show) {
        this.trial_show = trial_show;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getGaming_download_img_btn() {
        return gaming_download_img_btn;
    }

    public void setGaming_download_img_btn(String gaming_download_img_btn) {
        this.gaming_download_img_btn = gaming_download_img_btn;
    }

    public int getGaming_download_img_width() {
        return gaming_download_img_width;
    }

    public void setGaming_download_img_width(int gaming_download_img_width) {
        this.gaming_download_img_width = gaming_download_img_width;
    }

    public int getGaming_download_img_height() {
        return gaming_download_img_height;
    }

    public void setGaming_download_img_height(int gaming_download_img_height) {
        this.gaming_download_img_height = gaming_download_img_height;
    }

    public String getTrail_img_btn() {
        return trail_img_btn;
    }

    public void setTrail_img_btn(String trail_img_btn) {
        this.trail_img_btn = trail_img_btn;
    }

    public String getStart_game_img_btn() {
        return start_game_img_btn;
    }

    public void setStart_game_img_btn(String start_game_img_btn) {
        this.start_game_img_btn = start_game_img_btn;
    }

    public String getDownload_img_btn() {
        return download_img_btn;
    }

    public void setDownload_img_btn(String download_img_btn) {
        this.download_img_btn = download_img_btn;
    }

    public String getVideo_img_btn() {
        return video_img_btn;
    }

    public void setVideo_img_btn(String video_img_btn) {
        this.video_img_btn = video_img_btn;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds or removes entries changes
     * this entity's list. The setter likewise keeps the caller's list reference.
     */
    public List<ShadePic> getShade_setting() {
        return shade_setting;
    }

    public void setShade_setting(List<ShadePic> shade_setting) {
        this.shade_setting = shade_setting;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public int getVideo_orientation() {
        return video_orientation;
    }

    public void setVideo_orientation(int video_orientation) {
        this.video_orientation = video_orientation;
    }

    public String getVideo_timeout() {
        return video_timeout;
    }

    public void setVideo_timeout(String video_timeout) {
        this.video_timeout = video_timeout;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStart_game_image() {
        return start_game_image;
    }

    public void setStart_game_image(String start_game_image) {
        this.start_game_image = start_game_image;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getTrack_id() {
        return track_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public int getCan_use_pa() {
        return can_use_pa;
    }

    public void setCan_use_pa(int can_use_pa) {
        this.can_use_pa = can_use_pa;
    }

    /**
     * Returned by reference like the list, so changes made through the returned object show in
     * this entity.
     */
    public AdvertPaInfomation getAdvert_pa_information() {
        return advert_pa_information;
    }

    public void setAdvert_pa_information(AdvertPaInfomation advert_pa_information) {
        this.advert_pa_information = advert_pa_information;
    }

    public ButtonConfigEntity getBtn_params() {
        return btn_params;
    }

    public void setBtn_params(ButtonConfigEntity btn_params) {
        this.btn_params = btn_params;
    }

    /**
     * On an instance from the no-arg constructor, this returns -1 until a reply key or a setter
     * supplies a value.
     */
    public int getBang_recover_timeout() {
        return bang_recover_timeout;
    }

    public void setBang_recover_timeout(int bang_recover_timeout) {
        this.bang_recover_timeout = bang_recover_timeout;
    }

    public int getFront_page_orientation() {
        return front_page_orientation;
    }

    public void setFront_page_orientation(int front_page_orientation) {
        this.front_page_orientation = front_page_orientation;
    }

    public String getBehind_page_image_vertical() {
        return behind_page_image_vertical;
    }

    public void setBehind_page_image_vertical(String behind_page_image_vertical) {
        this.behind_page_image_vertical = behind_page_image_vertical;
    }

    public String getStart_game_image_vertical() {
        return start_game_image_vertical;
    }

    public void setStart_game_image_vertical(String start_game_image_vertical) {
        this.start_game_image_vertical = start_game_image_vertical;
    }

    public int getBehindPageOrientationTemp() {
        return BehindPageOrientationTemp;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the plain
     * assignment reaches the field without this.
     */
    public void setBehindPageOrientationTemp(int behindPageOrientationTemp) {
        BehindPageOrientationTemp = behindPageOrientationTemp;
    }

    @Override
    public String toString() {
        // Lists every field, in the all-args constructor's order, for the debug log written after
        // parsing. Strings are wrapped in single quotes and numbers are bare, so a null String
        // prints as 'null' and an absent int as 0, e.g. "id=7, name='null'". Nested objects and
        // the list print through their own toString, or as null when absent.
        return "AdvertInfoEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", short_description='" + short_description + '\'' +
                ", pa_game_id=" + pa_game_id +
                ", advert_pa_type=" + advert_pa_type +
                ", pa_type_switch=" + pa_type_switch +
                ", pa_timeout=" + pa_timeout +
                ", pa_input_device=" + pa_input_device +
                ", pa_game_orientation=" + pa_game_orientation +
                ", front_page_image='" + front_page_image + '\'' +
                ", behind_page_image='" + behind_page_image + '\'' +
                ", countdown_time=" + countdown_time +
                ", countdown_position=" + countdown_position +
                ", download_position=" + download_position +
                ", video_show=" + video_show +
                ", trial_show=" + trial_show +
                ", download_url='" + download_url + '\'' +
                ", gaming_download_img_btn='" + gaming_download_img_btn + '\'' +
                ", gaming_download_img_width=" + gaming_download_img_width +
                ", gaming_download_img_height=" + gaming_download_img_height +
                ", trail_img_btn='" + trail_img_btn + '\'' +
                ", start_game_img_btn='" + start_game_img_btn + '\'' +
                ", download_img_btn='" + download_img_btn + '\'' +
                ", video_img_btn='" + video_img_btn + '\'' +
                ", app_icon='" + app_icon + '\'' +
                ", video_url='" + video_url + '\'' +
                ", video_orientation=" + video_orientation +
                ", video_timeout='" + video_timeout + '\'' +
                ", create_time='" + create_time + '\'' +
                ", start_game_image='" + start_game_image + '\'' +
                ", package_name='" + package_name + '\'' +
                ", bang_recover_timeout=" + bang_recover_timeout +
                ", track_id='" + track_id + '\'' +
                ", can_use_pa=" + can_use_pa +
                ", advert_pa_information=" + advert_pa_information +
                ", btn_params=" + btn_params +
                ", shade_setting=" + shade_setting +
                ", front_page_orientation=" + front_page_orientation +
                ", behind_page_image_vertical='" + behind_page_image_vertical + '\'' +
                ", start_game_image_vertical='" + start_game_image_vertical + '\'' +
                ", install_img_btn='" + install_img_btn + '\'' +
                ", BehindPageOrientationTemp=" + BehindPageOrientationTemp +
                '}';
    }
}
