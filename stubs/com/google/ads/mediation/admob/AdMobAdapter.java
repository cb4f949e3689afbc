// Stand-in for the Mobile Ads SDK's AdMob adapter: only the key under which a request carries
// AdMob's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
