// Stand-in for com.smarteist:autoimageslider (not served): the page transition the app sets.
package com.smarteist.autoimageslider;

/**
 * Only one of the library's transitions.
 */
public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
