/*
 * Holds one parsed configuration response as a tree of plain beans. The top object extends
 * BaseData and adds an InfoBean plus an untyped list, and InfoBean owns nested beans for contact
 * strings, domain lists, media settings, privacy-agreement texts and general config values. Every
 * member is a private field behind a getter that returns the stored reference and a setter that
 * replaces it, with no validation, copying or derived values. Unset fields keep Java defaults (0,
 * 0L, false or null), and no call order is required.
 */
package com.fendatro.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * Inherits whatever BaseData declares and adds only the two fields below; nothing in this class
 * reads or fills the inherited state.
 */
public class Initialation extends BaseData {

    /**
     * Null until setInfo is called or the field is filled reflectively, so a chain such as
     * getInfo().getUrl() needs a null check first.
     */
    private InfoBean info;
    /**
     * The wildcard type means elements come back as Object, so a caller must check and cast each
     * one, and the compiler accepts no value but null for add calls made through this reference.
     */
    private List<?> lists;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the result are seen by
     * every other holder of this object.
     */
    public List<?> getLists() {
        return lists;
    }

    /**
     * Keeps the caller's reference, so later edits the caller makes to that list show up here too;
     * passing null clears the field.
     */
    public void setLists(List<?> lists) {
        this.lists = lists;
    }

    /**
     * Flat holder for the values under info; the snake_case field names are kept exactly, so if a
     * mapper matches keys to field names, renaming a field changes the key it reads.
     */
    public static class InfoBean {

        private String url;
        /**
         * Plain int with no range check: any value, negatives included, is stored as given.
         */
        private int ymkg;
        /**
         * An unset int reads as 0, the same as an explicit 0, so the two states cannot be told
         * apart from this bean.
         */
        private int heart_time;
        /**
         * The can_* values are ints rather than booleans, so the class accepts any number; what 0,
         * 1 or other values mean is decided only by the code that reads them.
         */
        private int can_normal_login;
        private int can_normal_reg;
        private int can_mobile_login;
        private int can_one_click_login;
        private int flag;
        /**
         * Null when unset; an empty string and null stay distinct, and nothing here converts one
         * into the other.
         */
        private String local_check_key;
        private int use_heart;
        private int use_check_info;
        /**
         * Nested object that stays null unless set, so getKf_info().getKft() throws
         * NullPointerException when it is absent.
         */
        private KfInfoBean kf_info;
        private int is_show_account_cancel;
        private String account_cancel_url;
        private int check_reg_virtual;
        private int virtual_check_type;
        private String check_reg_virtual_url;
        /**
         * The only long in InfoBean, so it can hold values past the int limit; for example
         * 3,000,000,000 fits here but would wrap to -1,294,967,296 in an int.
         */
        private long check_info_time;
        private int domain_status;
        private int check_login_virtual;
        private String check_login_virtual_url;
        /**
         * Its type implements Serializable, so this part alone can go through Java serialization,
         * while InfoBean itself does not implement that interface.
         */
        private WholeDomainListBean whole_domain_list;
        private String agreement_url;
        private Media_config media_config;
        private PrivacyAgreementConfigBean privacy_agreement_config;
        private ConfigBean config;
        /**
         * Independent of whole_domain_list: nothing derives one from the other, so either may be
         * null while the other is filled.
         */
        private List<String> domain_list;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getYmkg() {
            return ymkg;
        }

        public void setYmkg(int ymkg) {
            this.ymkg = ymkg;
        }

        public int getHeart_time() {
            return heart_time;
        }

        public void setHeart_time(int heart_time) {
            this.heart_time = heart_time;
        }

        public int getCan_normal_login() {
            return can_normal_login;
        }

        public void setCan_normal_login(int can_normal_login) {
            this.can_normal_login = can_normal_login;
        }

        public int getCan_normal_reg() {
            return can_normal_reg;
        }

        public void setCan_normal_reg(int can_normal_reg) {
            this.can_normal_reg = can_normal_reg;
        }

        public int getCan_mobile_login() {
            return can_mobile_login;
        }

