/*
 * Groups six kinds of odds for one match in public fields and can line them up in a raw list for
 * sequential use. generateArray must run after the fields are set, because it copies the current
 * references, nulls included. The size counter is kept apart from the list and grows only through
 * countSize.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.ArrayList;

public class BkPlayList {

    public BkHalfMatchBS bkHalfMatchBS; //半场大小
    public BkHalfMatchDSResult bkHalfMatchDSResult; //半场单双
    public BkHalfMatchRangQiu bkHalfMatchRangQiu; //半场让球
    public BkWholeMatchBS bkWholeMatchBS; //全场大小
    public BkWholeMatchDSResult bkWholeMatchDSResult; //全场结果
    public BkWholeMatchRangQiu bkWholeMatchRangQiu; //全场让球
    /**
     * Not tied to typeList: it starts at 0 and changes only when countSize is called, so callers
     * decide what it counts.
     */
    private int size = 0;
    /**
     * Raw list, so its items come out as Object and must be checked with instanceof or cast to one
     * of the six nested types.
     */
    public ArrayList typeList = new ArrayList();

    public int getSize(){
        return size;
    }

    public void countSize(){
       size++;
    }

    /**
     * The order here (whole RangQiu, whole BS, half RangQiu, half BS, whole DSResult, half
     * DSResult) differs from the field order above; each call appends all six again, so two calls
     * leave twelve entries.
     */
    public void generateArray(){
        typeList.add(bkWholeMatchRangQiu);
        typeList.add(bkWholeMatchBS);
        typeList.add(bkHalfMatchRangQiu);
        typeList.add(bkHalfMatchBS);
        typeList.add(bkWholeMatchDSResult);
        typeList.add(bkHalfMatchDSResult);
    }

    public static class BkHalfMatchDSResultBean{

        public String odds;
    }

    public static class BkHalfMatchDSResult{

        public String desc;
        public int playType;
        /**
         * The DSResult groups keep their odds in oddsList with odds-only beans, while the BS and
         * RangQiu groups use a results list whose beans also carry a handicap.
         */
        public ArrayList<BkHalfMatchDSResultBean> oddsList;
    }

    public static class BkWholeMatchDSResultBean{

        public String odds;
    }

    public static class BkWholeMatchDSResult{

        public String desc;
        public int playType;
        public ArrayList<BkWholeMatchDSResultBean> oddsList;
    }

    public static class BkHalfMatchBSBean{

        public String handicap;
        public String odds;
    }

    public static class BkHalfMatchBS{

        public String desc;
        public int playType;
        public ArrayList<BkHalfMatchBSBean> results;
    }

    public static class BkWholeMatchBSBean{

        public String handicap;
        public String odds;
    }

    public static class BkWholeMatchBS{

        public String desc;
        public int playType;
        public ArrayList<BkWholeMatchBSBean> results;
    }

    public static class BkHalfMatchRangQiuBean{

        public String handicap;
        public String odds;
    }

    public static class BkHalfMatchRangQiu{

        public String desc;
        public int playType;
        public ArrayList<BkHalfMatchRangQiuBean> results;
    }

    public static class BkWholeMatchRangQiuBean{

        public String handicap;
        public String odds;
    }

    public static class BkWholeMatchRangQiu{

        public String desc;
        public int playType;
        public ArrayList<BkWholeMatchRangQiuBean> results;
    }

}
