/*
 * Feeds a slider with app-tour pages, each showing a heading, a description and an image from a
 * `TransactionDetail`. The two-argument constructor stores the list and context and then calls
 * `notifyDataSetChanged`. The no-argument constructor leaves both null, so `getCount` would throw
 * until `imagesArray` is assigned.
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
import com.tech.niwac.model.getModel.apptour.TransactionDetail
import com.tech.niwac.utils.StaticFunctions

class AdapterAppTour : SliderViewAdapter<AdapterAppTour.SliderAdapterVH>{


    var imagesArray: ArrayList<TransactionDetail>?=null
    var context: Context? = null

    constructor(){

    }
    constructor( imagesArray: ArrayList<TransactionDetail>?, context: Context) : this() {
        this.imagesArray=imagesArray
        this.context=context
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup?): SliderAdapterVH {
        // Relies on the slider supplying a non-null parent, because its context is used for
        // inflation.
        val inflate: View = LayoutInflater.from(parent!!.context).inflate(R.layout.item_app_tour, parent, false)
        return SliderAdapterVH(inflate)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH?, position: Int) {

        // The list cannot be null here, because `getCount` has already required it to be non-null.
        val model= imagesArray!!.get(position)
        viewHolder?.txtTitle?.text=model.display_heading
        // The context may be null if the no-argument constructor was used and `context` was never
        // assigned.
        StaticFunctions.loadImage(context,model.app_image,viewHolder?.iv_Image,R.drawable.ic_image_loading)

        viewHolder?.txtNetwork?.text =model.display_description

    }

    override fun getCount(): Int {
       // The page count comes straight from the list, so every position in the range 0 to size
       // minus 1 is valid for binding.
       return imagesArray!!.size
    }

    class SliderAdapterVH(itemView: View) : ViewHolder(itemView) {

        var iv_Image: ImageView?
        var txtTitle: TextView?
        var txtNetwork: TextView?
        init {
            iv_Image = itemView.findViewById(R.id.iv_Image)
            txtTitle = itemView.findViewById(R.id.txtTitle)
            txtNetwork = itemView.findViewById(R.id.txtNetwork)

        }
    }
}
