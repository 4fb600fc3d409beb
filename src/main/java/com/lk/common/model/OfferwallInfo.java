/*
 * A mutable pair of offerwall credit counts with plain accessors; the fields match
 * onOfferWallAdFinished's credits and totalCredits.
 */
package com.lk.common.model;

public class OfferwallInfo {
    private int credits;
    private int totalCredits;

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public int getTotalCredits() {
        return totalCredits;
    }

    public void setTotalCredits(int totalCredits) {
        this.totalCredits = totalCredits;
    }
}
