/*
 * Builds one vertical screen in code and wires its Login, Pay and Quit buttons to GamePlatform and
 * GamePayer. Every listener method ends in report, which prints the callback and puts it in the
 * status line. GamePlatform.init runs first in onCreate, before any button exists, so every later
 * platform call finds the platform initialised. Pay makes an order from the three text fields
 * through GnCreateOrderUtils, and passes it to GamePayer only when the answer's status equals
 * STATUS_OK. onResume and onPause pass the activity's life on to the statistics agent.
 */
package example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.gamesdk.AccountInfo;
import com.obtatec.gamesdk.GamePayer;
import com.obtatec.gamesdk.GamePlatform;
import com.obtatec.gamesdk.OrderInfo;
import com.obtatec.gamesdk.QuitGameCallback;
import com.obtatec.pay.third.GnCreateOrderUtils;
import com.zaltavia.statistics.ZaltaViaAgent;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The example's demo game: one screen that inits the SDK in onCreate, reports its page to
 * ZaltaViaAgent, and has Login, Pay and Quit buttons. Pay makes an order of the number, amount and
 * subject given in its fields and pays it. It prints each callback that the SDK makes and shows the
 * last one on the screen.
 */
public class DemoGameActivity extends Activity {

    /**
     * Passed to GamePlatform.init and set on every order, so each order carries the key the
     * platform was started with.
     */
    public static final String API_KEY = "DEEP56WLZI95PRXHHQ";

    /**
     * Assigned in onCreate, so report must not run before onCreate has built the screen.
     */
    private TextView mStatus;
    /**
     * Read as plain text each time Pay is tapped; an empty field is passed on as an empty string.
     */
    private EditText mOrderNo;
    private EditText mAmount;
    private EditText mSubject;
    /** The game's own key, with which its orders are signed. */
    private String mRsaPrivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the screen is built, so it comes ahead of any login, pay or quit call.
        GamePlatform.init(this, API_KEY);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setPadding(32, 32, 32, 32);
        screen.setBackgroundColor(0xff203040);
        TextView title = new TextView(this);
        title.setText("Demo game");
        title.setTextSize(28);
        title.setTextColor(0xffffffff);
        screen.addView(title);
        // button adds the view to the layout and returns it, so the listener is set on the view
        // that is on screen. The order of these calls is the top-to-bottom order of the screen.
        button(screen, "Login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        mOrderNo = field(screen, "Order number");
        mAmount = field(screen, "Amount");
        mSubject = field(screen, "Subject");
        button(screen, "Pay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        button(screen, "Quit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        // Added last, so callback text appears below the Quit button.
        mStatus = new TextView(this);
        mStatus.setTextColor(0xffe0e0e0);
        screen.addView(mStatus);
        setContentView(screen);
    }

    private Button button(LinearLayout screen, String text) {
        Button button = new Button(this);
        button.setText(text);
        screen.addView(button);
        return button;
    }

    /**
     * setSingleLine keeps each field to one line, so each one holds a single value for the order.
     */
    private EditText field(LinearLayout screen, String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine();
        screen.addView(field);
        return field;
    }

    /** Prints a callback of the SDK and shows it. */
    void report(String callback) {
        // The console keeps every callback, while the status view shows only the latest one.
        System.out.println("callback: " + callback);
        mStatus.setText(callback);
    }

    private void login() {
        GamePlatform.loginAccount(this, false, new GamePlatform.LoginListener() {
            @Override
            public void onSuccess(AccountInfo accountInfo) {
                report("LoginListener.onSuccess: " + accountInfo);
            }

            @Override
            public void onCancel() {
                report("LoginListener.onCancel");
            }

            @Override
            public void onError(Exception e) {
                report("LoginListener.onError: " + e.getMessage());
            }
        });
    }

    /**
     * Makes the order first, and reports and returns early if the key can't be generated, the JSON
     * can't be read or the status isn't STATUS_OK. Only a made order reaches GamePayer.
     */
    private void pay() {
        // A game's server makes the order with the billing service; the demo does it here.
        OrderInfo order = new OrderInfo();
        order.setApiKey(API_KEY);
        try {
            // The key is generated once per activity instance and reused for every later order, so
            // later taps of Pay skip key generation.
            if (mRsaPrivate == null) {
                KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
                keys.initialize(1024);
                // Keeps the private key's standard encoded form as Base64 text.
                mRsaPrivate = Base64.getEncoder().encodeToString(keys.generateKeyPair().getPrivate().getEncoded());
            }
            // The same amount text is passed for both amount arguments of getOrderByNoAccount.
            String amount = mAmount.getText().toString();
            // The returned string is parsed as JSON; a malformed answer throws JSONException and
            // is reported in the catch below.
            JSONObject made = new JSONObject(GnCreateOrderUtils.getOrderByNoAccount(this, mRsaPrivate, API_KEY,
                    mOrderNo.getText().toString(), mSubject.getText().toString(), "", amount, amount, "1",
                    GnCreateOrderUtils.getSubmitTime()));
            System.out.println("order: " + made);
            // getString throws JSONException when "status" is missing, which also lands in the
            // catch below.
            if (!GnCreateOrderUtils.STATUS_OK.equals(made.getString("status"))) {
                report("order not made: " + made.getString("description"));
                return;
            }
            // Only the order number and submit time from the answer go into the OrderInfo, not the
            // text typed in the fields.
            order.setOutOrderNo(made.getString("out_order_no"));
            order.setSubmitTime(made.getString("submit_time"));
        } catch (NoSuchAlgorithmException | JSONException e) {
            report("order not made: " + e);
            return;
        }
        // GamePayCallback is an inner class of GamePayer, so the callback is built with payer.new
        // and is tied to this payer.
        GamePayer payer = new GamePayer(this);
        try {
            payer.pay(order, payer.new GamePayCallback() {
                @Override
                public void onPaySuccess() {
                    report("GamePayCallback.onPaySuccess");
                }

                @Override
                public void onPayCancel() {
                    report("GamePayCallback.onPayCancel");
                }

                @Override
                public void onPayFail(String description) {
                    report("GamePayCallback.onPayFail: " + description);
                }
            });
        } catch (Exception e) {
            // An exception thrown by pay itself is shown in the status line and does not escape
            // the click handler.
            report("GamePayer.pay threw " + e);
        }
    }

    private void quit() {
        GamePlatform.quitGame(this, new QuitGameCallback() {
            @Override
            public void onQuit() {
                report("QuitGameCallback.onQuit");
                // Only onQuit ends the activity; onCancel leaves it open.
                finish();
            }

            @Override
            public void onCancel() {
                report("QuitGameCallback.onCancel");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume is paired with the onPause call to the agent below, once for each span in
        // which the activity is resumed.
        ZaltaViaAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ZaltaViaAgent.onPause(this);
    }
}
