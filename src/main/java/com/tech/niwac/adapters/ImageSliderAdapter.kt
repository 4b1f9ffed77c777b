/*
 * Supplies onboarding pages to an auto image slider. Each page inflates item_onboarding_slider and
 * fills a slide image, a header image, a heading and a description from the MDOnBoarding at that
 * index in imagesList. The page count is the list size, so an empty list gives no pages.
 */
package com.tech.niwac.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.smarteist.autoimageslider.SliderViewAdapter
import com.tech.niwac.R
import com.tech.niwac.model.getModel.apptour.MDOnBoarding
import com.tech.niwac.utils.StaticFunctions

class ImageSliderAdapter(var context : Context, var imagesList : ArrayList<MDOnBoarding>) :
    SliderViewAdapter<ImageSliderAdapter.SliderAdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_onboarding_slider, parent, false)
        return SliderAdapterVH(view)
    }
    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        // Both images show the loading drawable as a placeholder while loading.
        StaticFunctions.loadImage(context, imagesList[position].slide_image, viewHolder.ivOnBoarding,R.drawable.ic_image_loading);
        StaticFunctions.loadImage(context, imagesList[position].header_image, viewHolder.ivHeader,R.drawable.ic_image_loading);
        // The safe calls mean a layout without these text views is skipped rather than crashing.
        viewHolder.tvHeading?.text = imagesList[position].display_heading;
        viewHolder.tvDetail?.text = imagesList[position].display_description;
    }

    override fun getCount(): Int {
        return imagesList.size
    }

    /**
     * Inner class, so each holder keeps a reference to the adapter that created it.
     */
    inner class SliderAdapterVH(itemView: View) : ViewHolder(itemView) {
        var ivOnBoarding = itemView.findViewById<ImageView>(R.id.ivOnBoarding);
        var ivHeader = itemView.findViewById<ImageView>(R.id.ivHeader);
        var tvHeading = itemView.findViewById<TextView>(R.id.tvHeading)
        var tvDetail = itemView.findViewById<TextView>(R.id.tvDetail)
    }
}
