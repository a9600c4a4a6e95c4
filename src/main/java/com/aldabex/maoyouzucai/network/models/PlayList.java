/*
 * Holds one object per play type as public fields, each with its own desc, playType and list of
 * odds entries, plus a raw typeList and a counter. generateArray reads the eleven play-type fields
 * at the moment it runs and appends them to typeList in a fixed order. It adds null for any field
 * not yet set, so the fields should be filled before it is called. The size counter is separate:
 * only countSize changes it, and nothing ties it to the length of typeList.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.ArrayList;

public class PlayList {

    /**
     * Starts at 0 and is never reset or lowered by this class.
     */
    private int size = 0;

    /**
     * Raw, public list whose elements are of different nested types, so readers must check or cast
     * each element by its position.
     */
    public ArrayList typeList;

    public PlayList() {
        this.typeList = new ArrayList();
    }

    public int getSize() {
        return size;
    }

    /**
     * Adds one per call with no upper guard; after Integer.MAX_VALUE calls the int would wrap to a
     * negative number.
     */
    public void countSize() {
        this.size+=1;
    }

    // Collects all play types into typeList in a fixed order
    public void generateArray() {
        // Each call appends all eleven entries again: positions 0 to 2 are wholeMatchResult,
        // wholeMatchRangQiu and wholeMatchBS, 3 is wholeHalfMatchResult, 4 to 6 are the half-match
        // fields, 7 is goalIntervalResult, 8 wholeMatchScoreResult, 9 wholeMatchDSResult and 10
        // halfMatchDSResult. A second call therefore leaves 22 entries.
        this.typeList.add(this.wholeMatchResult);
        this.typeList.add(this.wholeMatchRangQiu);
        this.typeList.add(this.wholeMatchBS);

        this.typeList.add(this.wholeHalfMatchResult);
        this.typeList.add(this.halfMatchResult);
        this.typeList.add(this.halfMatchRangQiu);
        this.typeList.add(this.halfMatchBS);

        this.typeList.add(this.goalIntervalResult);
        this.typeList.add(this.wholeMatchScoreResult);
        this.typeList.add(this.wholeMatchDSResult);
        this.typeList.add(this.halfMatchDSResult);
    }

    public static class GoalIntervalResultBean {

        public double r01;
        public double r23;
        public double r46;
        public double r7;

    }

    /**
     * Its list field, like every nested list in this class, has no initializer and is null until
     * assigned.
     */
    public static class GoalIntervalResult {

        public String desc;
        public int playType;
        public ArrayList<GoalIntervalResultBean> results;
    }

    public static class HalfMatchBSBean {

        public String handicap;
        public String odds;
    }

    public static class HalfMatchBS {

        public String desc;
        public int playType;
        public ArrayList<HalfMatchBSBean> results;
    }

    public static class HalfMatchRangQiuBean {

        public String handicap;
        public String odds;

    }

    public static class HalfMatchRangQiu {

        public String desc;
        public int playType;
        public ArrayList<HalfMatchRangQiuBean> results;
    }

    public static class HalfMatchResultBean {
        public String odds;
    }

    /**
     * Like WholeMatchResult and the two DS result types, it keeps its entries in oddsList rather
     * than results, so code reading the lists must pick the field name per type.
     */
    public static class HalfMatchResult {

        public String desc;
        public ArrayList<HalfMatchResultBean> oddsList;
        public int playType;
    }

    public static class WholeHalfMatchResultBean {

        public double dd;
        public double dl;
        public double dw;
        public double ld;
        public double ll;
        public double lw;
        public double wd;
        public double wl;
        public double ww;

    }

    public static class WholeHalfMatchResult {

        public String desc;
        public int playType;
        public ArrayList<WholeHalfMatchResultBean> results;
    }

    public static class WholeMatchBSBean {

        public String handicap;
        public String odds;
    }

    public static class WholeMatchBS {

        public String desc;
        public int playType;
        public ArrayList<WholeMatchBSBean> results;
    }

    public static class WholeMatchRangQiuBean {

        public String handicap;
        public String odds;
    }

    public static class WholeMatchRangQiu {

        public String desc;
        public int playType;
        public ArrayList<WholeMatchRangQiuBean> results;
    }

    public static class WholeMatchResultBean {
        public String odds;
    }

    public static class WholeMatchResult {

        public String desc;
        public ArrayList<WholeMatchResultBean> oddsList;
        public int playType;
    }

    public static class HalfMatchDSResultBean {
        public String odds;
    }

    public static class HalfMatchDSResult {
        public String desc;
        public ArrayList<HalfMatchDSResultBean> oddsList;
        public int playType;
    }

    public static class WholeMatchDSResult {
        public String desc;
        public ArrayList<WholeMatchDSResultBean> oddsList;
        public int playType;
    }

    public static class WholeMatchDSResultBean {
        public String odds;
    }

    public static class WholeMatchScoreResultBean {
        public ArrayList<WholeMatchScoreResultInnerBean> a;
        public ArrayList<WholeMatchScoreResultInnerBean> d;
        public ArrayList<WholeMatchScoreResultInnerBean> l;
        public ArrayList<WholeMatchScoreResultInnerBean> w;
    }


    public static class WholeMatchScoreResultInnerBean {
        public String handicap;
        public String odds;
    }

    public static class WholeMatchScoreResult {
        public String desc;
        public int playType;
        public ArrayList<WholeMatchScoreResultBean> results;
    }


    /**
     * These fields default to null, and generateArray copies whatever references they hold at call
     * time, so reassigning one afterwards does not update typeList. They are declared in a
     * different order from the one generateArray uses, and typeList positions follow
     * generateArray.
     */
    public GoalIntervalResult goalIntervalResult;
    public HalfMatchBS halfMatchBS;
    public HalfMatchRangQiu halfMatchRangQiu;
    public HalfMatchResult halfMatchResult;
    public WholeHalfMatchResult wholeHalfMatchResult;
    public WholeMatchBS wholeMatchBS;
    public WholeMatchRangQiu wholeMatchRangQiu;
    public WholeMatchResult wholeMatchResult;
    public WholeMatchDSResult wholeMatchDSResult;
    public HalfMatchDSResult halfMatchDSResult;
    public WholeMatchScoreResult wholeMatchScoreResult;
}
