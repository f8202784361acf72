package app.passwords;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obvarex.android.passwordSafer.AddPasswordActivity;

import app.text.TextHelper;

/**
 * Screen for adding, deleting and renaming password kinds. The checked radio button's id, stored
 * in mode0, chooses which action the submit button runs.
 */
public class AddPasswordFragment extends Fragment implements View.OnClickListener {
    public Spinner kind;
    public ArrayAdapter<String> kinds;
    public LinearLayout layoutKind;
    public LinearLayout layoutPassword;
    public RadioGroup mode;
    public RadioButton rbAdd;
    public Button submit;
    public TextView textHint;
    public TextView textTitle;
    public EditText username;
    public int mode0;
    public String[] kind2String = null;
    public int[] kind2Int = null;
    /**
     * Database id of the kind picked in the spinner, or -1 when nothing is picked.
     */
    public int selected = -1;
    public AddPasswordActivity activity = null;
    public RefreshListener listener = null;
    public PasswordDatabase dao = null;

    public interface RefreshListener {
        void refresh();
    }

    /**
     * Rebuilds the spinner from the kind table. Column 0 must be the id and column 1 the name. The
     * two arrays stay aligned by position because the spinner listener indexes both with the same
     * position.
     */
    public final void reloadKinds() {
        Cursor cursor = this.dao.getKindCursor();
        this.kind2String = new String[cursor.getCount()];
        this.kind2Int = new int[cursor.getCount()];
        int offset = 0;
        while (cursor.moveToNext()) {
            this.kind2Int[offset] = cursor.getInt(0);
            this.kind2String[offset] = cursor.getString(1);
            offset++;
        }
        cursor.close();
        // The adapter wraps kind2String directly, so the arrays must be rebuilt and a new adapter
        // set each time, not edited in place.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this.activity, 2131427441, this.kind2String);
        this.kinds = arrayAdapter;
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.kind.setAdapter(this.kinds);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        long numAffected2;
        if (v.getId() == 2131230806) {
            String strKind2 = this.username.getText().toString().trim();
            // Every mode needs a name in the text field, even delete, where the spinner listener
            // fills it in.
            if ("".equals(strKind2)) {
                this.activity.showSnackbar(2131689586);
                return;
            }
            switch (this.mode0) {
                case 2131231009:
                    long rDel = this.dao.addKind(strKind2);
                    // The insert returns -1 on failure, so any other row id counts as success.
                    if (rDel > -1) {
                        this.activity.showSnackbar(2131689660);
                        this.username.setText("");
                        reloadKinds();
                        this.listener.refresh();
                        return;
                    }
                    this.activity.showSnackbar(2131689659);
                    return;
                case 2131231010:
                    int id = this.selected;
                    if (id > -1) {
                        PasswordDatabase passwordDatabase = this.dao;
                        if (passwordDatabase == null) {
                            throw null;
                        }
                        try {
                            // The id is a locally held int, so putting it straight into the where
                            // clause cannot inject text.
                            String youDieNotEver = "kindid=" + id;
                            Cursor dead = passwordDatabase.database.query("tblPassword", new String[]{"_id", "title"}, youDieNotEver, (String[]) null, (String) null, (String) null, (String) null);
                            int numLeft = dead.getCount();
                            dead.close();
                            // A kind still used by passwords is not deleted. The result becomes
                            // -100 times the number of passwords, so 3 passwords give -300. This
                            // keeps it below -1 and apart from the -1 error value.
                            if (numLeft > 0) {
                                // a negative result tells that passwords still use this kind
                                numAffected2 = numLeft * (-100);
                            } else {
                                SQLiteDatabase sQLiteDatabase = passwordDatabase.database;
                                String str = "_id=" + id;
                                numAffected2 = sQLiteDatabase.delete("tblPasswordKind", str, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            numAffected2 = -1;
                        }
                        // Zero rows deleted still takes the success branch and shows the success
                        // message.
                        if (numAffected2 > -1) {
                            this.activity.showSnackbar(2131689569);
                            reloadKinds();
                            this.listener.refresh();
                            return;
                        } else if (numAffected2 == -1) {
                            this.activity.showSnackbar(2131689568);
                            return;
                        } else if (numAffected2 < -1) {
                            this.activity.showSnackbar(2131689714);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        this.activity.showSnackbar(2131689738);
                        return;
                    }
                case 2131231011:
                    int id2 = this.selected;
                    if (id2 > -1) {
                        PasswordDatabase passwordDatabase2 = this.dao;
                        if (passwordDatabase2 == null) {
                            throw null;
                        }
                        ContentValues values = new ContentValues();
                        values.put("kindname", strKind2);
                        SQLiteDatabase sQLiteDatabase2 = passwordDatabase2.database;
                        String str2 = TextHelper.concatInt("_id=", id2);
                        // The number of updated rows is never negative, so this check always
                        // passes and the fail message cannot show.
                        long rID = sQLiteDatabase2.update("tblPasswordKind", values, str2, null);
                        if (rID > -1) {
                            this.activity.showSnackbar(2131689767);
                            reloadKinds();
                            this.listener.refresh();
                            return;
                        }
                        this.activity.showSnackbar(2131689766);
                        return;
                    }
                    this.activity.showSnackbar(2131689738);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The database helper is closed on pause and a new PasswordDatabase is made on resume. dao
     * must not be used between the two.
     */
    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        super.onPause();
        PasswordDatabase passwordDatabase = this.dao;
        if (passwordDatabase != null) {
            passwordDatabase.helper.close();
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        this.dao = new PasswordDatabase(this.activity);
        // Default kinds are added before reloadKinds, so the spinner has entries on first use.
        this.dao.populateDefaultKinds();
        reloadKinds();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(2131427388, viewGroup, false);
        this.layoutKind = (LinearLayout) view.findViewById(2131230937);
        this.layoutPassword = (LinearLayout) view.findViewById(2131230938);
        this.textTitle = (TextView) view.findViewById(2131231112);
        this.textHint = (TextView) view.findViewById(2131231113);
        this.username = (EditText) view.findViewById(2131230873);
        Button button = (Button) view.findViewById(2131230806);
        this.submit = button;
        button.setOnClickListener(this);
        this.mode = (RadioGroup) view.findViewById(2131231012);
        this.rbAdd = (RadioButton) view.findViewById(2131231009);
        RadioButton rbModify = (RadioButton) view.findViewById(2131231011);
        RadioButton rbDelete = (RadioButton) view.findViewById(2131231010);
        this.mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override // android.widget.RadioGroup.OnCheckedChangeListener
            public void onCheckedChanged(RadioGroup group, int checked) {
                AddPasswordFragment.this.mode0 = checked;
                switch (checked) {
                    case 2131231009:
                        AddPasswordFragment.this.layoutKind.setVisibility(View.GONE);
                        AddPasswordFragment.this.layoutPassword.setVisibility(View.VISIBLE);
                        AddPasswordFragment.this.textHint.setText(2131689657);
                        AddPasswordFragment.this.submit.setText(2131689748);
                        AddPasswordFragment.this.username.setText("");
                        return;
                    case 2131231010:
                        AddPasswordFragment.this.layoutKind.setVisibility(View.VISIBLE);
                        AddPasswordFragment.this.layoutPassword.setVisibility(View.GONE);
                        AddPasswordFragment.this.textTitle.setText(2131689543);
                        AddPasswordFragment.this.submit.setText(2131689749);
                        return;
                    case 2131231011:
                        AddPasswordFragment.this.layoutKind.setVisibility(View.VISIBLE);
                        AddPasswordFragment.this.layoutPassword.setVisibility(View.VISIBLE);
                        AddPasswordFragment.this.textTitle.setText(2131689544);
                        AddPasswordFragment.this.textHint.setText(2131689739);
                        AddPasswordFragment.this.submit.setText(2131689750);
                        return;
                    default:
                        return;
                }
            }
        });
        // Checking add here triggers the listener above, so mode0 and the layout start in add
        // mode.
        this.rbAdd.setChecked(true);
        Spinner spinner = (Spinner) view.findViewById(2131231050);
        this.kind = spinner;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // kind2Int is null until onResume runs reloadKinds. Selection events depend on the
                // adapter being set there first.
                AddPasswordFragment.this.selected = AddPasswordFragment.this.kind2Int[position];
                AddPasswordFragment.this.username.setText(AddPasswordFragment.this.kind2String[position]);
                AddPasswordFragment.this.username.setSelection(AddPasswordFragment.this.username.length());
            }

            @Override // android.widget.AdapterView.OnItemSelectedListener
            public void onNothingSelected(AdapterView<?> adapterView) {
                AddPasswordFragment.this.selected = -1;
            }
        });
        this.kind.setSelection(0);
        // The host must be an AddPasswordActivity. The cast on this line fails first, before the
        // try below can report it.
        this.activity = (AddPasswordActivity) getActivity();
        try {
            this.listener = (AddPasswordActivity) this.activity;
            return view;
        } catch (ClassCastException classCastException) {
            throw new ClassCastException(this.activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
