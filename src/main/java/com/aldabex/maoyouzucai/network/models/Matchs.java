/*
 * Wraps a single page of football matches as one list, null until set and returned as the same
 * reference.
 */
package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * One page of football matches.
 */
public class Matchs {

    private List<Match> matchs;

    public List<Match> getMatchs() {
        return matchs;
    }

    public void setMatchs(List<Match> matchs) {
        this.matchs = matchs;
    }
}
