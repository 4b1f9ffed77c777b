/*
 * Runs as a scheduled job that opens a WebSocket to the server, using the login token stored in
 * preferences. The socket lives in a static field, so each run replaces the previous connection.
 * The static sendMessage and disconnectSocket act on whichever socket the latest job opened.
 * Incoming text frames are parsed as JSON, and only type 4 messages reach parseTypingStatus;
 * binary frames are only logged. A notification helper builds a channel and a notification for
 * each room, keyed by the numeric room id.
 */
package com.tech.niwac.sockets;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tech.niwac.R;
import com.tech.niwac.helper.Helper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketJobScheduler extends JobService {

    /**
     * Shared by all instances and by the static helpers. It stays null until onStartJob has run
     * once, so a job must have run before sendMessage or disconnectSocket is called.
     */
    static WebSocket ws;
    /**
     * 1000 is the WebSocket close code for a normal closure.
     */
    static int NORMAL_CLOSURE_STATUS = 1000;
    String token;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("connectionStats","onStartCommand called");
        // Not sticky, so if the process is killed the system does not restart the service for this
        // start request.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Log.d("connectionStats","onStartJob called");
        // A missing token gives an empty string, and the URL then becomes the bare base URL.
        token =getValuesFromPref("token");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(new Helper().getSocketUrl()+ token).build();
        // the token is part of the URL, so only the base URL is logged
        Log.d("connectionStats",new Helper().getSocketUrl());

        // The earlier socket is closed first so that ws holds only the newest connection.
        if (ws != null) {
            ws.close(NORMAL_CLOSURE_STATUS, null);
        }
        ws = client.newWebSocket(request, new WebSocketListener() {


            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.d("connectionStats", "onOpen");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Log.d("connectionStats","MESSAGE: " + text);

                try {
                    JSONObject baseObj = new JSONObject(text);
                    // getInt throws JSONException when msg_type is missing or not a number. The
                    // catch below prints the error and drops the message.
                    int type = baseObj.getInt("msg_type");
                    if (type == 4) {
                        parseTypingStatus(baseObj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                Log.d("connectionStats","MESSAGE: " + bytes.hex());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Replies to the server's close with a normal closure. cancel then drops the
                // connection at once instead of waiting for the close handshake.
                webSocket.close(NORMAL_CLOSURE_STATUS, null);
                webSocket.cancel();
                Log.d("connectionStats","CLOSE: " + code + " " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // response can be null when the failure happens before any HTTP reply. The
                // Throwable itself is not logged.
                Log.d("connectionStats","FAIL: " + response);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
            }
        });
        client.dispatcher().executorService().shutdown();

        // needsReschedule true asks the scheduler to run the job again under its backoff policy.
        // Returning true tells it that work is still in progress.
        jobFinished(params, true);
        return true;

    }

    private void parseTypingStatus(JSONObject baseObj){
        org.json.JSONObject jsonObject= null;
        try {
            // getString throws if username is missing, and new JSONObject throws if the value is
            // not JSON object text. Either error is printed and ignored.
            String str= baseObj.getString("username");
            jsonObject = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void sendMessage(JSONObject baseObj) {
            ws.send(baseObj.toString());
        Log.d("connectionStats",baseObj.toString());

    }

    public static void disconnectSocket(){
        ws.close(NORMAL_CLOSURE_STATUS,"Pause");
        Log.d("connectionStats","closed");
    }

    private String getValuesFromPref(String key){
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        // All preference helpers read the private login file. Missing keys return an empty string,
        // 0 or false.
        return prefs.getString(key, "");
    }

    private int getValuesIntFromPref(String key){
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }


    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("connectionStats","Job cancelled before completion");
        // Returning true asks the scheduler to reschedule the job when it is stopped early.
        return true;
    }

    private Boolean getValuesBoolFromPref(String key){
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        return prefs.getBoolean(key,false);
    }



    public void showNotification(Context context, String title, String body, Intent intent,String room_id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        String channelId = room_id;
        String channelName = title;
        // Below N the importance is 0. The channel that uses this value is created only from O
        // upward, where the N check always passes.
        int importance = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_HIGH : 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(
                    channelId, channelName, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(R.drawable.ic_ciwac)
                        .setContentTitle(title)
                        .setContentText(body);


        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(intent);

        // The room id is the request code, so each room keeps its own PendingIntent; with
        // FLAG_UPDATE_CURRENT its extras are replaced by the newest ones for that room.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        Integer.valueOf(channelId),
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        // room_id must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException. It is also the notification id, so a later notification for the
        // same room replaces the earlier one.
        notificationManager.notify(Integer.valueOf(channelId), mBuilder.build());
    }
}
