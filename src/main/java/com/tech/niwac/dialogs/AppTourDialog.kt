/*
 * Builds and sometimes shows a dialog with an auto-scrolling image slider that walks the user
 * through one screen's tour. showDialog creates the dialog and picks the image list for tourName
 * from the shared MainActivity.mdAppTour data. It then reads a login preference keyed by tourName,
 * sets that key to true, and shows the dialog only when the value it read was false. setAdapter
 * must run after ImagesArray is chosen, because it hands that list to AdapterAppTour. Each call to
 * showDialog builds a new Dialog and overwrites the fields.
 */
package com.tech.niwac.dialogs

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.tech.niwac.R
import com.tech.niwac.activities.MainActivity
import com.tech.niwac.adapters.AdapterAppTour
import com.tech.niwac.helper.getBoolFromLoginPref
import com.tech.niwac.helper.putBoolInLoginPref
import com.tech.niwac.model.getModel.apptour.TransactionDetail

/**
 * tourName picks images only when it is one of the eight ids "101" to "108"; any other value
 * leaves ImagesArray and firstTimeDisplay as they were.
 */
class AppTourDialog(val mContext: Context,val tourName:String) {

    var btnSkip: TextView?=null
    var dialog: Dialog?=null
      var ImagesArray=ArrayList<TransactionDetail>()
    var sliderAppTour: SliderView?=null
    /**
     * Holds the preference value read during the last showDialog call; false means the tour gets
     * displayed.
     */
    var firstTimeDisplay=false

    fun showDialog(){
        dialog = Dialog(mContext)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.layout_app_tour_activity)
        dialog!!.setCancelable(true)

        val window=dialog!!.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        // A transparent background with full width lets the layout's own shape show across the
        // screen, and the height follows the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The slider is looked up before the branch, so the slider setup at the end finds it even
        // when the dialog stays hidden.
        sliderAppTour=dialog!!.findViewById(R.id.sliderAppTour)
        btnSkip=dialog!!.findViewById(R.id.btnSkip)

        if (MainActivity.mdAppTour!=null) {

            // Each tour id picks its screen's images; the pref marks the tour as already shown
            when(tourName){

                "101"-> {
                    // The cast throws ClassCastException if the model's list is not an ArrayList.
                    ImagesArray= MainActivity.mdAppTour!!.Ledger_Screen as ArrayList<TransactionDetail>
                    firstTimeDisplay= getBoolFromLoginPref(dialog!!.context, dialog!!.context,"101")
                    // The key is written before the dialog appears, so the flag is set whether the
                    // user watches the tour or skips it.
                    putBoolInLoginPref(dialog!!.context,"101",true)
                }
                "102"-> {
                    ImagesArray= MainActivity.mdAppTour!!.Business_Summary as ArrayList<TransactionDetail>
                    firstTimeDisplay= getBoolFromLoginPref(dialog!!.context, dialog!!.context,"102")
                    putBoolInLoginPref(dialog!!.context,"102",true)
                }

                "103"-> {
                    ImagesArray= MainActivity.mdAppTour!!.Ledger_Detail_Page as ArrayList<TransactionDetail>
                    firstTimeDisplay= getBoolFromLoginPref(dialog!!.context, dialog!!.context,"103")
                    putBoolInLoginPref(dialog!!.context,"103",true)
                }


                "104"-> {
                    ImagesArray= MainActivity.mdAppTour!!.Transaction_Detail as ArrayList<TransactionDetail>
                    firstTimeDisplay= getBoolFromLoginPref(dialog!!.context, dialog!!.context,"104")
                    putBoolInLoginPref(dialog!!.context,"104",true)
                }


                "105"-> {
                    ImagesArray= MainActivity.mdAppTour!!.Cplus as ArrayList<TransactionDetail>
                    firstTimeDisplay= getBoolFromLoginPref(dialog!!.context, dialog!!.context,"105")
                    putBoolInLoginPref(dialog!!.context,"105",true)
                }

                "106"-> {
                    ImagesArray= MainActivity.mdAppTour!!.Also_Record_In as ArrayList<TransactionDetail>
                    firstTimeDisplay= getBoolFromLoginPref(dialog!!.context, dialog!!.context,"106")
                    putBoolInLoginPref(dialog!!.context,"106",true)
                }


                "107"-> {
                    ImagesArray= MainActivity.mdAppTour!!.Backup_Data as ArrayList<TransactionDetail>
                    firstTimeDisplay= getBoolFromLoginPref(dialog!!.context, dialog!!.context,"107")
                    putBoolInLoginPref(dialog!!.context,"107",true)
                }

                "108"-> {
                    ImagesArray= MainActivity.mdAppTour!!.Salary as ArrayList<TransactionDetail>
                    firstTimeDisplay= getBoolFromLoginPref(dialog!!.context, dialog!!.context,"108")
                    putBoolInLoginPref(dialog!!.context,"108",true)
                }
            }


            // For example, with tourName "101" and a stored false, the adapter is set and the
            // dialog shown; with a stored true, nothing is displayed.
            if (!firstTimeDisplay) {


                setAdapter()

                if (btnSkip != null) {
                    // Skip only dismisses, because the flag was already stored above.
                    btnSkip!!.setOnClickListener {
                        dialog!!.dismiss()
                    }
                }


                dialog!!.show()
            }
        }else{
            // Without tour data the dialog is never shown, so this dismiss acts on a dialog that
            // was not displayed.
            dialog!!.dismiss()
        }

        // The slider animation and the two-second auto-cycle are set after show() and also run
        // when the dialog stayed hidden.
        sliderAppTour?.setIndicatorAnimation(IndicatorAnimationType.WORM)
        sliderAppTour?.setSliderTransformAnimation(SliderAnimations.VERTICALFLIPTRANSFORMATION)
        sliderAppTour?.setAutoCycle(true)
        sliderAppTour?.setScrollTimeInSec(2)
        sliderAppTour?.startAutoCycle()
    }

    private fun setAdapter() {
        // The adapter gets the current ImagesArray, so the tour list must be chosen before this
        // call.
        val adapterAppTour= AdapterAppTour(ImagesArray,mContext)
        sliderAppTour?.setSliderAdapter(adapterAppTour)
    }
}
