// Stand-in for Google Mobile Ads: stand-in ads carry no video.
package com.google.android.gms.ads;

public class VideoController {
}
