package com.quaranor.batterytheftalarm;

/**
 * App-wide constants: the asset path of the Roboto face that HomeActivity loads, and the ad unit
 * of the interstitial ads.
 */
public class QuaranorHelper {

    public static String roboto_font_path = "fonts/Roboto-Regular.ttf";

    public static String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
}
