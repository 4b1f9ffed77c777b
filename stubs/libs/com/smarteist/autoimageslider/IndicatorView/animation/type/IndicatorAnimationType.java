// Stand-in for the image slider library's IndicatorAnimationType
// (com.smarteist.autoimageslider.IndicatorView.animation.type): the page indicator animations the
// app names. SliderView stores the choice.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
