/*
 * Form for a new password entry that saves it encrypted. onResume opens a PasswordDatabase, runs
 * populateDefaultKinds and fills the group spinner; onPause closes the helper, so database work
 * belongs between the two. On OK, the five trimmed fields must have a chosen group and a non-empty
 * title. Each is then encrypted by CryptoUtil with the device's Android ID as password and stored
 * through addPassword, and a snackbar on the host activity reports the outcome.
 */
package app.passwords;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.obvarex.android.passwordSafer.AddPasswordActivity;
import com.obvarex.android.passwordSafer.R;

/**
 * A {@link Fragment} for adding a password entry.
 */
public class PasswordAddFragment extends Fragment implements View.OnClickListener {
    public AddPasswordActivity activity;

    public EditText titleInput;
    public EditText accountInput;
    public EditText passwordInput;
    public EditText hintInput;
    public EditText noteInput;

    public String encryptionKey;
    public PasswordDatabase dbHelper;
    public Button okButton;
    public Spinner groupSpinner;
    /**
     * Parallel to groupIds: spinner position i shows groupNames[i] and stands for kind id
     * groupIds[i].
     */
    public String groupNames[];
    public int groupIds[];
    /**
     * -1 means no group is chosen. onClick treats any value of -1 or below as no selection and
     * refuses to save.
     */
    public int selectedGroupId = -1;

    public ArrayAdapter<String> groupAdapter;

    public PasswordAddFragment() {
        // Required empty public constructor
    }

    public void loadGroups() {
        // the spinner reports its selection again once it shows the new kinds, but an empty list reports none
        selectedGroupId = -1;
        // Both arrays are sized from getCount() before the loop, so every row has a slot. Column 0
        // is read as the kind id and column 1 as its name.
        Cursor c = dbHelper.getKindCursor();
        groupNames = new String[c.getCount()];
        groupIds = new int[c.getCount()];
        int idx = 0;
        while (c.moveToNext()) {
            groupIds[idx] = c.getInt(0);
            groupNames[idx] = c.getString(1);
            idx++;
        }
        c.close();
        groupAdapter = new ArrayAdapter<>(activity, R.layout.simple_spinner_item, groupNames);
        groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        groupSpinner.setAdapter(groupAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (dbHelper != null) {
            // Only the underlying helper is closed. onResume builds a fresh PasswordDatabase each
            // time rather than reopening this one.
            dbHelper.helper.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dbHelper = new PasswordDatabase(activity);
        // Runs before loadGroups, so whatever it adds is already in the kind cursor the spinner is
        // built from.
        dbHelper.populateDefaultKinds();
        loadGroups();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        activity = (AddPasswordActivity) getActivity();
        // The Android ID is the encryption password. Because CryptoUtil caches the derived key,
        // the first password used in the process is the one that takes effect.
        encryptionKey = AppUtils.getAndroidId(activity);
        titleInput = v.findViewById(R.id.title_input);
        accountInput = v.findViewById(R.id.account_input);
        passwordInput = v.findViewById(R.id.password_input);
        hintInput = v.findViewById(R.id.hint_input);
        noteInput = v.findViewById(R.id.note_input);
        okButton = v.findViewById(R.id.ok_button);

        okButton.setOnClickListener(this);

        groupSpinner = v.findViewById(R.id.group_spinner);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position to a kind id. loadGroups replaces groupIds before setting the
                // adapter, so positions match the list now shown.
                selectedGroupId = groupIds[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedGroupId = -1;
            }
        });
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ok_button) {
            String titleString = titleInput.getText().toString().trim();
            String accountString = accountInput.getText().toString().trim();
            String passwordString = passwordInput.getText().toString().trim();
            String hintString = hintInput.getText().toString().trim();
            String noteString = noteInput.getText().toString().trim();
            if (this.selectedGroupId > -1) {
                // Only the title is required; empty account, password, hint or note values are
                // still encrypted and saved.
                if(!"".equals(titleString)){
                    try {
                        titleString = CryptoUtil.encrypt(encryptionKey, titleString);
                        accountString = CryptoUtil.encrypt(encryptionKey, accountString);
                        passwordString = CryptoUtil.encrypt(encryptionKey, passwordString);
                        hintString = CryptoUtil.encrypt(encryptionKey, hintString);
                        noteString = CryptoUtil.encrypt(encryptionKey, noteString);
                    }catch (Exception e){
                        // Any encryption failure closes the screen without saving and without a
                        // message.
                        activity.finish();
                        return;
                    }
                    long addResult = dbHelper.addPassword(this.selectedGroupId, titleString, accountString, passwordString, hintString, noteString);
                    // A result of 0 or more counts as saved; -1 counts as failure.
                    if (addResult > -1) {
                        activity.showSnackbar(R.string.data_added);
                        // Title, account and group stay as entered and only password, hint and
                        // note are cleared; an analytics event then records the creation.
                        passwordInput.setText("");
                        hintInput.setText("");
                        noteInput.setText("");
                        MobclickAgent.onEvent(activity, "Create_password");
                    } else {
                        activity.showSnackbar(R.string.error_saving_data);
                    }
                }else{
                    activity.showSnackbar(R.string.input_error);
                }
            } else {
                activity.showSnackbar(R.string.group_selection_error);
            }
        }
    }
}
