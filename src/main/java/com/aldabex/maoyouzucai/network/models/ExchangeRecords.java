/*
 * Wraps a list of ExchangeRecord entries, each describing one exchange: what was taken (goodsName,
 * iconUrl), what it cost (coinAmount) and how it stands now (goodType with status). The meaning of
 * status depends on goodType. A reader must therefore check goodType before showing status,
 * orderNum or the card fields. The list is kept by reference and is null until set.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * The user's exchanges of goods for coins.
 */
public class ExchangeRecords {

    private List<ExchangeRecord> records;

    public List<ExchangeRecord> getRecords() {
        return records;
    }

    public void setRecords(List<ExchangeRecord> records) {
        this.records = records;
    }

    /**
     * One exchange. goodType 0 is mailed goods (status 0 waiting, 1 mailing, 2 delivered, orderNum the
     * mail number), 1 is a card (status 0 dealing, 1 done, with cardNum and cardPwd).
     */
    public static class ExchangeRecord {

        /**
         * The card fields carry meaning only for goodType 1; for goodType 0 the mail number is in
         * orderNum instead.
         */
        private String cardNum;
        private String cardPwd;
        private int coinAmount;
        private int goodType;
        private String goodsName;
        private String iconUrl;
        private String orderNum;
        /**
         * Its range depends on goodType: 0 to 2 for mailed goods and 0 to 1 for a card. The same
         * value 1 therefore means mailing for one and done for the other.
         */
        private int status;
        private long time;

        public String getCardNum() {
            return cardNum;
        }

        public void setCardNum(String cardNum) {
            this.cardNum = cardNum;
        }

        public String getCardPwd() {
            return cardPwd;
        }

        public void setCardPwd(String cardPwd) {
            this.cardPwd = cardPwd;
        }

        public int getCoinAmount() {
            return coinAmount;
        }

        public void setCoinAmount(int coinAmount) {
            this.coinAmount = coinAmount;
        }

        public int getGoodType() {
            return goodType;
        }

        public void setGoodType(int goodType) {
            this.goodType = goodType;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }
}