        public void setCan_mobile_login(int can_mobile_login) {
            this.can_mobile_login = can_mobile_login;
        }

        public int getCan_one_click_login() {
            return can_one_click_login;
        }

        public void setCan_one_click_login(int can_one_click_login) {
            this.can_one_click_login = can_one_click_login;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public String getLocal_check_key() {
            return local_check_key;
        }

        public void setLocal_check_key(String local_check_key) {
            this.local_check_key = local_check_key;
        }

        public int getUse_heart() {
            return use_heart;
        }

        public void setUse_heart(int use_heart) {
            this.use_heart = use_heart;
        }

        public int getUse_check_info() {
            return use_check_info;
        }

        public void setUse_check_info(int use_check_info) {
            this.use_check_info = use_check_info;
        }

        public KfInfoBean getKf_info() {
            return kf_info;
        }

        public void setKf_info(KfInfoBean kf_info) {
            this.kf_info = kf_info;
        }

        public int getIs_show_account_cancel() {
            return is_show_account_cancel;
        }

        public void setIs_show_account_cancel(int is_show_account_cancel) {
            this.is_show_account_cancel = is_show_account_cancel;
        }

        public String getAccount_cancel_url() {
            return account_cancel_url;
        }

        public void setAccount_cancel_url(String account_cancel_url) {
            this.account_cancel_url = account_cancel_url;
        }

        public int getCheck_reg_virtual() {
            return check_reg_virtual;
        }

        public void setCheck_reg_virtual(int check_reg_virtual) {
            this.check_reg_virtual = check_reg_virtual;
        }

        public int getVirtual_check_type() {
            return virtual_check_type;
        }

        public void setVirtual_check_type(int virtual_check_type) {
            this.virtual_check_type = virtual_check_type;
        }

        public String getCheck_reg_virtual_url() {
            return check_reg_virtual_url;
        }

        public void setCheck_reg_virtual_url(String check_reg_virtual_url) {
            this.check_reg_virtual_url = check_reg_virtual_url;
        }

        /**
         * Returned as long; storing the result in an int needs a cast that silently drops the high
         * 32 bits.
         */
        public long getCheck_info_time() {
            return check_info_time;
        }

        public void setCheck_info_time(long check_info_time) {
            this.check_info_time = check_info_time;
        }

        public int getDomain_status() {
            return domain_status;
        }

        public void setDomain_status(int domain_status) {
            this.domain_status = domain_status;
        }

        public int getCheck_login_virtual() {
            return check_login_virtual;
        }

        public void setCheck_login_virtual(int check_login_virtual) {
            this.check_login_virtual = check_login_virtual;
        }

        public String getCheck_login_virtual_url() {
            return check_login_virtual_url;
        }

        public void setCheck_login_virtual_url(String check_login_virtual_url) {
            this.check_login_virtual_url = check_login_virtual_url;
        }

        public WholeDomainListBean getWhole_domain_list() {
            return whole_domain_list;
        }

        public void setWhole_domain_list(WholeDomainListBean whole_domain_list) {
            this.whole_domain_list = whole_domain_list;
        }

        public String getAgreement_url() {
            return agreement_url;
        }

        public void setAgreement_url(String agreement_url) {
            this.agreement_url = agreement_url;
        }

        public Media_config getMedia_config() {
            return media_config;
        }

        public void setMedia_config(Media_config media_config) {
            this.media_config = media_config;
        }

        public PrivacyAgreementConfigBean getPrivacy_agreement_config() {
            return privacy_agreement_config;
        }

        public void setPrivacy_agreement_config(PrivacyAgreementConfigBean privacy_agreement_config) {
            this.privacy_agreement_config = privacy_agreement_config;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public List<String> getDomain_list() {
            return domain_list;
        }

        public void setDomain_list(List<String> domain_list) {
            this.domain_list = domain_list;
        }

        /**
         * Seven independent string fields; none is derived from another, so a pair such as kfq and
         * kfq_url may disagree or have one side null.
         */
        public static class KfInfoBean {
            private String kfq;
            private String kfq_url;
            private String kft;
            private String pyq;
            private String pyq_url;
            private String pyq_key;
            /**
             * Declared in camelCase while its siblings use snake_case, so any name-based mapping
             * must use this exact spelling.
             */
            private String contactURL;

            public String getContactURL() {
                return contactURL;
            }

            public void setContactURL(String contactURL) {
                this.contactURL = contactURL;
            }

            public String getKfq() {
                return kfq;
            }

            public void setKfq(String kfq) {
                this.kfq = kfq;
            }

            public String getKfq_url() {
                return kfq_url;
            }

            public void setKfq_url(String kfq_url) {
                this.kfq_url = kfq_url;
            }

            public String getKft() {
                return kft;
            }

            public void setKft(String kft) {
                this.kft = kft;
            }

            public String getPyq() {
                return pyq;
            }

            public void setPyq(String pyq) {
                this.pyq = pyq;
            }

            public String getPyq_url() {
                return pyq_url;
            }

            public void setPyq_url(String pyq_url) {
                this.pyq_url = pyq_url;
            }

            public String getPyq_key() {
                return pyq_key;
            }

            public void setPyq_key(String pyq_key) {
                this.pyq_key = pyq_key;
            }
        }

        /**
         * Groups five string lists, each stored and returned by reference; Java serialization of
         * this bean works only if the runtime list objects are serializable, because the List
         * interface itself does not require it.
         */
        public static class WholeDomainListBean implements Serializable{
            /**
             * Fixed so the stream version check does not follow the class shape; changing this
             * value makes instances serialized earlier fail to read with InvalidClassException.
             */
            private final static long serialVersionUID = -1;
            /**
             * Any of the five lists may be null or empty, and no method here tells those apart, so
             * code iterating them has to handle both.
             */
            private List<String> bdlogs;
            private List<String> adnotify;
            private List<String> image;
            private List<String> face;
            private List<String> poster;

            public List<String> getBdlogs() {
                return bdlogs;
            }

            public void setBdlogs(List<String> bdlogs) {
                this.bdlogs = bdlogs;
            }

            public List<String> getAdnotify() {
                return adnotify;
            }

            public void setAdnotify(List<String> adnotify) {
                this.adnotify = adnotify;
            }

            public List<String> getImage() {
                return image;
            }

            public void setImage(List<String> image) {
                this.image = image;
            }

            public List<String> getFace() {
                return face;
            }

            public void setFace(List<String> face) {
                this.face = face;
            }

            public List<String> getPoster() {
                return poster;
            }

            public void setPoster(List<String> poster) {
                this.poster = poster;
            }
        }

        /**
         * Holds one boolean switch and three strings; nothing ties the strings to the switch, so
         * they can be filled while is_switch is false.
         */
        public static class Media_config {
            //媒体配置
            private boolean is_switch;
            private String media_app_id;
            private String media_key;
            private String media_user_action_id;

            /**
             * A boolean getter takes the is prefix, which with this field name gives isIs_switch;
             * bean introspection strips the prefix and reports the property as is_switch.
             */
            public boolean isIs_switch() {
                return is_switch;
            }

            public void setIs_switch(boolean is_switch) {
                this.is_switch = is_switch;
            }

            public String getMedia_app_id() {
                return media_app_id;
            }

            public void setMedia_app_id(String media_app_id) {
                this.media_app_id = media_app_id;
            }

            public String getMedia_key() {
                return media_key;
            }

            public void setMedia_key(String media_key) {
                this.media_key = media_key;
            }

            public String getMedia_user_action_id() {
                return media_user_action_id;
            }

            public void setMedia_user_action_id(String media_user_action_id) {
                this.media_user_action_id = media_user_action_id;
            }
        }

        /**
         * Each of the five nested text beans sits beside its own int status field
         * (auth_imei_status with auth_imei, and so on), and the pairs are separate fields, so a
         * status may be set while its bean is null and the reverse. The bean also implements
         * Android's Parcelable interface.
         */
        public static class PrivacyAgreementConfigBean implements Parcelable {

            /**
             * is_show_privacy_agreement, privacy_agreement_status and privacy_agreement_url are
             * set independently, with no link enforced between them.
             */
            private int is_show_privacy_agreement;
            private String privacy_agreement_url;
            private int privacy_agreement_status;
            private int auth_imei_status;
            private AuthImeiBean auth_imei;
            private int auth_imei_desc_status;
            private AuthImeiDescBean auth_imei_desc;
            private int auth_store_status;
            private AuthStoreBean auth_store;
            private int auth_store_desc_status;
            private AuthStoreDescBean auth_store_desc;
            private int auth_log_status;
            private AuthLogBean auth_log;

            public int getIs_show_privacy_agreement() {
                return is_show_privacy_agreement;
            }

            public void setIs_show_privacy_agreement(int is_show_privacy_agreement) {
                this.is_show_privacy_agreement = is_show_privacy_agreement;
            }

            public String getPrivacy_agreement_url() {
                return privacy_agreement_url;
            }

            public void setPrivacy_agreement_url(String privacy_agreement_url) {
                this.privacy_agreement_url = privacy_agreement_url;
            }

            public int getPrivacy_agreement_status() {
                return privacy_agreement_status;
            }

            public void setPrivacy_agreement_status(int privacy_agreement_status) {
                this.privacy_agreement_status = privacy_agreement_status;
            }

            public int getAuth_imei_status() {
                return auth_imei_status;
            }

            public void setAuth_imei_status(int auth_imei_status) {
                this.auth_imei_status = auth_imei_status;
            }

            public AuthImeiBean getAuth_imei() {
                return auth_imei;
            }

            public void setAuth_imei(AuthImeiBean auth_imei) {
                this.auth_imei = auth_imei;
            }

            public int getAuth_imei_desc_status() {
                return auth_imei_desc_status;
            }

            public void setAuth_imei_desc_status(int auth_imei_desc_status) {
                this.auth_imei_desc_status = auth_imei_desc_status;
            }

            public AuthImeiDescBean getAuth_imei_desc() {
                return auth_imei_desc;
            }

            public void setAuth_imei_desc(AuthImeiDescBean auth_imei_desc) {
                this.auth_imei_desc = auth_imei_desc;
            }

            public int getAuth_store_status() {
                return auth_store_status;
            }

            public void setAuth_store_status(int auth_store_status) {
                this.auth_store_status = auth_store_status;
            }

            public AuthStoreBean getAuth_store() {
                return auth_store;
            }

            public void setAuth_store(AuthStoreBean auth_store) {
                this.auth_store = auth_store;
            }

            public int getAuth_store_desc_status() {
                return auth_store_desc_status;
            }

            public void setAuth_store_desc_status(int auth_store_desc_status) {
                this.auth_store_desc_status = auth_store_desc_status;
            }

            public AuthStoreDescBean getAuth_store_desc() {
                return auth_store_desc;
            }

            public void setAuth_store_desc(AuthStoreDescBean auth_store_desc) {
                this.auth_store_desc = auth_store_desc;
            }

            public int getAuth_log_status() {
                return auth_log_status;
            }

            public void setAuth_log_status(int auth_log_status) {
                this.auth_log_status = auth_log_status;
            }

            public AuthLogBean getAuth_log() {
                return auth_log;
            }

            public void setAuth_log(AuthLogBean auth_log) {
                this.auth_log = auth_log;
            }

            /**
             * Returning 0 tells the Android parcel system that the flattened form carries no file
             * descriptors.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
            }

            /**
             * Holds cancel_type in addition to the title and content that its four sibling beans
             * carry, so code treating the five alike has to handle this one as the wider shape.
             */
            public static class AuthImeiBean {
                /**
                 * Kept as a String, not a number, so comparisons go through equals, and "1" does
                 * not equal "01".
                 */
                private String cancel_type;

                public String getCancel_type() {
                    return cancel_type;
                }

                public void setCancel_type(String cancel_type) {
                    this.cancel_type = cancel_type;
                }

                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }

            /**
             * This bean and the three after it share an identical title and content shape but
             * remain distinct types, so one cannot be passed where another is expected.
             */
            public static class AuthImeiDescBean {

                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }

            public static class AuthStoreBean {

                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }

            public static class AuthStoreDescBean {

                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }

            public static class AuthLogBean {

                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }

        /**
         * Mix of ints, strings and one untyped list, stored exactly as set; until filled, UIType
         * and UIForce are null and every int is 0.
         */
        public static class ConfigBean {

            /**
             * Three int fields whose values this class never interprets; their meaning is left to
             * the code that reads them.
             */
            private int window_top_bg;
            private int float_window_icon;
            private int welcome_img;
            /**
             * Field, accessor suffix and introspected property all read UIType, unlike the
             * lowercase-first fields below.
             */
            private String UIType;
            private int pptype;
            /**
             * The accessors are named getSPac and setSPac, and java.beans.Introspector keeps a
             * name whose first two letters are capitals, so introspection reports the property as
             * SPac while the field is sPac; the same split applies to mCus, sCus, sPub and sRec.
             */
            private String sPac;
            private String right_in;
            private int mCus;
            private int sCus;
            private int sPub;
            private String UIForce;
            private int game_type;
            /**
             * game_type is an int and game_env a String; they are independent, and no conversion
             * happens between them.
             */
            private String game_env;
            private int sRec;
            private int webLeiXing;
            /**
             * The element type is unknown, so readers receive Object values and must check and
             * cast them; the stored list is the caller's own reference.
             */
            private List<?> localPushArr;

            public int getWindow_top_bg() {
                return window_top_bg;
            }

            public void setWindow_top_bg(int window_top_bg) {
                this.window_top_bg = window_top_bg;
            }

            public int getFloat_window_icon() {
                return float_window_icon;
            }

            public void setFloat_window_icon(int float_window_icon) {
                this.float_window_icon = float_window_icon;
            }

            public int getWelcome_img() {
                return welcome_img;
            }

            public void setWelcome_img(int welcome_img) {
                this.welcome_img = welcome_img;
            }

            public String getUIType() {
                return UIType;
            }

            public void setUIType(String UIType) {
                this.UIType = UIType;
            }

            public int getPptype() {
                return pptype;
            }

            public void setPptype(int pptype) {
                this.pptype = pptype;
            }

            public String getSPac() {
                return sPac;
            }

            public void setSPac(String sPac) {
                this.sPac = sPac;
            }

            public String getRight_in() {
                return right_in;
            }

            public void setRight_in(String right_in) {
                this.right_in = right_in;
            }

            public int getMCus() {
                return mCus;
            }

            public void setMCus(int mCus) {
                this.mCus = mCus;
            }

            public int getSCus() {
                return sCus;
            }

            public void setSCus(int sCus) {
                this.sCus = sCus;
            }

            public int getSPub() {
                return sPub;
            }

            public void setSPub(int sPub) {
                this.sPub = sPub;
            }

            public String getUIForce() {
                return UIForce;
            }

            public void setUIForce(String UIForce) {
                this.UIForce = UIForce;
            }

            public int getGame_type() {
                return game_type;
            }

            public void setGame_type(int game_type) {
                this.game_type = game_type;
            }

            public String getGame_env() {
                return game_env;
            }

            public void setGame_env(String game_env) {
                this.game_env = game_env;
            }

            public int getSRec() {
                return sRec;
            }

            public void setSRec(int sRec) {
                this.sRec = sRec;
            }

            public int getWebLeiXing() {
                return webLeiXing;
            }

            public void setWebLeiXing(int webLeiXing) {
                this.webLeiXing = webLeiXing;
            }

            /**
             * Returns the list itself; an unset field gives null rather than an empty list, so
             * iteration needs a null check first.
             */
            public List<?> getLocalPushArr() {
                return localPushArr;
            }

            public void setLocalPushArr(List<?> localPushArr) {
                this.localPushArr = localPushArr;
            }
        }
    }
}
