/*
 * Copies name, id and order values from a k_2.b_2 object, plus each entry of its s1() buffer
 * wrapped in s3eGooglePlayLeaderboardScore, into public fields.
 */
package com.bratetro.services;

import c3.e_2;
import c3.f_2;
import c3.k_2;

public class s3eGooglePlayLeaderboard {
    public String name;
    public String id;
    public int scoreOrder;
    public s3eGooglePlayLeaderboardScore[] scores;

    public s3eGooglePlayLeaderboard(k_2.b_2 leaderboardScoreData) {
        name = leaderboardScoreData.L().q();
        id = leaderboardScoreData.L().G0();
        scoreOrder = leaderboardScoreData.L().u1();
        // With no entries, scores stays null rather than an empty array, so readers must check for
        // null.
        scores = null;

        int numScores = leaderboardScoreData.s1().getCount();
        if (numScores > 0) {
            scores = new s3eGooglePlayLeaderboardScore[numScores];

            f_2 scoreBuffer = leaderboardScoreData.s1();
            for (int i = 0; i < numScores; i++) {
                e_2 score = scoreBuffer.get(i);
                s3eGooglePlayLeaderboardScore newScore = new s3eGooglePlayLeaderboardScore(score);
                scores[i] = newScore;
            }
        }
    }
}
