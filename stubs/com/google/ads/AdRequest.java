/*
 * Stand-in for the ad service's AdRequest, which cannot be had here: an empty request that
 * WordYurtActivity hands to AdView.loadAd.
 */
package com.google.ads;

public class AdRequest {
}
