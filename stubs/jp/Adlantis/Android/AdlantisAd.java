/*
 * Stand-in for the Adlantis ad SDK, an ad service that is not rebuilt here: an empty class, so
 * that tMap's ad field compiles. It shows no ads.
 */
package jp.Adlantis.Android;

public class AdlantisAd {
}
