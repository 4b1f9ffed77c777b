// Stand-in for the image slider library's SliderViewAdapter (com.smarteist.autoimageslider),
// which no registry here serves. Written from the app's adapters: it makes one page view per
// position and tells the SliderView showing it when its data changes.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    private Runnable observer;

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    /** Makes the attached SliderView rebuild its pages. */
    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    void setObserver(Runnable observer) {
        this.observer = observer;
    }

    /** Holds the view of one page. */
    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}
