package roni.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Single screen that builds a notification from the chosen icon, title and text, and posts it now
 * or after a delay; icon holds the choice, 0 until an icon is tapped and 1 to 10 afterwards.
 */
public class MainActivity extends ActionBarActivity {

    private ImageButton icon1,icon2,icon3,icon4,icon5,icon6,icon7,icon8,icon9,icon10;

    private TextView Title_Text;
    private TextView description;
    private EditText numberPicker;
    private EditText notifyTitle;
    private EditText desc;

    private NotificationManager mNotifyMgr;

    private String CallerNumber;

    private int icon=0;
    PendingIntent CallLogPendingIntent ;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        description = (TextView) findViewById(R.id.description);
        notifyTitle = (EditText) findViewById(R.id.title);
        desc = (EditText) findViewById(R.id.desc);
        Title_Text = (TextView) findViewById(R.id.Title_Text);

        Button btnShowNotification = (Button) findViewById(R.id.button);
        btnShowNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show Notification
                showNotificationButton();
            }

        });

        //onclick on the missed call icon
        icon1 = (ImageButton)findViewById(R.id.missedcall);
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dim every icon first and only then clear the tint on the tapped one; in the
                // other order the chosen icon would end up dimmed too.
                clearIconFeedback();              //clear all icon feedback
                icon1.setColorFilter(Color.TRANSPARENT);
                icon=1;
                Title_Text.setText("Title:");
                notifyTitle.setText("Missed call");
                description.setText("Caller Number:");

            }
        });

        //onclick on the Facebook icon
        icon2 = (ImageButton)findViewById(R.id.btnFacebook);
        icon2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                clearIconFeedback();              //clear all icon feedback
                icon2.setColorFilter(Color.TRANSPARENT);
                icon=2;
                Title_Text.setText("Title:");
                notifyTitle.setText("Facebook");
                description.setText("Facebook notification:");
            }
        });

        //onclick on Calendar icon
        icon3 = (ImageButton)findViewById(R.id.icon3);
        icon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconFeedback();             //clear all icon feedback
                icon3.setColorFilter(Color.TRANSPARENT);
                icon=3;
                Title_Text.setText("Title:");
                notifyTitle.setText("Calendar");
                description.setText("Event description:");

            }
        });

        //Facebook Messenger icon
        icon4 = (ImageButton)findViewById(R.id.icon4);
        icon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconFeedback();             //clear all icon feedback
                icon4.setColorFilter(Color.TRANSPARENT);
                icon=4;
                Title_Text.setText("Sender Name:");
                notifyTitle.setText("");
                description.setText("Message:");

            }
        });

        //Gmail icon
        icon5 = (ImageButton)findViewById(R.id.icon5);
        icon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconFeedback();             //clear all icon feedback
                icon5.setColorFilter(Color.TRANSPARENT);
                icon=5;
                Title_Text.setText("Sender email or name:");
                notifyTitle.setText("");
                description.setText("Email subject:");

            }
        });

        //onClick of Mail icon
        icon6 = (ImageButton)findViewById(R.id.icon6);
        icon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconFeedback();             //clear all icon feedback
                icon6.setColorFilter(Color.TRANSPARENT);
                icon=6;
                Title_Text.setText("Sender email or name:");
                notifyTitle.setText("");
                description.setText("Email subject:");

            }
        });

        //onClick of Talkray icon
        icon7 = (ImageButton)findViewById(R.id.icon7);
        icon7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconFeedback();             //clear all icon feedback
                icon7.setColorFilter(Color.TRANSPARENT);
                icon=7;
                Title_Text.setText("Sender Name:");
                notifyTitle.setText("");
                description.setText("Message:");

            }
        });

        //onClick of Twitter icon
        icon8 = (ImageButton)findViewById(R.id.icon8);
        icon8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconFeedback();             //clear all icon feedback
                icon8.setColorFilter(Color.TRANSPARENT);
                icon=8;
                Title_Text.setText("Twitter Name:");
                notifyTitle.setText("");
                description.setText("Message:");

            }
        });

        //onClick of Viber icon
        icon9 = (ImageButton)findViewById(R.id.icon9);
        icon9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconFeedback();             //clear all icon feedback
                icon9.setColorFilter(Color.TRANSPARENT);
                icon=9;
                Title_Text.setText("Sender Name:");
                notifyTitle.setText("");
                description.setText("Message:");

            }
        });

        //onClick of Whatsapp icon
        icon10 = (ImageButton)findViewById(R.id.icon10);
        icon10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIconFeedback();             //clear all icon feedback
                icon10.setColorFilter(Color.TRANSPARENT);
                icon=10;
                Title_Text.setText("Sender Name:");
                notifyTitle.setText("");
                description.setText("Message:");

            }
        });

        //clear all icon feedback
        clearIconFeedback();




    }

    //clear all icon feedback
    public void clearIconFeedback() {
        // 0x77ffffff lays a semi-transparent white tint over an icon to mark it as not chosen;
        // setColorFilter(Color.TRANSPARENT) removes it again.
        icon1.setColorFilter(0x77ffffff);
        icon2.setColorFilter(0x77ffffff);
        icon3.setColorFilter(0x77ffffff);
        icon4.setColorFilter(0x77ffffff);
        icon5.setColorFilter(0x77ffffff);
        icon6.setColorFilter(0x77ffffff);
        icon7.setColorFilter(0x77ffffff);
        icon8.setColorFilter(0x77ffffff);
        icon9.setColorFilter(0x77ffffff);
        icon10.setColorFilter(0x77ffffff);
    }

    /**
     * Reads the delay in seconds and either posts at once or sends the user to the home screen and
     * posts later.
     */
    public void showNotificationButton(){
        numberPicker = (EditText) findViewById(R.id.numberPicker);
        // The field must hold a whole number; on empty or non-numeric text the field shows an error
        // and nothing is posted.
        int intNumberPicker;
        try {
            intNumberPicker = Integer.parseInt(numberPicker.getText().toString());   //Get the delay time from the user
        } catch (NumberFormatException e) {
            numberPicker.setError("Enter the delay in seconds");
            return;
        }
        // Seconds to milliseconds, e.g. 5 becomes 5000; inputs above 2147483 overflow int.
        final int delayTime = intNumberPicker * 1000;
        if (intNumberPicker == 0){
            showNotification();     // no delay
        }
        else
        {
            // Opening the home screen lets the notification arrive while this screen is hidden.
            Intent intent =  new Intent(Intent.ACTION_MAIN);  //Go to main screen
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The Handler is bound to the main thread's looper, so run() executes on the UI thread
            // and can read the views.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Title, text and icon are read when this runs, not when the button was
                    // pressed, so edits made in the meantime are used.
                    showNotification();
                }
            }, delayTime);
        }

    }

    /**
     * Builds the notification from the current fields; only the missed call and WhatsApp choices
     * get a tap action.
     */
    public void showNotification(){

        // pending intent for opening the call log
        Intent callLog = new Intent();
        callLog.setAction(Intent.ACTION_VIEW);
        callLog.setType(CallLog.Calls.CONTENT_TYPE);
        // FLAG_UPDATE_CURRENT reuses any existing PendingIntent with the same request code and
        // intent and replaces its extras.
        CallLogPendingIntent = PendingIntent.getActivity(this, 0, callLog, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);   //create notification builder
        mBuilder.setContentTitle(notifyTitle.getText().toString());
        mBuilder.setContentText(desc.getText().toString()).setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(desc.getText().toString()));
        mBuilder.setAutoCancel(true);

        //open whatsapp notification (no launch intent when whatsapp is not installed)
        PendingIntent whatsappPendingIntent = null;
        // Returns null when no package with that name is installed, so whatsappPendingIntent stays
        // null and a WhatsApp notification gets no tap action.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
        if (launchIntent != null) {
            whatsappPendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT );
        }

        // 0 means no icon was tapped since the screen opened; the launcher icon is used then.
        if(icon == 0)
        {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        //create the missed call notification builder
        if (icon == 1)
        {
            mBuilder.setSmallIcon(R.drawable.misscall); //set the missed call icon
            ContentResolver CR = getContentResolver();
            // For a missed call the description field holds the caller number, so the same text
            // becomes both the call log entry and the notification body.
            CallerNumber = desc.getText().toString();
            insertPlaceholderCall(CR,CallerNumber);  //create a placeholder to the call log according to the entered number
            mBuilder.setContentIntent(CallLogPendingIntent); //call log intent (open the call log when we click the notification)

        }

        //set facebook icon
        if (icon == 2)
        {
            mBuilder.setSmallIcon(R.drawable.facebook);
        }

        //set calendar icon
        if (icon == 3)
        {
            mBuilder.setSmallIcon(R.drawable.ic_calendar);
        }

        //set messenger icon
        if (icon == 4)
        {
            mBuilder.setSmallIcon(R.drawable.facebook_mes);
        }

        //set gmail icon
        if (icon == 5)
        {
            mBuilder.setSmallIcon(R.drawable.gmail);
        }

        //set mail icon
        if (icon == 6)
        {
            mBuilder.setSmallIcon(R.drawable.mail);
        }

        //set talkray icon
        if (icon == 7)
        {
            mBuilder.setSmallIcon(R.drawable.talkray);
        }

        //set twitter icon
        if (icon == 8)
        {
            mBuilder.setSmallIcon(R.drawable.twitter);
        }

        //set viber icon
        if (icon == 9)
        {
            mBuilder.setSmallIcon(R.drawable.viber);
        }

        //set whatsapp icon and open whatsapp when clicked
        if (icon == 10)
        {
            mBuilder.setSmallIcon(R.drawable.whatsapp);
            // May be null; see the launch intent lookup above.
            mBuilder.setContentIntent(whatsappPendingIntent);
        }

        // Gets an instance of the NotificationManager service
        mNotifyMgr =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id means each new notification replaces the previous one instead of stacking.
        int mNotificationId = 1;
        mNotifyMgr.notify(mNotificationId, mBuilder.build());
    }

    //insert a missed call with the given number into the call log
    public static void insertPlaceholderCall(ContentResolver contentResolver, String number)
    {
        // Writes one call log row dated now with zero duration and the missed type, so it looks
        // like a call that just went unanswered.
        ContentValues values = new ContentValues();

        values.put(android.provider.CallLog.Calls.NUMBER, number);

        values.put(android.provider.CallLog.Calls.DATE, System.currentTimeMillis());

        values.put(android.provider.CallLog.Calls.DURATION, 0);

        values.put(android.provider.CallLog.Calls.TYPE, android.provider.CallLog.Calls.MISSED_TYPE);

        // 1 marks the entry as not yet seen, so the call log treats it as a new missed call.
        values.put(android.provider.CallLog.Calls.NEW, 1); // New missed call

        values.put(android.provider.CallLog.Calls.CACHED_NAME, "");

        values.put(android.provider.CallLog.Calls.CACHED_NUMBER_TYPE, 0);

        values.put(android.provider.CallLog.Calls.CACHED_NUMBER_LABEL, "");

        // Without the WRITE_CALL_LOG permission the call log provider rejects this insert with a
        // SecurityException.
        contentResolver.insert(CallLog.Calls.CONTENT_URI, values);

    }
}
