/*
 * Keeps a WebSocket open as a started service and turns server push messages into app-wide
 * broadcasts and login preference flags. onStartCommand reads the socket token from preferences,
 * then createSocketConnection replaces any previous static socket with a new one. Text frames are
 * parsed as JSON and routed by msg_type, parent_type and noti_type to helpers. Each helper sends
 * an ACTION_MAIN broadcast carrying one boolean extra, so receivers tell events apart by the
 * extra's name. The static ws, isSocketConnected, sendMessage and disconnectSocket let other code
 * send on, or close, the current socket without a reference to the service.
 */
package com.tech.niwac.sockets;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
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

public class SocketService extends Service {

    /**
     * Null until the first onStartCommand, and shared with the static helpers.
     */
    static WebSocket ws;
    static int NORMAL_CLOSURE_STATUS = 1000;
    /**
     * Set to true in onOpen and to false in onFailure and in disconnectSocket.
     */
    public static Boolean isSocketConnected = false;
    String token;

    public class LocalBinder extends Binder {
        public SocketService getServerInstance() {
            return SocketService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("connectionStats", "service started");

        // The token must be loaded before connecting, because the URL is built from it.
        createObjects();
        createSocketConnection();
        // STICKY makes the system recreate the service after a kill. Every onStartCommand closes
        // any previous socket and opens a new one in ws.
        return START_STICKY;
    }

    private int getValuesIntFromPref(String key) {
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only as a started service.
        return null;
    }

