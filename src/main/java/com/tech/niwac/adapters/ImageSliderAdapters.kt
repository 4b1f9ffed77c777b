/*
 * Builds slider pages from plain string keys. Each page inflates item_joincreareboarding, and the
 * key at that index picks the icon and the description text. The page count equals imagesList
 * size.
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

class ImageSliderAdapters(var context : Context, var imagesList : ArrayList<String>) :
    SliderViewAdapter<ImageSliderAdapters.SliderAdapterVH>() {

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_joincreareboarding, parent, false)
        return SliderAdapterVH(view)
    }
    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        // Keys are compared exactly and case-sensitively. A key that is neither "Create" nor
        // "Join" sets nothing, so the page keeps whatever the inflated or recycled view already
        // showed.
        if (imagesList[position]=="Create") {
            viewHolder.image_icon?.setImageResource(R.drawable.create_card_icon)
            viewHolder.text_des?.text = context.getString(R.string.des_create_business)
        }
        // This is a separate if, not an else. Only one of the two keys can match a given string.
        if (imagesList[position]=="Join") {
            viewHolder.image_icon?.setImageResource(R.drawable.join_card_icon)
            viewHolder.text_des?.text = context.getString(R.string.des_join_business)
        }
    }
    override fun getCount(): Int {
        return imagesList.size
    }
    /**
     * Caches the icon and the two text views once per inflated page.
     */
    inner class SliderAdapterVH(itemView: View) : ViewHolder(itemView){
        var image_icon = itemView.findViewById<ImageView>(R.id.iv_Image)
        var text_title = itemView.findViewById<TextView>(R.id.txtTitle)
        var text_des = itemView.findViewById<TextView>(R.id.textdes)
    }
}
