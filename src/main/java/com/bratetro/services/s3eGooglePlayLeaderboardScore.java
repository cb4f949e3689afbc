/*
 * Copies rank, score, display text, name, player id and timestamp from an e_2 object into public
 * fields.
 */
package com.bratetro.services;

import c3.e_2;

public class s3eGooglePlayLeaderboardScore {
    public String displayScore;
    public String name;
    public String playerID;
    public String rank;
    public int timestamp;
    public long score;

    public s3eGooglePlayLeaderboardScore(e_2 score) {
        rank = score.A1();
        this.score = score.Y0();
        displayScore = score.M0();
        name = score.A0();
        playerID = score.P().J1();
        // T0() is divided by 1000 and cut to int, e.g. 9999 becomes 9.
        timestamp = (int)(score.T0() / 1000);
    }
}
