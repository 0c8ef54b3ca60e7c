/*
 * Stand-in for the login screen of the platform app (action
 * com.obtatec.account.activity.GSPLoginActivity), which can't be had here. The user gives a phone
 * number and a nick name; "Sign in" signs them in at AccountService and answers result 1001 with
 * the "accountStatus" JSON, back or "Cancel" answers 1010 (cancelled). With "mode" 1 (auto login)
 * an account that is already signed in answers at once.
 */
package stubs.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoginActivity extends Activity {

    public static final String ACTION = "com.obtatec.account.activity.GSPLoginActivity";
    static final int LOGIN_SUCCESS = 1001;
    static final int LOGIN_CANCEL = 1010;

    private EditText mPhone;
    private EditText mNickName;
    private TextView mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getIntent().getStringExtra("a");
        if (getIntent().getIntExtra("mode", 0) == 1 && AccountService.accountStatus(appId) != null) {
            signedIn(AccountService.accountStatus(appId));
            return;
        }
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("Platform account: sign in");
        title.setTextSize(22);
        form.addView(title);
        mPhone = field(form, "Phone number");
        mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        mNickName = field(form, "Nick name");
        mError = new TextView(this);
        mError.setTextColor(0xffcc0000);
        form.addView(mError);
        button(form, "Sign in").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhone.getText().toString().trim();
                String nickName = mNickName.getText().toString().trim();
                if (!phone.matches("\\+?[0-9]{5,15}") || nickName.isEmpty()) {
                    mError.setText("Give a phone number (digits) and a nick name.");
                    return;
                }
                signedIn(AccountService.signIn(getIntent().getStringExtra("a"), phone, nickName));
            }
        });
        button(form, "Cancel").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine();
        form.addView(field);
        return field;
    }

    private Button button(LinearLayout form, String text) {
        Button button = new Button(this);
        button.setText(text);
        form.addView(button);
        return button;
    }

    private void signedIn(String accountStatus) {
        setResult(LOGIN_SUCCESS, new Intent().putExtra("accountStatus", accountStatus));
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(LOGIN_CANCEL);
        finish();
    }
}
