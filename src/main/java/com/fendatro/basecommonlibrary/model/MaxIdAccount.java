package com.fendatro.basecommonlibrary.model;

/**
 * The newest message id seen by one account.
 */
public class MaxIdAccount {
    private String account;
    private MaxIdWraper maxIdWraper;

    public MaxIdAccount(String account, MaxIdWraper maxIdWraper) {
        this.account = account;
        this.maxIdWraper = maxIdWraper;
    }

    public String getAccount() {
        return account;
    }

    public MaxIdWraper getMaxIdWraper() {
        return maxIdWraper;
    }

    public void setMaxIdWraper(MaxIdWraper maxIdWraper) {
        this.maxIdWraper = maxIdWraper;
    }

    public static class MaxIdWraper {
        private String max_id;
        private boolean isNew;

        public MaxIdWraper(String max_id, boolean isNew) {
            this.max_id = max_id;
            this.isNew = isNew;
        }

        public String getMax_id() {
            return max_id;
        }
    }
}
