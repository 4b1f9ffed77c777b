/*
 * Runs the screen where a user without a business chooses between creating one and joining one. On
 * start, if the network is up, it starts SocketService and then polls the socket state once a
 * second on a Timer, which onDestroy cancels. It then reads the logged-in user from the login
 * preferences, and it jumps to JoinBusinessActivity if a join request is pending. Finally it wires
 * the two buttons and starts an auto-cycling image slider.
 */
package com.tech.niwac.activities.business

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView
import com.tech.niwac.R
import com.tech.niwac.adapters.ImageSliderAdapters
import com.tech.niwac.helper.Helper
import com.tech.niwac.helper.getStringFromLoginPref
import com.tech.niwac.model.getModel.MDEmployee
import com.tech.niwac.sockets.SocketService
import com.tech.niwac.utils.StaticFunctions

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

class CreateJoinBusinessActivity : AppCompatActivity() {
    var mdEmployee: MDEmployee? = null
    /**
     * Created by checkSocketConnectionRepeatedly and cancelled and cleared in onDestroy, so the
     * once-a-second task stops with the activity.
     */
    private var socketTimer: Timer? = null
    /**
     * Checked with the service-running test in startSocketService, and the timer sets it to true
     * before each restart attempt.
     */
    private var shouldStartService: Boolean = true
    private var socketIntent: Intent? = null
    var ImagesList = ArrayList<String>()
    /**
     * Copied from the stored user's joining_request_id and used with is_requested to decide the
     * redirect.
     */
    var requestId : Int? = 0




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_join_business)
        init()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no more ticks run against a destroyed activity.
        socketTimer?.cancel()
        socketTimer = null
        super.onDestroy()
    }

    private fun init() {

      val check =  Helper()
      // Without a network, neither the socket service nor the polling is started and only a toast
      // is shown, but the rest of init still runs.
      if (check.isNetworkAvailable(this)) {
          startSocketService()
          checkSocketConnectionRepeatedly()
      } else{
          Toast.makeText(this, resources.getString(R.string.internet), Toast.LENGTH_SHORT).show()
      }
        val json = getStringFromLoginPref(this,this,"user")
        val gson = Gson()
         mdEmployee = gson.fromJson(json, MDEmployee::class.java)
        requestId = mdEmployee!!.joining_request_id
        // For example, a joining_request_id of 0 skips the redirect, while 12 with is_requested
        // true opens the join screen.
        if (requestId!! > 0){
            if (mdEmployee!!.is_requested == true){
                Joinrequest()
                Log.d("Requested","1-101")
            }
        }
        Log.d("Requested","0")
        clicks()
        setSlider()
    }

    private fun startSocketService() {
        // Starting only when the service isn't already running keeps each timer tick from issuing
        // another startService.
        if (!StaticFunctions.isMyServiceRunning(SocketService::class.java,this) && shouldStartService) {
            socketIntent = Intent(this, SocketService::class.java)
            startService(socketIntent)
        }
    }

    private fun checkSocketConnectionRepeatedly() {
        socketTimer = Timer()
        // No initial delay and a 1000 ms period; run executes on the Timer's own background
        // thread, not the main thread.
        socketTimer!!.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // The static connection flag on SocketService is re-read on every tick, and a
                // disconnect triggers another start attempt.
                if (!SocketService.isSocketConnected) {
                    shouldStartService = true
                    startSocketService()
                    Log.d("connectionStats", "socket is disconnected..")
                } else {
                    Log.d("connectionStats", "socket is connected..")
                }
            }
        }, 0, 1000)
    }

    private fun Joinrequest() {
        val intent = Intent(this,JoinBusinessActivity::class.java)
        // The extra "requestId" is always sent as 0 here, not the stored requestId.
        intent.putExtra("requestId",0)
        startActivity(intent)
    }

    private fun clicks() {
        // If the layout has no such button, no listener is set.
        findViewById<Button>(R.id.btnCreateBusiness)?.setOnClickListener {
            val intent = Intent(this,CreateBusinessActivity::class.java)
            startActivity(intent)
        }
        findViewById<Button>(R.id.btnJoinBusiness)?.setOnClickListener {
            val intent = Intent(this,JoinBusinessActivity::class.java)
            startActivity(intent)
        }
    }

    private fun setSlider() {
        // The list is appended to, not replaced, so the adapter sees exactly these two entries
        // only because setSlider runs once from init.
        ImagesList.add("Create")
        ImagesList.add("Join")
        val sliderView = findViewById<SliderView>(R.id.businessSlider)
        sliderView.setSliderAdapter(ImageSliderAdapters(this,ImagesList))
        findViewById<SliderView>(R.id.businessSlider).setIndicatorAnimation(IndicatorAnimationType.WORM)
        findViewById<SliderView>(R.id.businessSlider).setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        findViewById<SliderView>(R.id.businessSlider).startAutoCycle()


    }
}