    private void createSocketConnection() {
        OkHttpClient client = new OkHttpClient();
        // With no stored token, the URL is the bare socket base URL.
        Request request = new Request.Builder().url(new Helper().getSocketUrl() + token).build();
        Log.d("tokenConnectins", "token loaded");
        if (ws != null) {
            ws.close(NORMAL_CLOSURE_STATUS, null);
        }
        ws = client.newWebSocket(request, new WebSocketListener() {

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Log.d("connectionStats", "onOpen");
                // Listener callbacks run on OkHttp's background thread, not on the main thread.
                isSocketConnected = true;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Log.d("connectionStats", text);

                try {
                    JSONObject baseObj = new JSONObject(text);
                    Log.d("socketEvent", baseObj.toString());
                    // getInt throws when a key is missing. A type 1 message without parent_type or
                    // noti_type therefore stops at that point, and the catch prints the error.
                    int type = baseObj.getInt("msg_type");
                    if (type == 1) {
                        int parent = baseObj.getInt("parent_type");
                        int noti = baseObj.getInt("noti_type");
                        Log.d("NotificationType",parent+" n "+noti+" msg "+type);
                        // Any noti_type not matched below, for example 7, falls to the final else
                        // and sends both RefreshRequest and AdminshipRequest.
                        if (parent==1) {//related to business
                            if (noti == 23) {
                                check_adminRemovedFromBusiness();
                            }else
                            if (noti == 28) {
                                // Brings the app's launcher activity forward with CLEAR_TOP, which
                                // removes any activities above it if it is already in the task.
                                Intent intents = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intents);
                            }else
                            if (noti == 3) {
                                ApprovedBusinessJoinRequest();
                            }else
                            if (noti == 1) {
                                // The broadcast reaches receivers that are registered now. The two
                                // login flags also record the request for code that reads
                                // preferences later.
                                Intent intent4 = new Intent(Intent.ACTION_MAIN)
                                        .putExtra("ledgerRequest", true);
                                getApplicationContext().sendBroadcast(intent4);
                                putBoolInLoginPref("ledgerRequest", true);
                                putBoolInLoginPref("ledgerRequestTab", true);
                            }
                            else if (noti == 19) {
                                Intent intents = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                                intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intents);
                            }
                            else{
                                updateRequest();
                                AdminshipRequestReceived();
                            }
                        }
                        else if (parent==2) {//related to ledger
                            if (noti == 17) {
                                Intent intent4 = new Intent(Intent.ACTION_MAIN)
                                        .putExtra("ledgerRequest", true);
                                getApplicationContext().sendBroadcast(intent4);
                                putBoolInLoginPref("ledgerRequest", true);
                                putBoolInLoginPref("ledgerRequestTab", true);
                            }else
                            if (noti == 6) {
                                Intent intent4 = new Intent(Intent.ACTION_MAIN)
                                        .putExtra("ledgerRequest", true);
                                getApplicationContext().sendBroadcast(intent4);
                                putBoolInLoginPref("ledgerRequest", true);
                                putBoolInLoginPref("ledgerRequestTab", true);
                            }
                            else {
                                // Every noti_type other than 17 and 6 refreshes ledgers, including
                                // 5.
                                updateLedgers();
                            }
                            // This check is separate from the chain above, so noti 5 sends
                            // RefreshLedgers first and then EditPermission.
                            if(noti==5){
                                update_editMemberPermission();
                            }
                        }
                        else if (parent==3) {//related to transaction
                            // Every transaction event only triggers a transaction refresh,
                            // whatever its noti_type.
                            updateTransactions();
                        }
                    }
                    // Types 2 and 3 are handled the same way: store emp_info under user, then
                    // broadcast RefreshBusiness. The if statements are independent, but a message
                    // has one msg_type, so at most one runs.
                    if (type == 2) {//business update
                        parseMessage(baseObj);
                        updateBusiness();
                        Log.d("1234", "updated");
                    }
                    if (type == 3) {
                        parseMessage(baseObj);
                        updateBusiness();
                    }
                    if (type == 4) {
                        Log.d("1234", "updated");
                    }
                    if (type == 5) {
                        Log.d("1234", "updated");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void parseMessage(JSONObject baseObj){
                try {
                    // A missing emp_info throws and skips the save, but the caller still
                    // broadcasts RefreshBusiness afterwards.
                    String user = baseObj.getString("emp_info");
                     putStringInLoginPref("user", user);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void putStringInLoginPref(String name, String value) {
                SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(name, value);
                // apply writes in the background. The value is visible in memory at once, but may
                // reach disk only after the broadcast.
                editor.apply();
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                Log.d("connectionStats", "MESSAGE: " + bytes.hex());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Replies to the server's close with a normal closure. cancel then drops the
                // connection without waiting for the handshake.
                webSocket.close(NORMAL_CLOSURE_STATUS, null);
                webSocket.cancel();
                Log.d("connectionStats", "CLOSE: " + code + " " + reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.d("connectionStats", "FAIL: " + response+t);
                isSocketConnected = false;
                // After a failure the service stops itself. Nothing here reconnects until the
                // service is started again.
                stopSelf();
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
            }
        });
        client.dispatcher().executorService().shutdown();

    }

    private void updateLedgers() {
        // Receivers match on the ACTION_MAIN action and tell events apart by the boolean extra.
        Intent intent4 = new Intent(Intent.ACTION_MAIN)
                .putExtra("RefreshLedgers", true);
        getApplicationContext().sendBroadcast(intent4);
    }

    private void AdminshipRequestReceived() {
        Intent intent4 = new Intent(Intent.ACTION_MAIN)
                .putExtra("AdminshipRequest", true);
        getApplicationContext().sendBroadcast(intent4);
    }

    private void ApprovedBusinessJoinRequest() {
        Intent intent4 = new Intent(Intent.ACTION_MAIN)
                .putExtra("BusinessJoin", true);
        getApplicationContext().sendBroadcast(intent4);
    }


    private void updateRequest() {
        Intent intent4 = new Intent(Intent.ACTION_MAIN)
                .putExtra("RefreshRequest", true);
        getApplicationContext().sendBroadcast(intent4);
    }

    private void updateBusiness() {
        Intent intent4 = new Intent(Intent.ACTION_MAIN)
                .putExtra("RefreshBusiness", true);
        getApplicationContext().sendBroadcast(intent4);
    }

    private void updateTransactions() {
        Intent intent4 = new Intent(Intent.ACTION_MAIN)
                .putExtra("RefreshTransaction", true);
        getApplicationContext().sendBroadcast(intent4);
    }
    private void update_editMemberPermission() {
        Intent intent4 = new Intent(Intent.ACTION_MAIN)
                .putExtra("EditPermission", true);
        getApplicationContext().sendBroadcast(intent4);
        // Also stored as a login flag, whether or not any receiver gets the broadcast.
        putBoolInLoginPref("updatePermission", true);
    }
    private void check_adminRemovedFromBusiness() {
        Intent intent4 = new Intent(Intent.ACTION_MAIN)
                .putExtra("Removed", true);
        getApplicationContext().sendBroadcast(intent4);
    }


    private void createObjects() {
        // Reads TOKENForSocket, which is a different key from the token key read by
        // SocketJobScheduler.
        token = getValuesFromPref("TOKENForSocket");
    }

    private String getValuesFromPref(String key) {
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        return prefs.getString(key, "");
    }


    public void showNotification(Context context, String title, String body, Intent intent, String room_id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        String channelId = room_id;
        String channelName = title;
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
        // Adds the target activity's declared parent activities beneath it, so pressing Back leads
        // through them.
        stackBuilder.addNextIntentWithParentStack(intent);
        // Request code 0 is shared by every notification from this method. With
        // FLAG_UPDATE_CURRENT, the newest intent's extras replace those of all earlier pending
        // notifications.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);

        // room_id must parse as an integer. It also serves as the notification id, so a new
        // notification for the same room replaces the old one.
        notificationManager.notify(Integer.valueOf(channelId), mBuilder.build());
    }

    private void putBoolInLoginPref(String name, boolean value) {
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public static void sendMessage(JSONObject obj) {
        try {
            // Any exception here, such as ws not being set yet, is printed and the message is
            // dropped.
            ws.send(obj.toString());
            Log.d("connectionStats", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void disconnectSocket() {
        // Requires ws to be set. The flag is marked disconnected at once, before the close
        // handshake finishes.
        ws.close(NORMAL_CLOSURE_STATUS, "Pause");
        Log.d("connectionStats", "closed");
        isSocketConnected = false;
    }
}
