/*
 * Copies values from an a_2 object into plain public fields when constructed.
 */
package com.bratetro.services;

import x2.a_2;

public class s3eGooglePlayAchievement {
    public int currentSteps;
    public String description;
    public String id;
    public String name;
    public int status;
    public int totalSteps;
    public int type;
    public int lastUpdate;

    public s3eGooglePlayAchievement(a_2 achievement) {
        id = achievement.r();
        name = achievement.getName();
        description = achievement.w();
        type = achievement.i0();
        status = achievement.N0();

        // The two step counts are read only when i0() returns 1; otherwise they stay 0.
        if (achievement.i0() == 1) {
            currentSteps = achievement.d0();
            totalSteps = achievement.e1();
        }
        // K0() is divided by 1000 and cut to int, e.g. 12345 becomes 12.
        lastUpdate = (int)(achievement.K0() / 1000);
    }
}
