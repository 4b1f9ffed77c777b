// Stand-in for the image slider library's SliderAnimations (com.smarteist.autoimageslider):
// the page change animations the app names. SliderView stores the choice.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION,
    FADETRANSFORMATION,
    VERTICALFLIPTRANSFORMATION
}
