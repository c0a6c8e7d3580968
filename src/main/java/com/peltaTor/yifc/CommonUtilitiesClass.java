package com.peltaTor.yifc;

import android.content.Context;
import android.content.Intent;

@SuppressWarnings("all")
public class CommonUtilitiesClass 
{
	 // give your server registration url here
    static final String SERVER_URL = "http://app-server.example/app/gcm_server_php/register.php";
 
    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";
 
  
    /**
     * Intent action used to broadcast messages to the UI.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.peltaTor.yifc.DISPLAY_MESSAGE";
 
    /**
     * The extra key under which displayMessage stores its text.
     */
    public static final String EXTRA_MESSAGE = "message";
    
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) 
    {
        // Receivers registered for DISPLAY_MESSAGE_ACTION read the text from EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
