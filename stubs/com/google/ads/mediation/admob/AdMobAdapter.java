// Stand-in for the ad network's adapter: AppActivity names its class to key the request's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter
{
}
