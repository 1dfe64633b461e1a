/*
 * A response model that extends BaseData and carries one DataBean. DataBean holds four int fields
 * and a MessageListBean, which holds a count, a max_id and a list of ListBean entries.
 * MessageListBean can be deep-copied. clone() copies the bean's own fields, then replaces the list
 * with a new ArrayList of cloned entries. After that, adding, removing or reassigning entries in
 * the copy leaves the original untouched. getClone() wraps this call so callers need no
 * checked-exception handling.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerAndMsgBean extends BaseData{

    /**
     * This is null until setData is called. A caller reading nested values must check it first.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{

        private int heart_time;
        private int heart_message_status;
        private int heart_custom_status;
        private int custom_red_point;
        /**
         * This is a separate object reference, and DataBean defines no cloning of its own. Deep
         * copies are made only through MessageListBean.getClone().
         */
        private MessageListBean message_list;

        public int getHeart_time() {
            return heart_time;
        }

        public void setHeart_time(int heart_time) {
            this.heart_time = heart_time;
        }

        public int getHeart_message_status() {
            return heart_message_status;
        }

        public void setHeart_message_status(int heart_message_status) {
            this.heart_message_status = heart_message_status;
        }

        public int getHeart_custom_status() {
            return heart_custom_status;
        }

        public void setHeart_custom_status(int heart_custom_status) {
            this.heart_custom_status = heart_custom_status;
        }

        public int getCustom_red_point() {
            return custom_red_point;
        }

        public void setCustom_red_point(int custom_red_point) {
            this.custom_red_point = custom_red_point;
        }

        public MessageListBean getMessage_list() {
            return message_list;
        }

        public void setMessage_list(MessageListBean message_list) {
            this.message_list = message_list;
        }

        public static class MessageListBean implements Serializable,Cloneable {

            private int count;
            private int max_id;
            private List<ListBean> list;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getMax_id() {
                return max_id;
            }

            public void setMax_id(int max_id) {
                this.max_id = max_id;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * Builds a fresh ArrayList and adds a clone of each entry in order. A null items list
             * makes the for-each throw NullPointerException, and so does a null element when
             * clone() is called on it. The result is always an ArrayList, whatever list type was
             * passed in.
             */
            public static List<ListBean> depCopy2(List<ListBean> items) throws CloneNotSupportedException{
                List<ListBean> list = new ArrayList<>();
                for(ListBean item : items){
                    list.add((ListBean) item.clone());
                }
                return list;
            }

            @Override
            protected Object clone() throws CloneNotSupportedException{
                // Object.clone copies count, max_id and the list reference. Without the next step,
                // the copy and the original would share the same List instance.
                MessageListBean listBean = (MessageListBean) super.clone();
                // A null list is left as is, so the copy also has a null list rather than an empty
                // one.
                if (getList() != null) {
                    listBean.setList(depCopy2(getList()));
                }
                return listBean;
            }

            /**
             * MessageListBean and ListBean both implement Cloneable, so Object.clone does not
             * throw CloneNotSupportedException for them. The catch branch only prints the stack
             * trace and returns null.
             */
            public MessageListBean getClone(){
                MessageListBean listBean=null;
                try {
                    listBean= (MessageListBean) this.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                return listBean;
            }


            /**
             * One message entry made of five string fields. Each defaults to null until set.
             */
            public static class ListBean implements Serializable,Cloneable {

                private String id;
                private String title;
                private String url;
                private String content;
                private String create_time;

                /**
                 * This is a field-by-field copy. The String values are shared with the original,
                 * but Strings cannot be changed, so setting a field on either object does not
                 * affect the other.
                 */
                @Override
                protected Object clone() throws CloneNotSupportedException {
                    return super.clone();
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }
            }
        }
    }
}
