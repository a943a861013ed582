// Stand-in for com.smarteist:autoimageslider (not served): the indicator animation the app sets.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/**
 * Only WORM of the library's types.
 */
public enum IndicatorAnimationType {
    WORM
}
